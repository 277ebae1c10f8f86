/*
 * Cancel handler that responds to any dialog cancellation by asking DialogManager to show dialog
 * 9.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

/**
 * @hide
 */
final class CancelDialogListener implements DialogInterface.OnCancelListener {
	
	public final void onCancel(DialogInterface dialog) {
		DialogManager.showDialog(9);		
	}

}
