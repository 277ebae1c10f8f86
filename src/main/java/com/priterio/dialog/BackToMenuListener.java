/*
 * Dialog button handler that asks DialogManager to show dialog 9 whenever it is clicked, whichever
 * button fired.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

/**
 * @hide
 */
final class BackToMenuListener implements DialogInterface.OnClickListener {
	BackToMenuListener() {
	}

	public final void onClick(DialogInterface dialog, int which) {
		DialogManager.showDialog(9);
	}

}
