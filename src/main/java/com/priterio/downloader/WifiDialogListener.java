/*
 * Handles a click on the no-internet dialog. With Wi-Fi connected, it clears the shown flag,
 * dismisses the dialog and rechecks the download; otherwise it opens the system Settings screen.
 */
package com.priterio.downloader;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WifiDialogListener implements DialogInterface.OnClickListener {
	private MoDownloaderActivity activity;

	WifiDialogListener(MoDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.isWifiConnected(activity)) {
			MoDownloaderActivity.clearNoInternetShown();
			MoDownloaderActivity.dismissDialog(activity.noInternetDialog);
			activity.checkToDownload();
		} else {
			activity.startActivity(new Intent(
					Settings.ACTION_SETTINGS));
		}
	}
}
