/*
 * Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP), a billing service that
 * is not served. Only the members the billing SDK calls. Its checkout ends unpaid (cancelled)
 * unless a test sets another result with PayPal.setNextResult.
 */
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {
    public static final String RESULT_CANCELED = "canceled";
    public static final String RESULT_FAILED = "failed";
    public static final String RESULT_SUCCEEDED = "succeeded";

    private static PayPal instance;
    static String nextResult = RESULT_CANCELED;
    static PayPalResultDelegate pendingDelegate;
    static PayPalPayment pendingPayment;

    private final String appId;
    private String language;
    private int feesPayer;
    private boolean shippingEnabled;
    private boolean dynamicAmountCalculationEnabled;

    private PayPal(String appId) {
        this.appId = appId;
    }

    public static PayPal getInstance() {
        return instance;
    }

    public static PayPal initWithAppID(Context context, String appId, int server) {
        instance = new PayPal(appId);
        return instance;
    }

    public boolean isLibraryInitialized() {
        return appId != null;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setFeesPayer(int feesPayer) {
        this.feesPayer = feesPayer;
    }

    public void setShippingEnabled(boolean shippingEnabled) {
        this.shippingEnabled = shippingEnabled;
    }

    public void setDynamicAmountCalculationEnabled(boolean enabled) {
        this.dynamicAmountCalculationEnabled = enabled;
    }

    /** An Intent for the checkout activity, which reports to the delegate once it runs. */
    public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
        pendingPayment = payment;
        pendingDelegate = delegate;
        return new Intent(context, PayPalActivity.class);
    }

    /** The payment of the last checkout. */
    public static PayPalPayment getPendingPayment() {
        return pendingPayment;
    }

    /** For tests: how the next checkout ends (RESULT_CANCELED, RESULT_FAILED or RESULT_SUCCEEDED). */
    public static void setNextResult(String result) {
        nextResult = result;
    }

    public static void reset() {
        instance = null;
        nextResult = RESULT_CANCELED;
        pendingDelegate = null;
        pendingPayment = null;
    }
}
