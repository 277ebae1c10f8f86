/*
 * Builds one fixed-height list row in code: an icon on the left, a scrolling title next to it, and
 * a bold subtitle and an arrow near the right edge, all inside an inner container. A corner image
 * is pinned to the outer row's top-right, outside that container. The constructor builds the whole
 * layout, and the setters only fill the icon, texts and images afterwards. Sizes come from
 * PurchaseStyle values in dp, converted by BillingOption.dpToPx.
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

public final class ListItemView extends RelativeLayout {
    private MoActivity activity;
    private ImageView iconView;
    private ImageView cornerView;
    private RelativeLayout.LayoutParams params;
    private ImageView arrowView;
    private TextView titleView;
    private TextView subtitleView;
    private RelativeLayout container;
    
    public ListItemView(Context context) {
        super(context);
        // The context must be a MoActivity, or this cast throws ClassCastException.
        activity = (MoActivity)context;
        params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, BillingOption.dpToPx(PurchaseStyle.itemHeight));
        setLayoutParams(params);
        container = new RelativeLayout(activity);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The inner container is inset by 1 dp on every side within the row.
        int pad = BillingOption.dpToPx(1);
        params.setMargins(pad,pad,pad,pad);
        container.setLayoutParams(params);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setBackgroundColor(-1447447);
        iconView = new ImageView(activity);
        params = new LayoutParams(BillingOption.dpToPx(PurchaseStyle.iconWidth), BillingOption.dpToPx(PurchaseStyle.iconHeight));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.leftMargin = BillingOption.dpToPx(10);
        iconView.setLayoutParams(params);
        container.addView(iconView);
        titleView = new TextView(activity);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The title starts 15 dp past the icon's width. With the icon's 10 dp left margin, that
        // leaves a 5 dp gap: an iconWidth of 40 puts the icon at 10–50 dp and the title at 55 dp.
        params.leftMargin = BillingOption.dpToPx(PurchaseStyle.iconWidth+15);
        params.topMargin = BillingOption.dpToPx(3);
        params.rightMargin = BillingOption.dpToPx(PurchaseStyle.textRightMargin);
        titleView.setLayoutParams(params);
        titleView.setTextColor(-7763575);
        // setTextSize(float) uses sp, so the size scales with the user's font setting as well as
        // DialogManager.textScale.
        titleView.setTextSize(PurchaseStyle.smallTextSize * DialogManager.textScale);
        // A marquee scrolls only while the view is selected, and a repeat limit of -1 makes it
        // repeat forever.
        titleView.setSelected(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setSingleLine(true);
        container.addView(titleView);
        subtitleView = new TextView(activity);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The subtitle's right margin clears the arrow's width plus the corner width and 5 dp, so
        // it ends left of the arrow. The arrow itself sits cornerWidth + 2 dp from the edge.
        params.rightMargin = BillingOption.dpToPx(PurchaseStyle.cornerWidth+5) + BillingOption.dpToPx(PurchaseStyle.arrowWidth);
        params.topMargin = BillingOption.dpToPx(3);
        subtitleView.setLayoutParams(params);
        subtitleView.setTextColor(-30720);
        subtitleView.setTypeface(null, Typeface.BOLD);
        subtitleView.setTextSize(PurchaseStyle.smallTextSize * DialogManager.textScale);
        container.addView(subtitleView);
        arrowView = new ImageView(activity);
        params = new LayoutParams(BillingOption.dpToPx(PurchaseStyle.arrowWidth), BillingOption.dpToPx(PurchaseStyle.arrowHeight));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.rightMargin = BillingOption.dpToPx(PurchaseStyle.cornerWidth+2);
        params.topMargin = BillingOption.dpToPx(3);
        arrowView.setLayoutParams(params);
        container.addView(arrowView);
        addView(container);
        
        // Added to the outer row after the container, so it is drawn on top of it, in the
        // top-right corner.
        cornerView = new ImageView(activity);
        params = new LayoutParams(BillingOption.dpToPx(PurchaseStyle.cornerWidth), BillingOption.dpToPx(PurchaseStyle.cornerHeight));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        cornerView.setLayoutParams(params);
        addView(cornerView);
    }

    public final void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }
    public final void setTitle(String title) {
        titleView.setText(title);
    }
    public final void setArrow(Drawable drawable) {
        arrowView.setImageDrawable(drawable);
    }
    public final void setSubtitle(String title) {
        subtitleView.setText(title);
    }
    public final void setCorner(Drawable drawable) {
        cornerView.setImageDrawable(drawable);
    }
}
