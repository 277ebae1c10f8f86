/*
 * Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP), a billing service that
 * is not served. Only the members the billing SDK calls. Its checkout ends unpaid (cancelled)
 * unless a test sets another result with PayPal.setNextResult.
 */
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalInvoiceItem {
    private String name;
    private BigDecimal totalPrice;
    private BigDecimal unitPrice;
    private int quantity;

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setTotalPrice(BigDecimal totalPrice) { this.totalPrice = totalPrice; }
    public void setUnitPrice(BigDecimal unitPrice) { this.unitPrice = unitPrice; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
}
