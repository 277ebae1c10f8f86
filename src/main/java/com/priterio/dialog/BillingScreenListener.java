/*
 * Dialog button handler that opens the billing screen through the shared MScreen instance,
 * whichever button was pressed.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

import com.priterio.ui.MScreen;

/**
 * @hide
 */
final class BillingScreenListener implements DialogInterface.OnClickListener {
	BillingScreenListener() {
	}

	public void onClick(DialogInterface dialog, int which) {
		MScreen.getMScreen().showBillingScreen();
	}
}
