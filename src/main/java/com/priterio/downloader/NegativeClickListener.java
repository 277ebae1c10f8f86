package com.priterio.downloader;

import android.content.DialogInterface;
import android.view.View;

/**
 * @ Forward a click on the negative button to the negative listener.
 * 
 */
final class NegativeClickListener implements android.view.View.OnClickListener {
	
	/** dialog - Keep the dialog. */
	private MessageDialog dialog;

	/**
	 * Constructor
	 * @ Create a new NegativeClickListener object.
	 * @ Param messageDialog
	 */
	NegativeClickListener(MessageDialog messagedialog) {
		this.dialog = messagedialog;
	}

	/**
	 * Invoke negative listener onClick.
	 */
	@Override
	public final void onClick(View v) {
		// Passes BUTTON_NEGATIVE, as a standard AlertDialog button would.
		dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
