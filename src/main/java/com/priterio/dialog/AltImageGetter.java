package com.priterio.dialog;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.priterio.BillingOption;

final class AltImageGetter implements Html.ImageGetter
{
  /**
   * Ignores the image name and always returns the billing icon, sized to its intrinsic bounds for
   * Html.
   */
  public final Drawable getDrawable(String paramString)
  { 
	  Drawable localDrawable = BillingOption.getBillingIconDrawable();
	  localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
	  return localDrawable;
  }
}
