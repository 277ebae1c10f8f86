/*
 * A button click shows the price list when the activity is multi-currency. Otherwise, or when
 * there is no activity, it returns to the MIDlet.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

import com.priterio.ui.MScreen;

final class NoticeOkListener implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface dialog, int which)
  {
	  if (MScreen.activity == null || !MScreen.activity.isMultiCurrency()) {
			MScreen.getMScreen().backToMIDlet();
		} else {
			MScreen.getMScreen().showPriceListScreen();
		}
  }
}
