/*
 * Callback contract for a video banner, covering load success or failure, opening, closing, and
 * video start and completion.
 */
package com.evvavo.sdk.android;

import com.evvavo.sdk.android.datasource.responce.BaseResponse;

public interface IVideoBannerListener {
	public void onBannerLoaded();
	public void onBannerLoadError( BaseResponse error);
	public void onBannerOpen();
	public void onBannerClose() ;
	public void onVideoStarted();
	public void onVideoCompleted();
	
}
