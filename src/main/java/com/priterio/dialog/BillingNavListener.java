/*
 * Handles the billing screen's two top buttons by comparing the clicked view with BillingLayout's
 * fields. Back finishes the activity, help shows the help screen, and any other view is ignored.
 */
package com.priterio.dialog;

import android.view.View;

import com.priterio.MoActivity;
import com.priterio.ui.MScreen;

//ナビ
public final class BillingNavListener implements View.OnClickListener 
{
  private BillingLayout billing;

  public BillingNavListener(BillingLayout billingOption)
  {
    this.billing = billingOption;
  }
  
  
	public final void onClick(View view) {
		
		if (view == this.billing.backButton) {
			MoActivity.mInstance.finish();
		} else if (view == this.billing.helpButton) {
			MScreen.getMScreen().show(MScreen.SCREEN_HELP);
		}
	}
}
