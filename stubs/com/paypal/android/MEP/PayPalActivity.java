/*
 * Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP), a billing service that
 * is not served. Only the members the billing SDK calls. Its checkout ends unpaid (cancelled)
 * unless a test sets another result with PayPal.setNextResult.
 */
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

/** The checkout screen: reports the set result (cancelled by default) to the delegate and finishes. */
public class PayPalActivity extends Activity {
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Shows no checkout screen, unlike PayPal's, where the buyer pays or cancels.
        PayPalResultDelegate delegate = PayPal.pendingDelegate;
        String result = PayPal.nextResult;
        PayPal.pendingDelegate = null;
        PayPal.nextResult = PayPal.RESULT_CANCELED;
        if (delegate != null) {
            if (PayPal.RESULT_SUCCEEDED.equals(result)) {
                delegate.onPaymentSucceeded("PAYKEY-STANDIN", "COMPLETED");
            } else if (PayPal.RESULT_FAILED.equals(result)) {
                delegate.onPaymentFailed("FAILED", "", "PAYKEY-STANDIN", "-1", "payment refused");
            } else {
                delegate.onPaymentCanceled("CANCELED");
            }
        }
        finish();
    }
}
