/*
 * Supplies the shop icon drawable for every image tag when HTML text is rendered, whatever the
 * tag's source attribute says.
 */
package com.priterio.dialog;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.priterio.BillingOption;

/**
 * @hide
 */
final class BitmapImageGetter implements Html.ImageGetter {
	BitmapImageGetter() {
	}

	public Drawable getDrawable(String source) {
		Drawable drawable = BillingOption.getShopIconDrawable();
		
		// A drawable with empty bounds draws nothing inside rendered text, so its intrinsic size
		// is used to show it unscaled.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		
		return drawable;
	}
}
