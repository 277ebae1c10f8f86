/*
 * Forwards a click on any view it is attached to into the owning BillingLayout's startPurchase.
 */
package com.priterio.dialog;

import android.view.View;

//ボタンリスナー
final class BillingButtonListener implements View.OnClickListener  
{

	private BillingLayout billing;
	
	BillingButtonListener(BillingLayout billingOption)
	{
		this.billing = billingOption;
	}
  
	public final void onClick(View view)
	{
		this.billing.startPurchase();
	}
  
}
