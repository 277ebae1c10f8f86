/*
 * Receives the SDK's internal verbose and public log messages.
 */
package com.jaltevia.sdk;

public interface ISDKTestEvents {
    void logSDKInternalVerbose(int kind, String msg);

    void logSDKPublic(String msg);
}
