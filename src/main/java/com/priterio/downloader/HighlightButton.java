package com.priterio.downloader;

import android.content.Context;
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
		setBackgroundColor(-1);
		setTextColor(-13421773);
	}

	/**
	 * @ Touch event.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent motionevent) {
		float x = motionevent.getX();
		float y = motionevent.getY();
		// Action 0 is ACTION_DOWN and shows the pressed colour.
		if (motionevent.getAction() == 0) {
			setBackgroundColor(-2697514);
			setTextColor(-13421773);
			invalidate();
		} else if (motionevent.getAction() == 1 || motionevent.getAction() == 3
				|| motionevent.getAction() == 4 || x < 0.0F || y < 0.0F
				|| x >= getMeasuredWidth()
				|| y >= getMeasuredHeight()) {
			setBackgroundColor(-1);
			setTextColor(-13421773);
			invalidate();
		}
		// Always defers to Button, so click handling is unchanged.
		return super.onTouchEvent(motionevent);
	}
}
