/*
 * Background thread that starts a PayPal checkout. When the screen is online and the PayPal
 * library initializes, it builds the payment and launches checkout with request code 1; otherwise
 * it sends message 10 to the screen's MoHandler. The finally block posts DismissDialogTask to the
 * UI thread on every path.
 */
package com.priterio.ui;

import android.content.Intent;

import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;

final class PayPalCheckoutThread extends Thread {
	MScreen screen;

	PayPalCheckoutThread(MScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void run() {
		try {
			if (screen.isOnline()) {
				MScreen.initPayPal();
				if (PayPal.getInstance().isLibraryInitialized()) {
					PayPalPayment payment = MScreen.createPayPalPayment();
					Intent checkout = PayPal.getInstance().checkout(payment,
							MScreen.activity, new PayPalResultHandler());
					MScreen.activity.startActivityForResult(checkout, 1);
				} else {
					screen.MoHandler.sendEmptyMessage(10);
				}
			} else {
				screen.MoHandler.sendEmptyMessage(10);
			}
		} finally {
			// the progress dialog goes on every path, a failing checkout's too
			MScreen.activity.runOnUiThread(new DismissDialogTask(this));
		}
	}
}
