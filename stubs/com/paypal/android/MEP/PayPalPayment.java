/*
 * Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP), a billing service that
 * is not served. Only the members the billing SDK calls. Its checkout ends unpaid (cancelled)
 * unless a test sets another result with PayPal.setNextResult.
 */
package com.paypal.android.MEP;

import java.math.BigDecimal;

public class PayPalPayment {
    private String currencyType;
    private String recipient;
    private BigDecimal subtotal;
    private int paymentType;
    private String description;
    private PayPalInvoiceData invoiceData;
    private String merchantName;

    public void setCurrencyType(String currencyType) { this.currencyType = currencyType; }
    public String getCurrencyType() { return currencyType; }
    public void setRecipient(String recipient) { this.recipient = recipient; }
    public void setSubtotal(BigDecimal subtotal) { this.subtotal = subtotal; }
    public BigDecimal getSubtotal() { return subtotal; }
    public void setPaymentType(int paymentType) { this.paymentType = paymentType; }
    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }
    public void setInvoiceData(PayPalInvoiceData invoiceData) { this.invoiceData = invoiceData; }
    public PayPalInvoiceData getInvoiceData() { return invoiceData; }
    public void setMerchantName(String merchantName) { this.merchantName = merchantName; }
    public String getMerchantName() { return merchantName; }
}
