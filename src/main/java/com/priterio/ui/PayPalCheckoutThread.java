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

		MScreen.activity.runOnUiThread(new DismissDialogTask(this));
	}
}
