/*
 * Button with two looks. Drawable mode swaps between a normal and a pressed drawable. Color mode,
 * built from an initial state, fills the button with the accent or the white color. onTouchEvent
 * shows the pressed look on a press and restores the resting look on release, cancel, an outside
 * event, or a position outside the button, then passes the event to Button so clicks still fire.
 */
package com.priterio.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * @hide
 */
public final class StateButton extends Button {
	/**
	 * noState marks drawable mode; any other state means color mode, where 0 selects the accent
	 * look and any other value the white look.
	 */
	private static int noState = -1;
	public static int defaultState = 1;

	private Drawable normalDrawable;
	private Drawable pressedDrawable;
	private int state = noState;

	public StateButton(Context context, int initialState) {
    	super(context);
    	state = initialState;
    	if(state == 0) {
    		this.setBackgroundColor(PurchaseStyle.accentColor);
    		this.setTextColor(PurchaseStyle.lightTextColor);
    	}else {
    		this.setBackgroundColor(PurchaseStyle.whiteColor);
    	    this.setTextColor(PurchaseStyle.buttonTextColor);
    	}
	}

	public StateButton(Context context, Drawable normalDrawable,
			Drawable pressedDrawable) {
		super(context);
		try {
			this.normalDrawable = normalDrawable;
			this.pressedDrawable = pressedDrawable;
			this.setBackgroundDrawable(this.normalDrawable);
			this.setTextColor(Color.WHITE);
			state = noState;
		} catch (Exception e) {
		}
	}

	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public final boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		// On a press, drawable mode swaps in the pressed drawable and color mode fills with
		// pressedColor.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.state == noState) {
				setBackgroundDrawable(pressedDrawable);
				setTextColor(Color.WHITE);
			} else {
				int i = this.state;
				setBackgroundColor(PurchaseStyle.pressedColor);
    			setTextColor(PurchaseStyle.buttonTextColor);
			}
			invalidate();
		} else if ((event.getAction() == MotionEvent.ACTION_UP)
				|| (event.getAction() == MotionEvent.ACTION_CANCEL)
				|| (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				|| (x < 0.0F)
				|| (y < 0.0F)
				|| (x >= getMeasuredWidth())
				|| (y >= getMeasuredHeight())) {
			if (this.state == noState) {
				setBackgroundDrawable(normalDrawable);
				setTextColor(Color.WHITE);
			} else {
				// The resting look repeats the color choice made in the constructor for the same
				// state.
				if(state == 0) {
					this.setBackgroundColor(PurchaseStyle.accentColor);
		    		this.setTextColor(PurchaseStyle.lightTextColor);
		    	}else {
		    		this.setBackgroundColor(PurchaseStyle.whiteColor);
		    	    this.setTextColor(PurchaseStyle.buttonTextColor);
		    	}

			}
			invalidate();
		}
		// The event always reaches Button, so click listeners fire and the return value is
		// Button's own.
		return super.onTouchEvent(event);
	}
}
