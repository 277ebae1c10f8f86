/*
 * Lets a caller register an ISDKTestEvents receiver for the SDK's messages.
 */
package com.jaltevia.sdk;

public interface ISDKTestInterface {
    void setEventListener(ISDKTestEvents notify);
}
