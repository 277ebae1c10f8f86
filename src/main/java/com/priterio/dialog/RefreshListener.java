package com.priterio.dialog;

import android.content.DialogInterface;

/**
 * @hide
 */
final class RefreshListener implements DialogInterface.OnClickListener {
	private BillingListView screen;
	
	RefreshListener(BillingListView screen) {
		this.screen = screen;
	}
	
	/**
	 * Always reopens the purchase screen. The stored screen is not used.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		BillingListView.openPurchaseScreen();
	}

}
