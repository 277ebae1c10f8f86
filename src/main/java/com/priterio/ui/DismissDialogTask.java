/*
 * Posted to the UI thread when a checkout thread finishes. It waits four seconds, then dismisses
 * the screen's progress dialog if that dialog is still showing.
 */
package com.priterio.ui;

final class DismissDialogTask implements Runnable {
	private PayPalCheckoutThread checkoutThread;

	DismissDialogTask(PayPalCheckoutThread checkoutThread) {
		this.checkoutThread = checkoutThread;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(4000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (checkoutThread.screen.progressDialog.isShowing()) {
			checkoutThread.screen.progressDialog.dismiss();
		}
	}
}
