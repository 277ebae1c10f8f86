/*
 * Turns a view click into a call to the builder's negative dialog listener, passing the
 * PurchaseDialog and BUTTON2, and then dismisses the dialog.
 */
package com.priterio.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * @hide
 */
final class NegativeButtonListener implements View.OnClickListener {
	private DialogBuilder screen;
	private final PurchaseDialog dialog;

	NegativeButtonListener(DialogBuilder screen, PurchaseDialog dialog) {
		this.screen = screen;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		screen.negativeListener.onClick(dialog, DialogInterface.BUTTON2);
		// Dismissal comes after the callback, so the listener runs while the dialog is still
		// showing.
		dialog.dismiss();
	}
}
