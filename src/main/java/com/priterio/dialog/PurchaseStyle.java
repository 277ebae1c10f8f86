/*
 * Shared, mutable style values for the purchase screens: colors, text sizes and dimensions in dp,
 * and spacings. Many sizes add an offset from MoActivityInf, and some are derived from other
 * fields. All of them are computed once when the class is initialized, so a later change to a base
 * field does not update the fields derived from it. Because every field is public and static, a
 * change made at runtime affects every screen that reads it.
 */
package com.priterio.dialog;

import com.priterio.MoActivityInf;

/**
 * @hide
 */
public final class PurchaseStyle
{
	/**
	 * Colors are ARGB ints, the form that setBackgroundColor and setTextColor take.
	 */
	public static int	accentColor = -30720;
	public static int	backgroundColor = -1447447;
	public static int	whiteColor = -1;
	public static int	darkColor = -14540254;
	public static int	subtextColor = -8947849;
	public static int	buttonTextColor = -13421773;
	public static int	lightTextColor = -1;
	public static int	pressedColor = -2697514;
	public static int	borderColor = -5066062;
	public static int   dividerColor = -5592406;

	/**
	 * Text sizes are dp values plus FONT_SIZE_OFFSET; the help view converts them to pixels before
	 * setting them in pixel units.
	 */
	public static int   titleTextSize = MoActivityInf.FONT_SIZE_OFFSET + 9;
	public static int   subtitleTextSize = MoActivityInf.FONT_SIZE_OFFSET + 8;
	public static int   bodyTextSize = MoActivityInf.FONT_SIZE_OFFSET + 9;
	public static int   captionTextSize = MoActivityInf.FONT_SIZE_OFFSET + 9;
	public static int   smallTextSize = MoActivityInf.FONT_SIZE_OFFSET + 8;
	public static int   tinyTextSize = MoActivityInf.FONT_SIZE_OFFSET + 9;
	
	/**
	 * Bar and icon sizes add the button offsets; with an offset of 0, backButtonWidth is 25 dp.
	 */
	public static int   buttonBarHeight = MoActivityInf.BUTTON_BAR_SIZE_OFFSET + 45;
	public static int   backButtonWidth = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 25;
	public static int   backButtonHeight = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 25;
	public static int   shopIconSize = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 25;
	public static int   helpIconSize = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 25;
	public static int   itemIconSize = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 18;
	public static int   priceIconSize = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 18;
	public static int   rightIconWidth = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 20;
	public static int   rightIconHeight = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 20;
	public static int   priceBoxWidth = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 40;
	public static int   priceBoxHeight = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 40;
	
	/**
	 * The sum counts the icon offset three times: with an offset of 0 it is 55 + 40 + 18 = 113 dp.
	 * It relies on priceBoxWidth and itemIconSize above, since static fields initialize in textual
	 * order.
	 */
	public static int   detailHeight = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 55 + priceBoxWidth + itemIconSize;
	public static int   titleBarHeight = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 55;
	public static int   itemHeight = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 50;
	public static int   gridHeight = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 40;
	public static int   dividerHeight = 3;
	/**
	 * Height of the help view's footer strip, in dp.
	 */
	public static int   footerHeight = 4;
	
	/**
	 * Spacings are in dp; the help view doubles rightSpacing for the back row's right padding.
	 */
	public static int   leftSpacing = 10;
	public static int   rightSpacing = 10;
	public static int   topSpacing = 10;
	public static int   bottomSpacing = 10;
	public static int   textLeftPadding = 15;
	public static int   textRightPadding = 15;
	public static int   textTopPadding = 10;
	public static int   textBottomPadding = 10;

	// back and help buttons, and the icons beside list rows and prices
	public static int   buttonWidth = backButtonWidth;
	/**
	 * buttonWidth and buttonHeight copy the back button size at initialization, so a later change
	 * to backButtonWidth or backButtonHeight leaves them unchanged.
	 */
	public static int   buttonHeight = backButtonHeight;
	public static int   iconWidth = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 25;
	public static int   iconHeight = MoActivityInf.BUTTON_ICON_SIZE_OFFSET + 25;
	/**
	 * Both copy shopIconSize at initialization and stay equal to it until one of them is
	 * reassigned.
	 */
	public static int   shopIconWidth = shopIconSize;
	public static int   shopIconHeight = shopIconSize;
	public static int   arrowWidth = 12;
	public static int   arrowHeight = 20;
	public static int   cornerWidth = 6;
	public static int   cornerHeight = 6;
	public static int   badgeWidth = 20;
	public static int   badgeHeight = 20;
	public static int   titleLeftMargin = 10;
	public static int   titleRightMargin = 60;
	public static int   textRightMargin = 40;

	// progress dialog
	public static int   startPadding = 15;
	public static int   endPadding = 15;
	public static int   marginLeft = 20;
	public static int   marginTop = 20;
	public static int   marginRight = 20;
	public static int   marginBottom = 20;
	/**
	 * Like the other sizes here, these are dp values.
	 */
	public static int   progressHeight = 8;
	public static int   bodyHeight = 60;

}
