/*
 * Touch handler shared by a PriceOptionView's price and detail containers. A press gives the
 * touched container the pressed color with button-colored text. A release, cancel, outside event,
 * or position past the owner's bounds sets a fixed color with white text. Views other than the two
 * containers change nothing, though the owner is still invalidated.
 */
package com.priterio.dialog;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * @hide
 */
final class TabTouchListener implements View.OnTouchListener {
	private PriceOptionView owner;
	TabTouchListener(PriceOptionView owner) {
		this.owner = owner;	
	}
	
	public final boolean onTouch(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (view == owner.priceContainer) {
				owner.priceContainer.setBackgroundColor(PurchaseStyle.pressedColor);
				owner.priceText.setTextColor(PurchaseStyle.buttonTextColor);
			} else if (view == owner.detailContainer) {
				owner.detailContainer.setBackgroundColor(PurchaseStyle.pressedColor);
				owner.detailText.setTextColor(PurchaseStyle.buttonTextColor);
			}
			owner.invalidate();
		} else if ((event.getAction() == MotionEvent.ACTION_UP)
				|| (event.getAction() == MotionEvent.ACTION_CANCEL)
				|| (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				|| (x < 0.0F) || (y < 0.0F)
				|| (x >= owner.getMeasuredWidth())
				|| (y >= owner.getMeasuredHeight())) {
			if (view == owner.priceContainer) {
				// This literal equals the default accentColor but is not linked to it, so changing
				// accentColor does not change the restored color.
				owner.priceContainer.setBackgroundColor(-30720);
				owner.priceText.setTextColor(Color.WHITE);
			} else if (view == owner.detailContainer) {
				owner.detailContainer.setBackgroundColor(-30720);
				owner.detailText.setTextColor(Color.WHITE);
			}
			owner.invalidate();
		}
		// Returning false leaves the event unconsumed, so the view's own handling still runs.
		return false;
	}

}
