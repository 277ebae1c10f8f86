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
	private FinishClickListener(MoDownloaderActivity downloaderActivity) {
		this.activity = downloaderActivity;
	}

	/**
	 * Constructor
	 * @ Create a new FinishClickListener object.
	 * @ Param downloaderActivity
	 * @ Param marker
	 */
	FinishClickListener(MoDownloaderActivity downloaderactivity, byte marker) {
		// The byte argument is ignored and only selects this package-visible constructor.
		this(downloaderactivity);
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
