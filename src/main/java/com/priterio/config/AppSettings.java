/*
 * Holds mutable display and layout settings such as sizes, margins, text sizes, colors, flags and
 * default strings. Every field is public, static and non-final, so any code in the process can
 * read or overwrite a value at runtime, and the change is seen everywhere. No field is computed;
 * each keeps its initial literal until something assigns it.
 */
package com.priterio.config;

public final class AppSettings {

	public static int seedValue = 0xf033b5f8;

	public static boolean showRate = true;

	/**
	 * Starts as an empty string and holds whatever was last assigned.
	 */
	public static String paymentLabel = "";

	/**
	 * The values in this group are plain ints with no unit stated in the code; the tab alignment
	 * is only formatting.
	 */
	public static int iconSize		 			= 64;
	public static int relativeLargeMargin 		= 25;
	public static int relativeSmallMargin  		= 36;
	public static int titleTextSize				= 27;
	public static int descriptionTextSize		= 28;
	public static int paymentLabelSize			= 28;
	public static int marginTop					= 5;
	public static int marginBottom				= 5;
	public static int marginLeft				= 5;
	public static int menuRoundSize				= 16;
	public static int buyButtonColorDefault		= 0xff033654;
	public static int tittlePriceSize			= 18;
	public static int menuIconSize				= 108;
	public static int labelIconWidth			= 40;

	/**
	 * Unlike the notice-screen group below, this group states no unit, so check how a value is
	 * used before changing it.
	 */
	public static int strokeWidth = 12;
	public static int margin = 5;
	public static int textMargin = 5;
	public static int rankMargin = 5;
	public static int pointMargin = 5;
	public static int columnWidth = 180;
	public static int columnHeight = 250;

	public static int borderStroke = 5;
	public static int borderRadius = 50;
	public static int borderRadiusTitle = 50;

	// the notice screen (NoticeLayout): sizes in dp, text sizes in sp
	public static int accentColor = 0xffffffff;
	public static int marginSmall = 18;
	public static int marginLarge = 40;
	public static int textSizeSmall = 40;
	public static int textSizeMedium = 40;
	public static int textSizeLarge = 40;
	public static int paddingLeft = 5;
	public static int paddingTop = 10;
	public static int paddingRight = 5;
	public static int paddingBottom = 5;
	public static int barWidth = 200;
	public static int barHeight = 250;
	public static int borderWidth = 10;
	public static int cornerSize = 10;
	public static int cornerSizeLarge = 10;
	public static int spacingSmall = 5;
	public static int spacingMedium = 5;
	public static int spacingLarge = 5;
	public static int buttonRadius = 16;
	public static int widthSmall = 120;
	public static int heightSmall = 48;
	public static int titleSize = 16;
	/**
	 * Starts false and is only changed by outside assignment.
	 */
	public static boolean flagEnabled = false;
	public static String defaultText = "icon_m";
}
