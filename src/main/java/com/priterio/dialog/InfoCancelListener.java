/*
 * Button handler with an empty body, so a click does nothing beyond the dialog's own handling.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

/**
 * @hide
 */
final class InfoCancelListener implements DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
	}
}
