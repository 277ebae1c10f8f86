package com.evvavo.sdk.android.datasource.dataobjects;

import java.util.Map;

/**
 * The mediation core's description of one external network's banner: its settings
 * (app_id, appid, zoneid, ...).
 */
public class ExternalBannerInfo {

	private final Map<String, Object> networkSettings;

	public ExternalBannerInfo(Map<String, Object> networkSettings) {
		// Keeps the given map itself, so later changes to it show through getNetworkSettings.
		this.networkSettings = networkSettings;
	}

	public Map<String, Object> getNetworkSettings() {
		return networkSettings;
	}
}
