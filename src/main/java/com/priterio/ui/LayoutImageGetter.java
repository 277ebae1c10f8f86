/*
 * Resolves every image in HTML title text to NoticeLayout's sized icon, ignoring the source and
 * bounding the icon to its intrinsic size.
 */
package com.priterio.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class LayoutImageGetter implements Html.ImageGetter {
	private NoticeLayout layout;

	LayoutImageGetter(NoticeLayout l) {
		this.layout = l;
	}

	@Override
	public final Drawable getDrawable(String source) {
		Drawable b = NoticeLayout.getSizedIcon();
		b.setBounds(0, 0, b.getIntrinsicWidth(), b.getIntrinsicHeight());
		return b;
	}
}
