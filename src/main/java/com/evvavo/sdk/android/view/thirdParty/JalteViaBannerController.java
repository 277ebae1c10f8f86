/*
 * Wraps the JalteVia SDK as an external video banner controller. loadBanner installs a listener
 * whose callbacks move JalteVia events onto the handler before calling adListener. It then either
 * reports an ad at once or starts JalteVia and arms a delayed failure. showBanner just plays
 * whatever JalteVia has ready.
 */
package com.evvavo.sdk.android.view.thirdParty;

import android.app.Activity;
import android.os.Handler;

import com.jaltevia.JalteVia;
import com.jaltevia.JalteViaEventListener;
import com.evvavo.sdk.android.AdsLogger;
import com.evvavo.sdk.android.datasource.dataobjects.ExternalBannerInfo;

/**
 * Wraps the JalteVia SDK as an external video banner controller.
 */
public class JalteViaBannerController extends ExternalVideoBannerController {

	String jalteViaId;
	boolean configured = false;

	public JalteViaBannerController(Activity activity,
			ExternalBannerInfo externalBannerInfo) {
		this.activity = activity;
		this.externalBannerInfo = externalBannerInfo;
		this.handler = new Handler();

		// The "app_id" network setting is read once here and passed to JalteVia.init on each load
		// that finds no ad available.
		jalteViaId = (String) externalBannerInfo.getNetworkSettings().get(
				"app_id");
	}

	@Override
	public void loadBanner(ExternalVideoAdListener parentAdListener) {
		adListener = parentAdListener;
		shouldNotify = true;
		// Each load replaces the process-wide JalteVia listener with one bound to this
		// controller. JalteVia calls it on its own thread: each callback posts to the handler.
		JalteVia.setEventListener(new JalteViaEventListener() {

			@Override
			public void onAdAvailable() {
				postReceivedAd();
				AdsLogger.Log("JalteVia Available ");
			}

			@Override
			public void onAdUnavailable() {
				handler.post(new Runnable() {
					public void run() {
						adListener.onFailedToReceiveAd();
						// Cleared after the failure is delivered, on the handler thread.
						shouldNotify = false;
					}
				});
				AdsLogger.Log("JalteVia Unavailable ");
			}

			@Override
			public void onAdStart() {
				handler.post(new Runnable() {
					public void run() {
						adListener.onVideoStarted();
					}
				});
				AdsLogger.Log("JalteVia AdStart");
			}

			@Override
			public void onAdEnd() {
				handler.post(new Runnable() {
					public void run() {
						adListener.onClose();
					}
				});
				AdsLogger.Log("JalteVia AdEnd");

			}

			@Override
			public void onView(final boolean finished) {
				handler.post(new Runnable() {
					public void run() {
						// onShow always comes first; onVideoFinished follows only when JalteVia
						// reports the view as finished.
						adListener.onShow();
						if (finished) {
							adListener.onVideoFinished();
						}
					}
				});
				AdsLogger.Log("JalteVia VideoView");
			}

		});
		// The delayed failure is armed before init, so it is already pending if init throws; a
		// failed init is only logged.
		if (!JalteVia.isAdAvailable()) {
			try {
				postDelayFailedToReceived();
				JalteVia.init(activity, jalteViaId);
				configured = true;
			} catch (Exception e) {
				AdsLogger.error("JalteVia initialisation error: ", e);
				configured = false;
			}
		} else {
			postReceivedAd();
			AdsLogger.Log("JalteVia Available ");
		}

	}

	@Override
	public void showBanner() {
		try {
			// Playback errors are logged and no listener callback is made.
			JalteVia.playAd(activity);
		} catch (Exception e) {
			AdsLogger.error("JalteVia banner error: ", e);
		}
	}

}
