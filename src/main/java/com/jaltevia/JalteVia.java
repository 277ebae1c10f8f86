/*
 * Exposes the SDK's static entry points, each of which hands straight off to the shared Flow
 * instance or to AppLog. init must run first to start the background loader. Events reach the app
 * only once a listener is set. playAd succeeds only while isAdAvailable is true, and turnAdsOff
 * stops the loader.
 */
package com.jaltevia;

import android.app.Activity;
import android.content.Context;

import com.jaltevia.sdk.AppLog;
import com.jaltevia.sdk.Flow;

import java.util.Map;

public class JalteVia {
    public static final String SDK_VERSION = "2.0.2";

    public static void enableLog(boolean enable) {
        AppLog.setEnableVerbose(enable);
    }

    public static void setEventListener(JalteViaEventListener listener) {
        Flow.INSTANCE.setEventListener(listener);
    }

    public static void init(Context context, String appId) {
        Flow.INSTANCE.init(context, appId, null);
    }

    public static void init(Context context, String appId, Map<String, String> parameters) {
        Flow.INSTANCE.init(context, appId, parameters);
    }

    public static boolean isAdAvailable() {
        return Flow.INSTANCE.isAdAvailable();
    }

    public static void turnAdsOff() {
        Flow.INSTANCE.shutdown();
    }

    public static boolean playAd(Activity parent, Object options) {
        return Flow.INSTANCE.playAd(parent);
    }

    public static boolean playAd(Activity parent) {
        return Flow.INSTANCE.playAd(parent);
    }

    public static void pause() {
        Flow.pause();
    }

    public static void resume(Activity parent) {
        Flow.resume(parent);
    }

}
