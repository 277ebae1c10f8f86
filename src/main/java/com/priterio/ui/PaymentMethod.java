/*
 * Enumerates the two payment methods as constants.
 */
package com.priterio.ui;

public enum PaymentMethod {
	SMSFreeminum, PAYPAL;
}
