/*
 * Carries the body of an HTTP 404 reply so the worker loop can report it.
 */
package com.jaltevia.sdk;

class AdServer404Exception extends Exception {

    public String server_response;

    public AdServer404Exception(String mes) {
        server_response = mes;
    }
}
