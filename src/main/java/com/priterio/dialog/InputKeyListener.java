/*
 * Key handler that tints the input footer with the accent color while the builder's input field
 * holds text, and with the background color while it is empty.
 */
package com.priterio.dialog;

import android.view.KeyEvent;
import android.view.View;

/**
 * @hide
 */
final class InputKeyListener implements View.OnKeyListener {
	private DialogBuilder screen;
	InputKeyListener(DialogBuilder screen) {
		this.screen = screen;	
	}

	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if(screen.inputField.getText().length() > 0) {
			screen.inputFooter.setBackgroundColor(PurchaseStyle.accentColor);
		}else {
			screen.inputFooter.setBackgroundColor(PurchaseStyle.backgroundColor);
		}
		// Returning false leaves the key unconsumed, so the field still receives it.
		return false;
	}

}
