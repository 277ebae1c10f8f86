package com.priterio.downloader;

import android.content.DialogInterface;

/**
 * @ When user want to download using 3G, begin download.
 * 
 */
final class Download3GClickListener implements DialogInterface.OnClickListener {
	
	/** activity - Keep the activity. */
	private MoDownloaderActivity activity;

	/**
	 * Constructor
	 * @ Create a new Download3GClickListener object.
	 * @ Param downloaderActivity
	 */
	Download3GClickListener(MoDownloaderActivity downloaderActivity) {
		this.activity = downloaderActivity;
	}

	/**
	 * @ Begin up download task.
	 */
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Closes the mobile-data warning before starting the download task.
		activity.alertDownloadWith3G.dismiss();
		activity.startDownloadTask();
	}
}
