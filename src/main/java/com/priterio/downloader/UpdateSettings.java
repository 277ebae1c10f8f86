package com.priterio.downloader;

/**
 * Settings allows to configure the Downloader, through the fields enabled and updateUrl
 */
public final class UpdateSettings {
	/** Allows to start or not the Downloader. */
	public static boolean enabled = false;

	/** The url where the updates are. */
	public static String updateUrl = "http://downloads.example/split";
}
