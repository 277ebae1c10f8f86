/*
 * Sends SDK log lines to Android's Log under one tag, with the caller's tag in brackets in the
 * message. It also mirrors each line to an optional test listener. Verbose Logcat output stays off
 * until setEnableVerbose(true), while warnings and errors always go to Logcat. The listener gets
 * verbose lines with a kind code and warnings and errors as public lines, whatever the flags say.
 */
package com.jaltevia.sdk;

import android.util.Log;

public class AppLog {
    private final static String GTAG = "JalteViaSDK";
    private static boolean mEnableErrorOrWarning = true;
    private static boolean mEnableVerbose = false;
    private static ISDKTestEvents sNotifyIf;

    public static void setEventListener(ISDKTestEvents notify) {
        sNotifyIf = notify;
    }

    public static void setEnableVerbose(boolean val) {
        mEnableVerbose = val;
    }

    public static void v(String tag, String msg) {
        if (mEnableVerbose) {
            Log.v(GTAG, "[" + tag + "] " + msg);
        }

        if (sNotifyIf != null) {
            sNotifyIf.logSDKInternalVerbose(2, "[" + tag + "] " + msg);
        }
    }

    /**
     * kind is passed to the listener unchanged; the two-argument form always uses 2.
     */
    public static void v(int kind, String tag, String msg) {
        if (mEnableVerbose) {
            Log.v(GTAG, "[" + tag + "] " + msg);
        }

        if (sNotifyIf != null) {
            sNotifyIf.logSDKInternalVerbose(kind, "[" + tag + "] " + msg);
        }
    }


    public static void w(String tag, String msg) {
        if (mEnableErrorOrWarning) {
            Log.w(GTAG, "[" + tag + "] " + msg);
        }

        if (sNotifyIf != null) {
            sNotifyIf.logSDKPublic("[" + tag + "] " + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (mEnableErrorOrWarning) {
            Log.e(GTAG, "[" + tag + "] " + msg);
        }

        if (sNotifyIf != null) {
            sNotifyIf.logSDKPublic("[" + tag + "] " + msg);
        }
    }
}
