package com.priterio.downloader;

import android.content.Context;

import java.io.File;

/**
 * The folders under the app's storage where the downloaded game data lives: "" the root, "tmp"
 * for the download, and "assets/", "drawable/", "raw/" as the zip lays them out.
 */
final class StorageFolders {
	private StorageFolders() {
	}

	/** The folder, created when missing. */
	static File getFolder(Context context, String name) {
		// For example, "tmp" gives files/gamedata/tmp, and "" gives files/gamedata itself.
		File folder = new File(context.getFilesDir(), "gamedata/" + name);
		if (!folder.isDirectory()) {
			// The result of mkdirs is not checked, so the returned folder may not exist.
			folder.mkdirs();
		}
		return folder;
	}
}
