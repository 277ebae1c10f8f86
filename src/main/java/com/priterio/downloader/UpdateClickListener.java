package com.priterio.downloader;

import android.content.DialogInterface;

/**
 * @ Dismiss the dialog and check for download.
 * 
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {
	
	/** activity - Keep the activity. */
	private MoDownloaderActivity activity;

	/**
	 * Constructor
	 * @ Create a new UpdateClickListener object.
	 * @ Param downloaderActivity
	 */
	UpdateClickListener(MoDownloaderActivity downloaderActivity) {
		this.activity = downloaderActivity;
	}

	/**
	 * @ Dismiss the dialog and call checkToDownload().
	 */
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Dismisses the activity's updateFailedDialog itself, not the dialoginterface argument, before
		// checking again whether to download.
		activity.updateFailedDialog.dismiss();
		activity.checkToDownload();
	}
}
