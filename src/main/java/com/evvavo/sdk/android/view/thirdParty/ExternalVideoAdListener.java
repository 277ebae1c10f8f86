package com.evvavo.sdk.android.view.thirdParty;

/**
 * What an external video banner controller reports to the mediation core.
 */
public interface ExternalVideoAdListener {
	/**
	 * Controllers call these through their handler, on the thread that built them.
	 */
	public void onReceiveAd();
	public void onFailedToReceiveAd();
	public void onShow();
	public void onClose();
	public void onVideoStarted();
	public void onVideoFinished();
}
