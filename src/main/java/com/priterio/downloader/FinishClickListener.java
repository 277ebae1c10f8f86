package com.priterio.downloader;

import android.content.DialogInterface;

/**
 * @ Finish activity.
 * 
 */
final class FinishClickListener implements DialogInterface.OnClickListener {
	
	/** activity - Keep the activity. */
	private MoDownloaderActivity activity;

	/**
	 * Constructor
	 * @ Create a new FinishClickListener object.
	 * @ Param downloaderActivity
	 */
	FinishClickListener(MoDownloaderActivity downloaderActivity) {
		this.activity = downloaderActivity;
	}

	/**
	 * @ Finish activity.
	 */
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Finishes the downloader activity whichever button this listener is attached to.
		activity.finish();
	}
}
