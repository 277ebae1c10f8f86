/*
 * Full-screen help view for the purchase flow. The constructor creates and styles every child view
 * and its layout params but adds none of them; rebuildLayout detaches them all, reassembles the
 * tree and fills in the title and body text. The tree is a back button row above a content area
 * holding a title bar, a divider over a scrolling body, and a footer strip. The body is HTML from
 * the language strings with its placeholders filled in. Tapping back returns to the price list or
 * the purchase screen, depending on the current screen index.
 */
package com.priterio.dialog;

import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priterio.MoActivity;
import com.priterio.ResManager;
import com.priterio.TransactionLogger;
import com.priterio.ui.MScreen;

/**
 * @hide
 */
public final class PurchaseHelpView extends LinearLayout implements View.OnClickListener {
	/**
	 * The most recently constructed instance; it becomes the back row's click listener.
	 */
	private static PurchaseHelpView current;
	private MoActivity activity;
	private LayoutParams rootParams;
	private RelativeLayout.LayoutParams contentParams,titleBarParams,footerParams,bodyParams,backButtonParams,backRowParams;
	private LayoutParams titleParams,scrollParams;
	private StateButton backButton;
	private RelativeLayout rootRow, contentLayout;
	private LinearLayout titleBar, bodyLayout, footerBar, backRow, dividerView;
	private ScrollView bodyScroll;
	private TextView titleText, bodyText;
	private LayoutParams dividerParams;

	public PurchaseHelpView(MoActivity context) {
		
		super(context);
		// Any exception during construction is caught and printed to standard output instead of
		// being thrown.
		try {
		current = this;
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.TOP | Gravity.FILL);
		this.setBackgroundColor(PurchaseStyle.backgroundColor);
		activity = context;

		rootRow = new RelativeLayout(context);
		rootRow.setBackgroundColor(PurchaseStyle.backgroundColor);
		// The back row spans the full width with its content's height and is centered
		// horizontally.
		rootParams = new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
 
		rootParams.gravity = Gravity.CENTER_HORIZONTAL;

		contentLayout = new RelativeLayout(context);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		contentLayout.setBackgroundColor(PurchaseStyle.backgroundColor);
		contentParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The content area is pinned to the bottom with dp margins converted to pixels; for
		// example, 10 dp at density 2.0 becomes 20 px.
		contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentParams.bottomMargin = dpToPx(PurchaseStyle.bottomSpacing);
		contentParams.leftMargin = dpToPx(PurchaseStyle.leftSpacing);
		contentParams.topMargin = dpToPx(0);
		contentParams.rightMargin = dpToPx(PurchaseStyle.rightSpacing);

		dividerView = new LinearLayout(context);
		dividerView.setOrientation(VERTICAL);
		dividerView.setBackgroundColor(PurchaseStyle.dividerColor);
		// The divider spans the full width and is 3 dp high.
		dividerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				dpToPx(3));

		titleBar = new LinearLayout(context);
		titleBar.setOrientation(VERTICAL);
		// The ids let the body's BELOW and ABOVE rules refer to the title bar and the footer.
		titleBar.setId(2131204504);
		titleBar.setBackgroundColor(PurchaseStyle.whiteColor);
		titleBarParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		footerBar = new LinearLayout(context);
		footerBar.setOrientation(VERTICAL);
		footerBar.setId(2131204505);
		footerBar.setBackgroundColor(PurchaseStyle.accentColor);
		footerParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				dpToPx(PurchaseStyle.footerHeight));
		// The footer strip is pinned to the bottom and is footerHeight dp high, 4 dp by default.
		footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		bodyLayout = new LinearLayout(context);
		bodyLayout.setOrientation(VERTICAL);
		bodyParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The body fills the space between the title bar and the footer.
		bodyParams.addRule(RelativeLayout.BELOW, titleBar.getId());
		bodyParams.addRule(RelativeLayout.ABOVE, footerBar.getId());

		backButton = new StateButton(context,ResManager.getInstance().getDrawableByID("tnbbackbuttonup"),ResManager.getInstance().getDrawableByID("tnbbackbuttondown"));
		// The button is 2 dp wider and 1 dp shorter than the style's back button size; with an
		// offset of 0 that gives 27 by 24 dp.
		backButtonParams = new RelativeLayout.LayoutParams(dpToPx(PurchaseStyle.backButtonWidth+2), dpToPx(PurchaseStyle.backButtonHeight-1));
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setGravity(Gravity.LEFT);
		backButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		backButton.setLayoutParams(backButtonParams);

		backRowParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		backRowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backRow = new LinearLayout(context);
		backRow.setOrientation(VERTICAL);
		backRow.setGravity(Gravity.LEFT);
		// The right padding doubles rightSpacing with a shift, so 10 becomes 20 dp; the bottom
		// padding is textBottomPadding plus one, 11 dp by default.
		backRow.setPadding(dpToPx(PurchaseStyle.leftSpacing), dpToPx(PurchaseStyle.topSpacing),
				dpToPx((PurchaseStyle.rightSpacing << 1)), dpToPx(PurchaseStyle.textBottomPadding + 1));
		// The whole row is clickable, so a tap beside the button also goes back; onClick accepts
		// either view.
		backRow.setOnClickListener(current);
		backRow.setBackgroundColor(PurchaseStyle.backgroundColor);

		// The large text appearance is only a starting point; the color and size set below
		// override it.
		titleText = new TextView(context, null,
				android.R.attr.textAppearanceLarge);
		titleParams = new LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.LEFT;
		titleText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		titleText.setGravity(Gravity.LEFT);
		titleText.setTextColor(PurchaseStyle.accentColor);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setSelected(true);
		// Single-line mode with an end ellipsis keeps a long title to one row.
		titleText.setSingleLine(true);
		// setTextSize takes pixels here, so the dp style value is converted first.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.bodyTextSize));

		bodyText = new TextView(context, null,
				android.R.attr.textAppearanceMedium);
		bodyText.setTextColor(PurchaseStyle.subtextColor);
		bodyText.setGravity(Gravity.LEFT);
		bodyText.setLayoutParams(new LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.smallTextSize));

		bodyScroll = new ScrollView(activity);
		bodyScroll.setLayoutParams(new LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// fillViewport stretches the body text to the scroll view's height when the text is short.
		bodyScroll.setFillViewport(true);
		bodyScroll.setBackgroundColor(PurchaseStyle.whiteColor);
		scrollParams = new LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		}catch (Exception e) {
			System.out.println("Jordan - MbizPurchaseHelpMenu - ERRORS: "+e);
		}
	}

	/**
	 * Converts dp to pixels with the display density and adds 0.5 before truncating, which rounds
	 * to nearest: 25 dp at density 1.5 gives 37.5 + 0.5, so 38 px.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return (int) (dp * displayMetrics.density + 0.5f);
	}

	/**
	 * Replaces every occurrence by searching again from the start after each replacement, so
	 * callers must pass a non-empty pattern that does not occur in replaceEntry. Example: "id
	 * [UserID]." with "[UserID]" replaced by "AB12" gives "id AB12.".
	 */
	private static String replaceAllOccurrences(String full, String pattern,
			String replaceEntry) {
		int index = full.indexOf(pattern);
		while (index >= 0) {
			full = new StringBuilder(full.substring(0, index)).append(replaceEntry)
					.append(full.substring(index + pattern.length(), full.length()))
					.toString();
			index = full.indexOf(pattern);
		}
		return full;
	}

	/**
	 * Re-applies the paddings, empties every container and adds the children back in a fixed
	 * order, so it can be called more than once.
	 */
	public final void rebuildLayout() {

		MoActivity.mInstance.getResources().getConfiguration();

		contentLayout.setPadding(
				dpToPx(PurchaseStyle.leftSpacing),
				dpToPx(0),
				dpToPx(PurchaseStyle.rightSpacing),
				dpToPx(PurchaseStyle.bottomSpacing));
		titleBar.setPadding(
				dpToPx(PurchaseStyle.textLeftPadding),
				dpToPx(PurchaseStyle.textTopPadding),
				dpToPx(PurchaseStyle.textRightPadding),
				dpToPx(PurchaseStyle.textBottomPadding));
		bodyText.setPadding(
				dpToPx(PurchaseStyle.textLeftPadding),
				dpToPx(PurchaseStyle.textTopPadding),
				dpToPx(PurchaseStyle.textRightPadding),
				dpToPx(PurchaseStyle.textBottomPadding));

		// Every container is cleared before any addView, because adding a view that still has a
		// parent throws IllegalStateException.
		this.removeAllViews();
		rootRow.removeAllViews();

		backRow.removeAllViews();
		contentLayout.removeAllViews();
		titleBar.removeAllViews();
		bodyLayout.removeAllViews();
		footerBar.removeAllViews();

		bodyScroll.removeAllViews();
		backRow.addView(backButton, backButtonParams);

		rootRow.addView(backRow, backRowParams);
		titleBar.addView(titleText, titleParams);

		// bodyText is added without params, so it keeps the fill-parent params set in the
		// constructor.
		bodyScroll.addView(bodyText);

		bodyLayout.addView(dividerView, dividerParams);
		bodyLayout.addView(bodyScroll, scrollParams);

		// The body's BELOW and ABOVE rules find the title bar and footer by id, so all three must
		// be children of this same contentLayout.
		contentLayout.addView(titleBar, titleBarParams);
		contentLayout.addView(bodyLayout, bodyParams);
		contentLayout.addView(footerBar, footerParams);

		this.setBackgroundColor(PurchaseStyle.backgroundColor);
		contentLayout.setBackgroundColor(PurchaseStyle.backgroundColor);

		// In this vertical layout the back row comes first and the content area below it.
		this.addView(rootRow, rootParams);
		this.addView(contentLayout, contentParams);
		// Help text 14 has placeholders for the point icon and the user id. Each "<img>" becomes
		// the drawable from DrawableImageGetter.
		titleText.setText(MScreen.lang.getString(1));
		
		// Put the point icon and the upper-cased device id into the help text
		String button_fp = "<img>";
		String text = replaceAllOccurrences(replaceAllOccurrences(MScreen.lang.getString(14),"[FortunePointText]",button_fp),"[UserID]",new TransactionLogger(activity).getDeviceIdHash().toUpperCase());
		text = text + "<br><br>(v11.3.1)";
		// Html.fromHtml asks DrawableImageGetter for a drawable for each img tag; with a null tag
		// handler, unknown tags are ignored.
		bodyText.setText(Html.fromHtml(text, new DrawableImageGetter(), null));
	}

	/**
	 * The back button's listener is set on attach and cleared on detach, so a detached view keeps
	 * no click path into navigation.
	 */
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		backButton.setOnClickListener(this);
		contentLayout.setBackgroundColor(PurchaseStyle.backgroundColor);
	}

	/**
	 * Only the back button or back row navigate: the price list screen index reshows the price
	 * list, the final screen index shows the purchase screen, and any other index does nothing.
	 */
	public   final void onClick(View v) {
		if (v == backButton || v == backRow) {
			if (MScreen.screenIndex == MScreen.SCREEN_PRICELIST)
				MScreen.getMScreen().showPriceListScreen();
			else if (MScreen.screenIndex == MScreen.SCREEN_FINAL)
				MScreen.getMScreen().show(MScreen.SCREEN_PURCHASE);
		}
	}

	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		backButton.setOnClickListener(null);
	}

	public   final boolean onKeyDown(int keyCode, KeyEvent msg) {
		return super.onKeyDown(keyCode, msg);
	}

}
