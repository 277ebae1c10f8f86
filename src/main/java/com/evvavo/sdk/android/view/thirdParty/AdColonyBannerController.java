/*
 * Adapts the AdColony SDK to the ExternalVideoBannerController contract. loadBanner configures
 * AdColony once, or answers from the availability it already knows. AdColony then reports back
 * through the three listener interfaces this class implements. Availability changes are stored in
 * adAvailable and forwarded while shouldNotify is set. Ad attempt and start events are translated
 * into calls on the adListener saved by loadBanner. showBanner should follow a successful load: it
 * shows nothing, and reports nothing, when the zone's ad is not ready.
 */
package com.evvavo.sdk.android.view.thirdParty;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.evvavo.sdk.android.AdsLogger;
import com.evvavo.sdk.android.datasource.dataobjects.ExternalBannerInfo;

public class AdColonyBannerController extends ExternalVideoBannerController
		implements AdColonyAdListener, AdColonyAdAvailabilityListener,
		AdColonyV4VCListener {

	/**
	 * Holds the first controller constructed; AdColony's listeners are registered with the
	 * instance that configures the SDK.
	 */
	public static AdColonyBannerController instance;
	boolean adAvailable = false;
	AdColonyV4VCAd v4VCAd;
	AdColonyVideoAd videoAd;

	boolean configured = false;

	public AdColonyBannerController(Activity activity,
			ExternalBannerInfo externalBannerInfo) {
		// Only a construction made while instance is null records the activity, banner info and
		// handler and becomes the shared instance; later constructions leave their own fields
		// unassigned.
		if (instance == null) {
			this.activity = activity;
			this.externalBannerInfo = externalBannerInfo;
			handler = new Handler();
			instance = this;
		}
	}

	public void setExternalBannerInfo(ExternalBannerInfo info) {
		this.externalBannerInfo = info;
	}

	public void showBanner() {
		String zone_id = (String) externalBannerInfo.getNetworkSettings().get(
				"zoneid");
		// A V4VC (reward) zone needs AdColonyV4VCAd; any other zone uses AdColonyVideoAd, and both
		// take this object as their listener.
		if (AdColony.isZoneV4VC(zone_id)) {
			v4VCAd = new AdColonyV4VCAd(zone_id).withListener(this);
			if (v4VCAd.isReady()) {
				v4VCAd.show();
			}
		} else {
			videoAd = new AdColonyVideoAd(zone_id).withListener(this);
			if (videoAd.isReady()) {
				videoAd.show();
			}
		}
	}

	public void loadBanner(ExternalVideoAdListener parentAdListener) {
		adListener = parentAdListener;
		String zone_id = (String) externalBannerInfo.getNetworkSettings().get(
				"zoneid");
		String appid = (String) externalBannerInfo.getNetworkSettings().get(
				"appid");
		shouldNotify = true;
		// Configuration runs only once, and only while AdColony reports the zone as "unknown". For
		// example, a first call configures the SDK; a later call after availability turned true
		// with status "active" posts success.
		if (!configured && isUnknownStatusZone(zone_id)) {
			try {
				String version = getPackageVersion();
				String store = "google";

				AdColony.configure(this.activity, "version:" + version
						+ ",store:" + store, appid, zone_id);
				AdColony.addAdAvailabilityListener(this);
				AdColony.addV4VCListener(this);
				configured = true;
				// If the zone is still "unknown" straight after configuring, a delayed failure is
				// posted so the caller is not left waiting on an availability callback.
				if (isUnknownStatusZone(zone_id)) {
					postDelayFailedToReceived();
				}
			} catch (Exception e) {
				AdsLogger
						.error("AdColony Banner Controller initialization error: ",
								e);
				// This failure is reported directly rather than posted, and is not guarded by the
				// null check used in the other branches.
				adListener.onFailedToReceiveAd();
			}
		} else if (adAvailable && isValidStatusZone(zone_id)) {

			if (adListener != null) {
				postReceivedAd();
			}
		} else {
			if (adListener != null) {
				postFailedToReceived();
				AdsLogger.Log("AdColony banner: nothing to show");
			}
		}
	}

	/**
	 * Returns the app's versionName for the AdColony client options, falling back to "1.0" when
	 * the package lookup fails or the name is null.
	 */
	public String getPackageVersion() {
		PackageInfo info;
		String version = "1.0";
		try {
			info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			if (info != null && info.versionName != null) {
				version = info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			AdsLogger
					.error("AdColony Banner Controller initialization error: ",
							e);
		}

		return version;
	}

	private boolean isUnknownStatusZone(String zoneid) {

		String statusForZone = AdColony.statusForZone(zoneid);
		Log.d("statusForZone AdColony is ", statusForZone);

		// The literal is compared first, so a null status counts as not unknown.
		return "unknown".equals(statusForZone);
	}

	// implementation AdColonyAdAvailabilityListener methods
	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
		// The value is stored even when shouldNotify is off, so a later loadBanner can answer from
		// it; zone_id is ignored.
		adAvailable = available;
		if (shouldNotify) {
			if (available) {
				postReceivedAd();
			} else {
				postFailedToReceived();
			}
		}
	}

	// implementation AdColonyAdListener methods

	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		// A video watched to the end is finished, then closed.
		if (ad.shown()) {
			if (adListener != null) {
				adListener.onVideoFinished();
				adListener.onClose();
			}
		}
		// The checks are independent ifs, so a single finished attempt can trigger more than one
		// callback.
		if (ad.noFill() || ad.notShown()) {
			if (adListener != null) {
				postFailedToReceived();
			}
		}
		if (ad.canceled()) {
			if (adListener != null) {
				adListener.onClose();
			}
		}
		if (ad.skipped()) {
			if (adListener != null) {
				adListener.onClose();
			}
		}
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		if (adListener != null) {
			// The show event is reported before the video-start event.
			adListener.onShow();
			adListener.onVideoStarted();
		}
	}

	// implementation AdColonyV4VCListener methods
	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
		// Rewards are only logged; nothing is passed on to adListener.
		if (reward.success()) {
			AdsLogger.Log("AdColony V4VCR banner: success");
		}
		String currencyName = reward.name();
		AdsLogger.Log("AdColony V4VCR banner name: " + currencyName);
		AdsLogger.Log("AdColony V4VCR banner: reward");

	}

	boolean isValidStatusZone(String zoneid) {
		String statusForZone = AdColony.statusForZone(zoneid);
		Log.d("statusForZone AdColony is ", statusForZone);

		// A zone counts as usable while AdColony reports it as "loading" or "active".
		return "loading".equals(statusForZone) || "active".equals(statusForZone);
	}

}
