/*
 * Builds one fixed-height row for the billing option grid. An inner panel holds a left icon, a
 * scrolling title, a bold price and a right-hand icon. A badge is overlaid on the outer view's
 * top-right corner. After construction only the icon, title and price change, through the three
 * setters. The constructor casts its context to MoActivity, so any other context type throws
 * ClassCastException.
 */
package com.priterio.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterio.BillingOption;
import com.priterio.MoActivity;

//リスト表示拡張
public final class ProductItemView extends RelativeLayout
{

	private MoActivity activity;
	/**
	 * Scratch params reused while building. Every child gets a new instance before assignment, so
	 * no two children share one object.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	private RelativeLayout container;
	private ImageView iconView;
	private TextView titleView;
	private TextView priceView;
	private ImageView rightIcon;
	private ImageView badgeIcon;

	public ProductItemView(Context context)
	{
		super(context);
		activity = (MoActivity)context;
		// The row height is fixed by PurchaseStyle.itemHeight, while the width fills the grid
		// column.
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BillingOption.dpToPx(PurchaseStyle.itemHeight));
		setLayoutParams(layoutParams);
		container = new RelativeLayout(this.activity);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		int marginSize = BillingOption.dpToPx(1);
		// A 1-unit margin on each side insets the panel, leaving a thin gap between it and the
		// outer view's edges.
		layoutParams.setMargins(marginSize, marginSize, marginSize, marginSize);
		container.setLayoutParams(layoutParams);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setBackgroundColor(-1447447);

		iconView = new ImageView(this.activity);
		layoutParams = new RelativeLayout.LayoutParams(BillingOption.dpToPx(PurchaseStyle.iconWidth), BillingOption.dpToPx(PurchaseStyle.iconHeight));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.leftMargin = BillingOption.dpToPx(10);
		iconView.setLayoutParams(layoutParams);
		container.addView(iconView);

		titleView = new TextView(this.activity);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// The left edge is iconWidth + 15, and the icon itself starts 10 in from the left. For
		// example, with an icon width of 40, the icon ends at 50 and the title starts at 55,
		// leaving a gap of 5 (before dpToPx conversion).
		layoutParams.leftMargin = BillingOption.dpToPx(PurchaseStyle.iconWidth + 15);
		layoutParams.topMargin = BillingOption.dpToPx(3);
		layoutParams.rightMargin = BillingOption.dpToPx(PurchaseStyle.titleRightMargin);
		titleView.setLayoutParams(layoutParams);
		titleView.setTextColor(-7763575);
		titleView.setTextSize(PurchaseStyle.smallTextSize * DialogManager.textScale);
		// A single-line TextView scrolls its marquee only while selected, so this line is what
		// starts the title moving. A limit of -1 repeats the scroll without end.
		titleView.setSelected(true);
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setMarqueeRepeatLimit(-1);
        titleView.setSingleLine(true);
		container.addView(titleView);

		priceView = new TextView(this.activity);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The price is pinned to the panel's right edge, 5 units in, on the same top offset as the
		// title.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.rightMargin = BillingOption.dpToPx(5);
		layoutParams.topMargin = BillingOption.dpToPx(3);
		priceView.setLayoutParams(layoutParams);
		priceView.setTextColor(-30720);
		priceView.setTypeface(null, Typeface.BOLD);
		priceView.setTextSize(PurchaseStyle.smallTextSize * DialogManager.textScale);

		container.addView(priceView);

		rightIcon = new ImageView(this.activity);
		layoutParams = new RelativeLayout.LayoutParams(BillingOption.dpToPx(PurchaseStyle.rightIconWidth), BillingOption.dpToPx(PurchaseStyle.rightIconHeight));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// The offset is the badge width plus 2, which keeps this icon clear of the badge in the
		// corner.
		layoutParams.rightMargin = BillingOption.dpToPx(PurchaseStyle.badgeWidth + 2);
		layoutParams.topMargin = BillingOption.dpToPx(3);
		rightIcon.setLayoutParams(layoutParams);
		container.addView(rightIcon);

		// The panel is added before the badge, and RelativeLayout draws children in the order they
		// were added. The badge is therefore drawn on top of the panel.
		addView(container);

		// The badge is a child of the outer view, not of the panel, so it ignores the panel's
		// 1-unit margin and reaches the very corner.
		badgeIcon = new ImageView(this.activity);
		layoutParams = new RelativeLayout.LayoutParams(BillingOption.dpToPx(PurchaseStyle.badgeWidth), BillingOption.dpToPx(PurchaseStyle.badgeHeight));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// Together with ALIGN_PARENT_RIGHT this pins the badge to the top-right corner.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		badgeIcon.setLayoutParams(layoutParams);
		addView(badgeIcon);
	}

	/**
	 * Replaces the left icon; passing null clears it.
	 */
	public final void setIcon(Drawable drawable) {
		iconView.setImageDrawable(drawable);
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	public final void setPrice(String price) {
		priceView.setText(price);
	}
}
