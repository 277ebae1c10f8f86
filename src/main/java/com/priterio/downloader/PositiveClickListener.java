package com.priterio.downloader;

import android.content.DialogInterface;
import android.view.View;

/**
 * @ Forward a click on the positive button to the positive listener.
 * 
 */
final class PositiveClickListener implements android.view.View.OnClickListener {
	
	/** dialog - Keep the dialog. */
	private MessageDialog dialog;

	/**
	 * Constructor
	 * @ Create a new PositiveClickListener object.
	 * @ Param messageDialog
	 */
	PositiveClickListener(MessageDialog messagedialog) {
		this.dialog = messagedialog;
	}

	/**
	 * @ Invoke positive listener onClick.
	 */
	@Override
	public final void onClick(View view) {
		// Passes BUTTON_POSITIVE, as a standard AlertDialog button would.
		// This throws if no listener was set, but bindViews only attaches this listener when one
		// exists.
		dialog.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
