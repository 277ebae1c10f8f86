package com.priterio.downloader;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * @ Change progress information based on downloaded size of file.
 * 
 */
final class ProgressHandler extends Handler {
	
	/** dialog - Keep dialog. */
	private DownloadProgressDialog dialog;

	/**
	 * Constructor
	 * @ Create a new ProgressHandler object.
	 * @ Param dialog
	 */
	ProgressHandler(DownloadProgressDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * @ Change progress information for every download step.
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Recomputes both labels from the bar's current state, so one message reflects every
		// progress change made since the last one.
		super.handleMessage(msg);
		int progress = dialog.progressBar.getProgress();
		int max = dialog.progressBar.getMax();
		// Converts bytes to megabytes and rounds to two decimals; 5242880 bytes at progress 50 of
		// 100 gives 2.5MB/5.0MB.
		double sizeMb = MoDownloaderActivity.SIZE_OF_FILE / 1048576.0D;
		double totalMb = Math.round(sizeMb * 100.0D) / 100.0D;
		double doneMb = Math.round(sizeMb * progress / max * 100.0D) / 100.0D;
		if (dialog.countFormat != null)
			dialog.countView.setText(doneMb + "MB/" + totalMb + "MB");
		else
			dialog.countView.setText("");
		if (dialog.percentFormat != null) {
			// The cast keeps the division in floating point; integer division would show 0% until
			// the bar is full.
			double ratio = (double) progress / max;
			String str = dialog.percentFormat.format(ratio);
			SpannableString spannablestring = new SpannableString(str);
			// Bold over the whole string.
			spannablestring.setSpan(new StyleSpan(Typeface.BOLD), 0, spannablestring
					.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			dialog.percentView.setText(spannablestring);
		} else {
			dialog.percentView.setText("");
		}
	}
}
