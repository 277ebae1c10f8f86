/*
 * Receives PayPal MEP payment results and turns them into app state and screen changes through
 * MScreen and MoActivityInf's static state. Success credits e-money from the selected billing
 * option and records the current item type and unit value. It then asks the game to refresh either
 * the item or the e-money. All three outcomes return to the billing screen, except when the
 * activity uses multi-currency.
 */
package com.priterio.ui;

import com.priterio.MoActivity;
import com.priterio.MoActivityInf;
import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;

public final class PayPalResultHandler implements PayPalResultDelegate, Serializable {
    public final void onPaymentCanceled(String carrier) {
        // A cancel sends no handler message; it only returns to the billing screen in
        // single-currency mode.
        if (!MScreen.activity.isMultiCurrency()) {
            MScreen.getMScreen().showBillingScreen();
        }
    }

    public final void onPaymentFailed(String paymentStatus, String correlationId,
                                      String payKey, String errorId, String errorMessage) {
        // A failure sends message code 12 to MoHandler; success sends 11.
        MScreen.getMScreen().MoHandler.sendEmptyMessage(12);

        if (!MScreen.activity.isMultiCurrency())
            MScreen.getMScreen().showBillingScreen();
    }

    public final void onPaymentSucceeded(String payKey, String paymentStatus) {
        // The e-money amount is the unit string of the option at current_indexBillingOption,
        // parsed as a float.
        MoActivityInf.addEMoneyUnit(Float.valueOf(MoActivity.con.getBillingItems().getUnitString(MScreen.current_indexBillingOption)));
        MScreen.getMScreen().MoHandler.sendEmptyMessage(11);
        // Both branches record the same type and value; they differ only in which game update
        // runs.
        if (MoActivity.con.getBillingItems().isItemBilling()) {
            MoActivityInf.addUnitType(MScreen.Current_ITEMTYPE);
            // startPaypal set the unit string to the option's units; one that is not a whole
            // number throws, which leaves the e-money already added.
            MoActivityInf.addUnitValue(Long.parseLong(MScreen.Current_UNIT_STRING));
            MoActivityInf.mInstance.updateItem4Game();
        } else {
            MoActivityInf.addUnitType(MScreen.Current_ITEMTYPE);
            MoActivityInf.addUnitValue(Long.parseLong(MScreen.Current_UNIT_STRING));
            MoActivityInf.mInstance.updateEMoney4Game();
        }
        if (!MScreen.activity.isMultiCurrency())
            MScreen.getMScreen().showBillingScreen();
    }
}
