package com.priterio.downloader;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * @ When user want to turn on Wifi, call settings.
 * 
 */
final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
	
	/** activity - Keep the activity. */
	private MoDownloaderActivity activity;

	/**
	 * Constructor
	 * @ Create a new WifiSettingsClickListener object.
	 * @ Param downloaderActivity
	 */
	WifiSettingsClickListener(MoDownloaderActivity downloaderActivity) {
		this.activity = downloaderActivity;
	}

	/**
	 * @ Start activity by call action SETTINGS.
	 */
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Opens the general settings screen, not the Wi-Fi page itself.
		activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
	}
}
