/*
 * Sends debug and error messages to Android's log under one fixed tag.
 */
package com.evvavo.sdk.android;

import android.util.Log;

public class AdsLogger {
	private static final String TAG = "EvvavoAds";

	public static void Log(String message) {
		Log.d(TAG, message);
	}

	public static void error(String message, Throwable e) {
		Log.e(TAG, message, e);
	}
}
