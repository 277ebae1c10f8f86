/*
 * Any button click opens the price list when the activity is multi-currency. Otherwise, including
 * when MScreen.activity is null, it opens the billing screen.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

import com.priterio.ui.MScreen;

final class BillingScreenDialogListener implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface dialog, int which)
  {
	  
	  if (MScreen.activity == null || !MScreen.activity.isMultiCurrency()) {
			  MScreen.getMScreen().showBillingScreen();
		} else {
			MScreen.getMScreen().showPriceListScreen();
		}
    
  }
}
