/*
 * Dialog button handler that first copies the activity's current game mode into the shared
 * MScreen.gameMode, then opens either the price list screen or the billing screen.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

import com.priterio.MoActivity;
import com.priterio.ui.MScreen;

/**
 * @hide
 */
final class BillingModeListener implements DialogInterface.OnClickListener {
	BillingModeListener() {
	}

	public void onClick(DialogInterface dialog, int which) {
		MScreen.gameMode = MScreen.activity.getGameMode();
		// The price list opens only when the mode is not MODE_SMSSEND and the activity reports
		// multiple currencies; every other case opens the billing screen.
		if (MScreen.gameMode != MoActivity.MODE_SMSSEND && MScreen.activity != null && MScreen.activity.isMultiCurrency()) {
			MScreen.getMScreen().showPriceListScreen();
		} else {
			MScreen.getMScreen().showBillingScreen();
		}
	}
}
