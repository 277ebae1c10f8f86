/*
 * Turns a tap on a grid item into a purchase: the tapped position becomes the selected billing
 * option index, and then BillingLayout starts the purchase.
 */
package com.priterio.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.priterio.ui.MScreen;

//拡張クラス
final class BillingItemClickListener implements AdapterView.OnItemClickListener
{

	private BillingLayout billing;
	
	BillingItemClickListener(BillingLayout billingOption)
	{
		this.billing = billingOption;
	}
	

	public final void onItemClick(AdapterView adatperview, View view, int i, long l)
	{
		try
		{  	        
			// This must be set before startPurchase runs, because startPurchase reads this index.
			MScreen.current_indexBillingOption = i;
			MScreen.Current_INDEX_BILLING_WITH_UNLOCK_CODE=-1;
			
			this.billing.startPurchase();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
	}

}
