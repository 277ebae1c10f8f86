/*
 * Dialog button handler that passes the builder's input text to MScreen.checkUnlockCode and then,
 * if the final screen is showing and the purchase menu exists, refreshes that menu's game mode.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

import com.priterio.ui.MScreen;

/**
 * @hide
 */
final class UnlockCodeListener implements DialogInterface.OnClickListener {
	private final DialogBuilder screen;
	
	UnlockCodeListener(DialogBuilder screen) {
		this.screen = screen;	
	}

	public final void onClick(DialogInterface dialog, int which) {
		String s = screen.inputField.getText().toString();
		MScreen.getMScreen().checkUnlockCode(s);
		// The screen index is read after the check, so a screen change made during checkUnlockCode
		// decides whether the refresh runs.
		if (MScreen.screenIndex == MScreen.SCREEN_FINAL) {
			if (MScreen.getMScreen().mMbizPurchaseMenu != null) {
				MScreen.getMScreen().mMbizPurchaseMenu.refreshGameMode();
			}
		}
	}

}
