/*
 * Resolves every HTML image in notice bodies to the billing icon, whatever the source, bounding
 * the icon to its intrinsic size.
 */
package com.priterio.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.priterio.BillingOption;

final class PlainImageGetter implements Html.ImageGetter {
	@Override
	public final Drawable getDrawable(String source) {
		Drawable biconDrawable = BillingOption.getBillingIconDrawable();
		biconDrawable.setBounds(0, 0, biconDrawable.getIntrinsicWidth(), biconDrawable.getIntrinsicHeight());
		return biconDrawable;
	}
}
