/*
 * Click listener that opens the purchase flow through the static
 * BillingListView.openPurchaseScreen, whichever view was clicked.
 */
package com.priterio.dialog;

import android.view.View;

final class ShopClickListener implements View.OnClickListener 
{    
    private BillingListView tgListView = null;
    ShopClickListener(BillingListView aboTglistView) 
    {
        super();
        tgListView = aboTglistView;
    }
    @Override
    public final void onClick(final View v) 
    {
        BillingListView.openPurchaseScreen();
    }            
}
