package com.evvavo.sdk.android.datasource.responce;

/**
 * A response of the mediation core's server, as handed to IVideoBannerListener.onBannerLoadError.
 */
public class BaseResponse {
}
