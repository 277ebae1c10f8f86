package com.priterio.config;

public final class AppSettings {

	public static int seedValue = 0xf033b5f8;

	public static boolean showRate = true;

	public static String paymentLabel = "";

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
}
