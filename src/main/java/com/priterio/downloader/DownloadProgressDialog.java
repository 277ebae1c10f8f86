package com.priterio.downloader;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * @ DownloadProgressDialog - It is used to display progress for downoad.
 * 
 */
public final class DownloadProgressDialog extends AlertDialog {
	
	/** rootLayout - Keep the root layout. */
	private LinearLayout rootLayout;
	
	/** linearParams - Keep the linear layout params. */
	private LinearLayout.LayoutParams linearParams;
	
	/** messageView - Keep the message View. */
	private TextView messageView;
	
	/** progressLayout - Keep the progress layout. */
	private LinearLayout progressLayout;
	
	/** progressBar - Keep the progress bar. */
	ProgressBar progressBar;
	
	/** bottomRow - Keep the bottom row for displaying percent and download size. */
	private RelativeLayout bottomRow;
	
	/** relativeParams - Keep the relative layout params. */
	private RelativeLayout.LayoutParams relativeParams;
	
	/** percentView - Keep the percent view. */
	TextView percentView;
	
	/** countView - Keep number of mb done and total. */
	TextView countView;
	
	/** countFormat - Keep the countFormat. */
	String countFormat;
	
	/** percentFormat - Keep the percentFormat. */
	NumberFormat percentFormat;
	
	/** handler - Keep the handler. */
	private Handler handler;
	
	/** context - Keep the context. */
	private static Context context;

	/**
	 * Constructor
	 * @ Create a new DownloadProgressDialog object.
	 * @ Param context
	 */
	protected DownloadProgressDialog(Context context) {
		// The context is held in a static field, so the most recently constructed dialog's context
		// is the one dpToPx uses for every instance.
		super(context, android.R.style.Theme_Dialog);
		this.context = context;
		rootLayout = new LinearLayout(this.context);
		messageView = new TextView(this.context);
		progressLayout = new LinearLayout(this.context);
		progressBar = new ProgressBar(this.context, null,
				android.R.attr.progressBarStyleHorizontal);
		bottomRow = new RelativeLayout(this.context);
		percentView = new TextView(this.context);
		countView = new TextView(this.context);
		// Only checked for null by ProgressHandler; the count text is built from megabytes, not
		// from this pattern.
		countFormat = "%1d/%2d";
		// Zero fraction digits, so a ratio of 0.456 is shown as 46% in the default locale.
		percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(0);
	}

	/**
	 * Covert dp to px.
	 * @ Make sure that the px will be appropriate for each screen.
	 */
	private static int dpToPx(int dp) {
		// Rounds to the nearest pixel; at density 1.5, 10 dp gives (int)(15.0 + 0.5) = 15 px and 5
		// dp gives (int)(7.5 + 0.5) = 8 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * @ Set Progress Max.
	 */
	public final void setProgressMax() {
		// ProgressHandler divides by this max, so callers pass progress as a percentage from 0 to
		// 100.
		progressBar.setMax(100);
	}

	/**
	 * @ Set Progress value
	 */
	public final void setProgressValue(int value) {
		progressBar.setProgress(value);
		// Before onCreate the handler is null, so only the bar moves. Skipping the send while a
		// message is already queued coalesces rapid updates into one text refresh.
		if (handler != null && !handler.hasMessages(0)) {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * @ Set Message
	 */
	public final void setMessageText(String text) {
		messageView.setText(text);
	}

	/**
	 * @ Clear Indeterminate
	 */
	public final void clearIndeterminate() {
		progressBar.setIndeterminate(false);
	}

	/**
	 * @ Build the dialog layout.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in the constructor, so text updates start only once the views
		// exist.
		handler = new ProgressHandler(this);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; linearParams is reassigned for each child,
		// so every view keeps its own params object.
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.setMargins(dpToPx(10), dpToPx(10), dpToPx(10),
				dpToPx(10));
		rootLayout.setLayoutParams(linearParams);
		rootLayout.setBackgroundColor(-30720);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		messageView.setLayoutParams(linearParams);
		messageView.setBackgroundColor(Color.WHITE);
		messageView.setGravity(Gravity.LEFT);
		messageView.setPadding(dpToPx(10), dpToPx(10), 0, dpToPx(10));
		messageView.setTextColor(-30720);
		// The text scales with the user's font size.
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
		rootLayout.addView(messageView);
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.topMargin = dpToPx(2);
		progressLayout.setLayoutParams(linearParams);
		progressLayout.setBackgroundColor(Color.WHITE);
		progressLayout.setOrientation(LinearLayout.VERTICAL);
		progressLayout.setPadding(dpToPx(10), dpToPx(30), dpToPx(10),
				dpToPx(20));
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(5));
		progressBar.setLayoutParams(linearParams);
		progressLayout.addView(progressBar);
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.topMargin = dpToPx(10);
		bottomRow.setLayoutParams(linearParams);
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The percent and the count sit at opposite ends of the row.
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		percentView.setLayoutParams(relativeParams);
		percentView.setTextColor(-30720);
		bottomRow.addView(percentView);
		relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		countView.setLayoutParams(relativeParams);
		countView.setTextColor(-30720);
		bottomRow.addView(countView);
		progressLayout.addView(bottomRow);
		rootLayout.addView(progressLayout);
		setContentView(rootLayout);
		// Sends the first handler message, so the percent and size labels are filled in as soon as
		// the dialog is shown.
		setProgressValue(0);
	}
}
