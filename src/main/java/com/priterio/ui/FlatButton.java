/*
 * A Button that drops its background drawable on touch press, release or outside events. It does
 * the same whenever the touch point leaves its measured bounds, then hands every event to the
 * normal Button handling.
 */
package com.priterio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Button;

public final class FlatButton extends Button {
    @Override
    public final void onDraw(Canvas cv) {
        super.onDraw(cv);
    }


    public FlatButton(Context context) {
        super(context);
        try {
            // Any failure while setting the text colour is swallowed, so construction still
            // completes.
            setTextColor(-12303292);
        } catch (Exception ex) {
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Coordinates are view-relative, so a negative value or one at or beyond the measured
        // width or height means the finger has left the button.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_OUTSIDE) || (x < 0.0F) || (y < 0.0F) || (x >= getMeasuredWidth() || y >= getMeasuredHeight())) {
            setBackgroundDrawable(null);
            invalidate();
        }
        // The event is still passed on, so clicks are detected as usual after the background is
        // cleared.
        return super.onTouchEvent(event);
    }
}
