/*
 * Handles a result broadcast: when its result code is RESULT_CANCELED, message 1 goes to the
 * MScreen handler, and any other code is ignored.
 */
package com.priterio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priterio.ui.MScreen;

final class SendResultReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (getResultCode()) {
			case Activity.RESULT_CANCELED:
				MScreen.getMScreen().MoHandler.sendEmptyMessage(1);
				break;
			default:
				break;
		}
	}
}
