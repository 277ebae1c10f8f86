package com.evvavo.sdk.android.view.thirdParty;

import android.app.Activity;
import android.os.Handler;

import com.evvavo.sdk.android.datasource.dataobjects.ExternalBannerInfo;

/**
 * Base of the adapters that wrap a third-party video ad network for the mediation core: the core
 * calls loadBanner, and after onReceiveAd, showBanner. Results reach the listener through the
 * handler, on the thread that built the controller.
 */
public abstract class ExternalVideoBannerController {

	/**
	 * How long a load may wait for the network's answer before it is reported failed: the
	 * networks fetch an ad and its video before they answer.
	 */
	static final long FAIL_DELAY_MS = 30000;

	protected Activity activity;
	protected ExternalBannerInfo externalBannerInfo;
	protected Handler handler;
	protected ExternalVideoAdListener adListener;
	/** Set while a load waits for its result; cleared once one is reported. */
	protected boolean shouldNotify;

	public abstract void loadBanner(ExternalVideoAdListener adListener);

	public abstract void showBanner();

	/**
	 * shouldNotify stays set, so a delayed failure still pending will also report after
	 * FAIL_DELAY_MS.
	 */
	protected void postFailedToReceived() {
		handler.post(new Runnable() {
			public void run() {
				// Reports failure without touching shouldNotify.
				adListener.onFailedToReceiveAd();
			}
		});
	}

	protected void postReceivedAd() {
		handler.post(new Runnable() {
			public void run() {
				// Clearing shouldNotify stops a pending delayed failure from firing afterwards.
				adListener.onReceiveAd();
				shouldNotify = false;
			}
		});
	}

	/**
	 * Callers set shouldNotify before this. The check here and the clearing in postReceivedAd both
	 * run on the handler's thread, so they don't race.
	 */
	protected void postDelayFailedToReceived() {
		handler.postDelayed(new Runnable() {
			public void run() {
				// A result reported first cleared shouldNotify, which turns this delayed failure into a no-op.
				if (shouldNotify) {
					handler.post(new Runnable() {
						public void run() {
							// Sent through the handler.
							adListener.onFailedToReceiveAd();
						}
					});
					// Cleared at once so a second run of this task posts nothing.
					shouldNotify = false;
				}
			}
		}, FAIL_DELAY_MS);
	}
}
