/*
 * Returns the same billing icon for every image in HTML text, whatever its source, with bounds set
 * to the icon's intrinsic size.
 */
package com.priterio.dialog;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.priterio.BillingOption;

final class DrawableImageGetter implements Html.ImageGetter {
    @Override
    public final Drawable getDrawable(String source) {
        Drawable d = BillingOption.getBillingIconDrawable();
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}
