/*
 * Carries the body of an HTTP 400 reply so the worker loop can report it.
 */
package com.jaltevia.sdk;

class AdServer400Exception extends Exception {

    public String server_response;

    public AdServer400Exception(String mes) {
        server_response = mes;
    }
}
