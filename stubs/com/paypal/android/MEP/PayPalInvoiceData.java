/*
 * Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP), a billing service that
 * is not served. Only the members the billing SDK calls. Its checkout ends unpaid (cancelled)
 * unless a test sets another result with PayPal.setNextResult.
 */
package com.paypal.android.MEP;

import java.util.ArrayList;

public class PayPalInvoiceData {
    private final ArrayList<PayPalInvoiceItem> invoiceItems = new ArrayList<>();

    public ArrayList<PayPalInvoiceItem> getInvoiceItems() {
        return invoiceItems;
    }
}
