/*
 * Dialog button handler that, when the current screen is SCREEN_FINAL and the purchase menu
 * exists, asks that menu to refresh its game mode; in every other case it does nothing.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

import com.priterio.ui.MScreen;

/**
 * @hide
 */
final class PurchaseMenuCloseListener implements DialogInterface.OnClickListener {
	
	PurchaseMenuCloseListener() {
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (MScreen.screenIndex == MScreen.SCREEN_FINAL) {
			if (MScreen.getMScreen().mMbizPurchaseMenu != null) {
				MScreen.getMScreen().mMbizPurchaseMenu.refreshGameMode();
			}
		}
	}

}
