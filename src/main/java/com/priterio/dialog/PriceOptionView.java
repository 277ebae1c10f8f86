package com.priterio.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterio.BillingOption;
import com.priterio.LangLoader;
import com.priterio.MoActivity;
import com.priterio.ResManager;
import com.priterio.ui.MScreen;
import com.priterio.ui.PaymentMethod;

/**
 * A horizontal row with two equally weighted orange buttons: a price button with text and an icon,
 * then a detail button with text, separated by a spacer.
 */
public final class PriceOptionView extends LinearLayout {
    /**
     * Container of button, icon and text.
     */
    LinearLayout priceContainer;
    /**
     * Container of the second button and its text.
     */
    LinearLayout detailContainer;
    /**
     * Activity that this option is displayed within.
     */
    private MoActivity activity;
    /**
     * Button icon of this purchase options.
     */
    private ImageView iconView;
    /**
     * Text of the first button.
     */
    TextView priceText;
    /**
     * Text of the second button.
     */
    TextView detailText;
    /**
     * Layout parameter for this control.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Horizontal space between two buttons.
     */
    private LinearLayout spacer;

    /**
     * Creates new instance of this class.
     *
     * @param context activity that this purchase options view will be displayed within.
     */
    public PriceOptionView(Context context) {
        super(context);

        // The context must be a MoActivity, or this cast throws ClassCastException.
        activity = (MoActivity) context;

        // Create root layout
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(BillingOption.dpToPx(15), BillingOption.dpToPx(5)
                , BillingOption.dpToPx(15), BillingOption.dpToPx(10));

        // Weight sum 25 in landscape, with 7 + 2 + 7 = 16, leaves 9 units empty, so the buttons
        // take 28% each. Portrait uses 15 with 7 + 1 + 7, so the row is filled exactly.
        if (MoActivity.mInstance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setWeightSum(25.0f);
        } else {
            setWeightSum(15.0f);
        }
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Create container buttons
        priceContainer = new LinearLayout(activity);
        int height = BillingOption.dpToPx(PurchaseStyle.buttonHeight);
        // Width 0 with weight 7 makes the width come from the share of the weight sum, not from
        // the content.
        layoutParams = new LinearLayout.LayoutParams(0, height);
        layoutParams.weight = 7;
        priceContainer.setLayoutParams(layoutParams);

        priceContainer.setGravity(Gravity.CENTER);

        priceContainer.setBackgroundColor(0xFFFF8800);
        priceContainer.setClickable(true);
        // Create button text field
        priceText = new TextView(activity);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        priceText.setLayoutParams(layoutParams);
        priceText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        priceText.setSingleLine(true);
        // -1 makes the marquee scroll forever once the text is focused or selected and too long to
        // fit.
        priceText.setMarqueeRepeatLimit(-1);
        priceText.setTextColor(Color.WHITE);
        // The text size is scaled by the global textScale, so it must be set before this view is
        // built.
        priceText.setTextSize(PurchaseStyle.tinyTextSize * DialogManager.textScale);
        String text = LangLoader.getString(25);
        // A trailing space separates the label from the icon added next.
        priceText.setText(text + " ");
        priceContainer.addView(priceText);

        // Create button icon
        iconView = new ImageView(activity);
        final int width = BillingOption.dpToPx(PurchaseStyle.iconWidth);
        height = BillingOption.dpToPx(PurchaseStyle.iconHeight);
        layoutParams = new LinearLayout.LayoutParams(width, height);
        iconView.setLayoutParams(layoutParams);

        iconView.setImageDrawable(ResManager.getInstance().getDrawableByID(MScreen.str_shop_iconM_White));
        priceContainer.addView(iconView);

        // Add button to root layout
        addView(priceContainer);

        // Create spacing view
        spacer = new LinearLayout(activity);
        layoutParams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        if (MoActivity.mInstance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.weight = 2;
        } else {
            layoutParams.weight = 1;
        }
        spacer.setLayoutParams(layoutParams);
        addView(spacer);

        // Create second button
        detailContainer = new LinearLayout(activity);
        height = BillingOption.dpToPx(PurchaseStyle.buttonHeight);
        layoutParams = new LinearLayout.LayoutParams(0, height);
        layoutParams.weight = 7;
        detailContainer.setLayoutParams(layoutParams);
        detailContainer.setGravity(Gravity.CENTER);
        detailContainer.setBackgroundColor(0xFFFF8800);
        detailContainer.setClickable(true);
        // Create button text field
        detailText = new TextView(activity);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        detailText.setLayoutParams(layoutParams);
        detailText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        detailText.setSingleLine(true);
        detailText.setMarqueeRepeatLimit(-1);
        detailText.setTextColor(Color.WHITE);
        detailText.setTextSize(PurchaseStyle.tinyTextSize * DialogManager.textScale);
        detailText.setText(LangLoader.getString(31));
        detailContainer.addView(detailText);

        addView(detailContainer);
    }

    /**
     * Takes the payment method of the selected billing option: PayPal for a "paypal" option, SMS
     * otherwise.
     */
    public static void updateOptionValue() {
        BillingOption option = MoActivity.con.getBillingItems().findItem(MScreen.current_indexBillingOption);
        MScreen.typePurchase = (option != null && option.getType().equalsIgnoreCase("paypal"))
                ? PaymentMethod.PAYPAL : PaymentMethod.SMSFreeminum;
    }

    /**
     * Gets price number offset.
     *
     * @return always 0.
     */
    public static int getDefaultOffset() {
        // Always 0.
        return 0;
    }

    /**
     * Hides the spacer and the second button.
     */
    public final void hideExtras() {
        // Hiding with GONE removes both views from the layout, so the price button keeps its
        // weight of 7 within the unchanged weight sum.
        spacer.setVisibility(GONE);
        detailContainer.setVisibility(GONE);
    }

    /**
     * Sets listener for click event.
     *
     * @param listener listener that will be called when this view is clicked.
     */
    public final void setButtonClickListener(View.OnClickListener listener) {
        priceContainer.setOnClickListener(listener);
        // The touch listener is attached only together with a click listener, so a price button
        // with no click listener shows no touch feedback.
        priceContainer.setOnTouchListener(touchListener);
    }

    /**
     * Listener for modifying button appearance to give visual touch feedback.
     */
    private OnTouchListener touchListener = new TabTouchListener(this);
}
