/*
 * Resolves every Html image tag, whatever its source name, to the shop icon drawn at its intrinsic
 * size.
 */
package com.priterio.dialog;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.priterio.BillingOption;

final class DefaultImageGetter implements Html.ImageGetter
{

	public final Drawable getDrawable(String name)
	{
		
		Drawable d = BillingOption.getShopIconDrawable();
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

}
