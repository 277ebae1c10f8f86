/*
 * A centred vertical layout that, on showSpinner, replaces its contents with a single
 * indeterminate spinner. The spinner uses the "tnbloading" drawable from ResManager and an endless
 * linear rotation. The view only works inside a MoActivity, because it builds its child views with
 * that activity. It shows nothing until showSpinner is called, and calling showSpinner again
 * rebuilds the container, progress bar and animation rather than adding a second spinner.
 */
package com.priterio.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.priterio.MoActivity;
import com.priterio.ResManager;

public final class LoadingView extends LinearLayout 
{
	private LinearLayout container;
	private MoActivity activity;

	private ProgressBar progressBar = null;

	private LayoutParams containerParams;
	private LayoutParams spinnerParams;

	public LoadingView(Context context) 
	{
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Throws ClassCastException if the context is not a MoActivity.
		this.activity = ((MoActivity) context);
	}

	public final void showSpinner()
	{
		// Clearing first is what keeps repeated calls from stacking spinners.
		removeAllViews();

		this.container = new LinearLayout(this.activity);
		this.container.setOrientation(VERTICAL);
		this.container.setGravity(Gravity.CENTER);	

		// The container fills this view, so the spinner's centre gravity puts it in the middle of
		// the whole area.
		this.containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.containerParams.gravity = Gravity.CENTER;

		// The spin pivots on the spinner's centre.
		RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		// The linear interpolator keeps the speed even, at one turn per 1500 ms.
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(1500L);
		rotateAnimation.setStartOffset(0L);

		this.progressBar = new ProgressBar(this.activity);
		this.progressBar.setBackgroundColor(Color.TRANSPARENT);
		// Progress and max have no visible effect once the bar is indeterminate; the drawable and
		// rotation provide the motion.
		this.progressBar.setProgress(0);
		this.progressBar.setMax(100);
		this.progressBar.setIndeterminate(true);

		this.spinnerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.spinnerParams.gravity = Gravity.CENTER;

		this.progressBar.setIndeterminateDrawable(ResManager.getInstance().getDrawableByID("tnbloading"));
		this.progressBar.setAnimation(rotateAnimation);
		this.container.addView(this.progressBar, this.spinnerParams);
		this.addView(this.container, this.containerParams);
	}
}
