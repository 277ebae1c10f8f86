package com.priterio.downloader;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * @ HighlightButton - We highlight the button which be pressed by user.
 * 
 */
public final class HighlightButton extends Button {
	
	/**
	 * Constructor
	 * @ Create a new HighlightButton object.
	 * @ Param context
	 */
	public HighlightButton(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		setTextColor(-13421773);
	}

	/**
	 * @ Touch event.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent motionevent) {
		float x = motionevent.getX();
		float y = motionevent.getY();
		// A press shows the pressed colour.
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			setBackgroundColor(-2697514);
			setTextColor(-13421773);
			invalidate();
		} else if (motionevent.getAction() == MotionEvent.ACTION_UP || motionevent.getAction() == MotionEvent.ACTION_CANCEL
				|| motionevent.getAction() == MotionEvent.ACTION_OUTSIDE || x < 0.0F || y < 0.0F
				|| x >= getMeasuredWidth()
				|| y >= getMeasuredHeight()) {
			setBackgroundColor(Color.WHITE);
			setTextColor(-13421773);
			invalidate();
		}
		// Always defers to Button, so click handling is unchanged.
		return super.onTouchEvent(motionevent);
	}
}
