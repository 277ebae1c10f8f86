/*
 * Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP), a billing service that
 * is not served. Only the members the billing SDK calls. Its checkout ends unpaid (cancelled)
 * unless a test sets another result with PayPal.setNextResult.
 */
package com.paypal.android.MEP;

public interface PayPalResultDelegate {
    void onPaymentSucceeded(String payKey, String paymentStatus);

    void onPaymentFailed(String paymentStatus, String correlationId, String payKey, String errorId, String errorMessage);

    void onPaymentCanceled(String paymentStatus);
}
