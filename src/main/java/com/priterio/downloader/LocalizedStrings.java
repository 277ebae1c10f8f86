/*
 * Loads the app's UI strings for one locale from a data file packed inside its own APK, and hands
 * them out through static getters. loadLanguage reads a header, picks a language index by matching
 * the locale, then reads every string of every language in order and keeps only the chosen
 * language's strings in the static array shared by all instances. Each getter reads one fixed slot
 * of that array and returns an English default when the slot is null or blank, so the getters also
 * work before loading or after it fails.
 */
package com.priterio.downloader;

import android.content.Context;

import com.priterio.BillingOption;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.jar.JarFile;

/**
 * @ Support multipal language by using .dat file.
 * 
 */
public final class LocalizedStrings {

	/** context - Keep the context. */
	private Context context;
	
	/** strings - Keep strings. */
	private static String[] strings = new String[15];
	
	/** dataStream - Keep the InputStream where the data is. */
	private static DataInputStream dataStream;
	
	/** resourceStream - Keep resourceStream. */
	private static InputStream resourceStream;
	
	/** languageFileName - Keep the language File Name. */
	private String languageFileName = "priterio_lang_split.dat";

	/**
	 * Constructor
	 * @ Create a new LocalizedStrings object.
	 * @ Param context
	 */
	public LocalizedStrings(Context context) {
		this.context = context;
	}

	/**
	 * @ Get exit label.
	 */
	public static String getExitLabel() {
		// Every getter follows this pattern: an unset slot, a blank one such as "  ", or one
		// skipped by the "x" marker during loading all give the hard-coded English text instead.
		String s = "";
		try {
			s = strings[0];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "Exit";
		return s;
	}

	/**
	 * @ Get check label.
	 */
	public static String getCheckLabel() {
		String s = "";
		try {
			s = strings[1];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "Check";
		return s;
	}

	/**
	 * @ Get retry label.
	 */
	public static String getRetryLabel() {
		String s = "";
		try {
			s = strings[2];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "Retry";
		return s;
	}

	/**
	 * @ Get download label.
	 */
	public static String getDownloadLabel() {
		String s = "";
		try {
			s = strings[3];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "Download";
		return s;
	}

	/**
	 * @ Get trun on wifi label.
	 */
	public static String getTurnOnWifiLabel() {
		String s = "";
		try {
			s = strings[4];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "Turn On Wifi";
		return s;
	}

	/**
	 * @ Get error label.
	 */
	public static String getErrorLabel() {
		String s = "";
		try {
			s = strings[5];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "ERROR";
		return s;
	}

	/**
	 * @ Get updating message.
	 */
	public static String getUpdatingMessage() {
		String s = "";
		try {
			s = strings[6];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "Game Updating. Please wait...";
		return s;
	}

	/**
	 * @ Get update needed title.
	 */
	public static String getUpdateNeededTitle() {
		String s = "";
		try {
			s = strings[7];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "Game Update Needed";
		return s;
	}

	/**
	 * @ Get no internet message.
	 */
	public static String getNoInternetMessage() {
		String s = "";
		try {
			s = strings[8];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "Please check your Internet connection and try again.";
		return s;
	}

	/**
	 * @ Get update failed title.
	 */
	public static String getUpdateFailedTitle() {
		String s = "";
		try {
			s = strings[9];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "Update Failed";
		return s;
	}

	/**
	 * @ Get update failed message.
	 */
	public static String getUpdateFailedMessage() {
		String s = "";
		try {
			s = strings[10];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "An error has occurred when updating game. Please try again later.";
		return s;
	}

	/**
	 * @ Get unsupported title.
	 */
	public static String getUnsupportedTitle() {
		String s = "";
		try {
			s = strings[11];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "Unsupported Device";
		return s;
	}

	/**
	 * @ Get unsupported message.
	 */
	public static String getUnsupportedMessage() {
		String s = "";
		try {
			s = strings[12];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "Sorry, we haven't supported your device yet.";
		return s;
	}

	/**
	 * @ Get notice title.
	 */
	public static String getNoticeTitle() {
		String s = "";
		try {
			s = strings[13];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "Notice Connect";
		return s;
	}

	/**
	 * @ Get download 3G message.
	 */
	public static String getDownload3GMessage() {
		String s = "";
		try {
			s = strings[14];
		} catch (Exception e) {
		}
		if (s == null || s.trim().length() <= 0)
			s = "You are using 3G to download game.";
		return s;
	}

	/**
	 * @ Load the strings for the given locale from the .dat file inside the APK.
	 */
	public final boolean loadLanguage(String localeLanguage, String localeCountry) {
		int languageCount = 0;
		int languageIndex = 0;
		int stringCount = 0;
		JarFile jarfile = null;
		boolean loaded = false;
		try {
			// The package code path is the APK itself, so it opens as a jar and the raw resource
			// is read directly as an entry under res/raw.
			jarfile = new JarFile(context.getPackageCodePath());
			resourceStream = jarfile.getInputStream(jarfile
					.getJarEntry("res/raw/" + languageFileName));
			dataStream = new DataInputStream(resourceStream);
			// header
			dataStream.readUTF();
			languageCount = dataStream.readInt();
			languageIndex = 0;
			stringCount = dataStream.readInt();
			// A code such as "en-US" matches only when both language and country match, while a
			// plain "en" matches on language alone. Later matches override earlier ones, and with
			// no match the index stays 0, the first language in the file.
			for (int lang = 0; lang < languageCount; lang++) {
				String[] parts = dataStream.readUTF().trim().split("-");
				if (parts.length > 1) {
					if (parts[0].equalsIgnoreCase(localeLanguage)
							&& parts[1].equalsIgnoreCase(localeCountry))
						languageIndex = lang;
				} else if (parts[0].equalsIgnoreCase(localeLanguage)) {
					languageIndex = lang;
				}
			}

			BillingOption.debugPrint("Sam - MbizLanguage - loadLanguage - localeLanguage=" + localeLanguage
					+ " - localeCountry=" + localeCountry + " - langNumber=" + languageCount
					+ " - indexLang=" + languageIndex);
			// Only means the header was read; the second block can still turn this back to false.
			loaded = true;
		} catch (Exception exception) {
			BillingOption.debugPrint("Sam - MbizLanguage - loadLanguage - ERROR1:" + exception);
		}
		try {
			// The strings are laid out language by language, stringCount values each, so the
			// reader has to pass over earlier languages to reach the chosen one. For example, with
			// 3 languages, 15 strings and index 1, values 16 to 30 are kept. If the first block
			// failed before the counts were read, languageCount is 0 and this loop is skipped.
			for (int lang = 0; lang < languageCount; lang++) {
				for (int index = 0; index < stringCount; index++) {
					String value = dataStream.readUTF().trim();
					// A value of "x" leaves its slot as it was, so the getter falls back to its
					// default unless an earlier load filled the slot.
					if (lang == languageIndex && !value.equals("x"))
						strings[index] = value;
				}

			}

		} catch (Exception exception1) {
			BillingOption.debugPrint("Sam - MbizLanguage - loadLanguage - ERROR2:" + exception1);
			loaded = false;
		}
		// Closing runs whether or not loading succeeded; any failure here is ignored and does not
		// change the result.
		try {
			if (dataStream != null)
				dataStream.close();
			if (resourceStream != null)
				resourceStream.close();
			if (jarfile != null)
				jarfile.close();
		} catch (Exception ignore) {
		}
		// The streams are static, so they are cleared to keep nothing open for the next call.
		dataStream = null;
		resourceStream = null;
		System.gc();
		return loaded;
	}
}
