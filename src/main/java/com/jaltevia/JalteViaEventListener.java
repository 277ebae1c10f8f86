/*
 * Callbacks through which the ad SDK reports availability and playback.
 */
package com.jaltevia;

public interface JalteViaEventListener {
    void onAdAvailable();

    void onAdUnavailable();

    void onAdStart();

    void onAdEnd();

    void onView(boolean finished);
}
