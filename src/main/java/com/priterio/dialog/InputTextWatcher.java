/*
 * Text watcher that keeps the input footer's color in step with the builder's input field: the
 * accent color while the field has text, the background color while it is empty.
 */
package com.priterio.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * @hide
 */
final class InputTextWatcher implements TextWatcher {
	private DialogBuilder screen;
	InputTextWatcher(DialogBuilder screen) {
		this.screen = screen;	
	}

	public final void afterTextChanged(Editable editable) {};
	
	public final void beforeTextChanged(CharSequence text, int start,
			int count, int after) {};
	
	/**
	 * Only this callback acts; the before and after callbacks are empty.
	 */
	public final void onTextChanged(CharSequence text, int start,
			int before, int count) {
		// Reads the field itself rather than the text argument, so a field cleared to length 0
		// selects the background color.
		if(screen.inputField.getText().length() > 0) {
			screen.inputFooter.setBackgroundColor(PurchaseStyle.accentColor);
		}else {
			screen.inputFooter.setBackgroundColor(PurchaseStyle.backgroundColor);
		}
	}

}
