/*
 * Turns a view click into a call to the builder's positive dialog listener, passing the
 * PurchaseDialog and BUTTON1, and then dismisses the dialog.
 */
package com.priterio.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * @hide
 */
final class PositiveButtonListener implements View.OnClickListener {
	private DialogBuilder screen;
	private final PurchaseDialog dialog;

	PositiveButtonListener(DialogBuilder screen, PurchaseDialog dialog) {
		this.screen = screen;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		screen.positiveListener.onClick(dialog, DialogInterface.BUTTON1);
		// Dismissal comes after the callback, so the listener runs while the dialog is still
		// showing.
		dialog.dismiss();
	}
}
