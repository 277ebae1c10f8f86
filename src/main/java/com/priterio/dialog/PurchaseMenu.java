/*
 * Builds and runs a full-screen purchase screen for one in-game billing item, using Android views
 * created in code. The constructor creates every view and its layout parameters but attaches none
 * of them. It picks a three-column or stacked details layout from the device orientation at that
 * moment. refreshViews must then run to empty and rebuild the whole tree and to fill the texts
 * from MScreen's language strings and the billing item at MScreen.current_indexBillingOption.
 * refreshGameMode later updates only the SMS button, its spacer and the description. Clicks go to
 * MScreen, DialogManager or PayPal depending on the shared static MScreen.typePurchase and
 * MScreen.gameMode, which are read at click time.
 */
package com.priterio.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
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
import com.priterio.ui.MScreen;
import com.priterio.ui.PaymentMethod;

/**
 * Implements OnClickListener itself, so a single onClick tells the controls apart by object
 * identity. The four buttons register it in onAttachedToWindow, and the back and help containers
 * register it once in the constructor.
 */
public final class PurchaseMenu extends LinearLayout implements View.OnClickListener{
    /**
     * Static reference to the most recently constructed menu. The constructor assigns it first, so
     * the container listeners registered later in the constructor point at this object.
     * Constructing another menu overwrites it.
     */
    private static PurchaseMenu instance;
    /**
     * The constructor context cast to MoActivity. refreshGameMode asks it for the current game
     * mode, so the context passed in must be an MoActivity.
     */
    private MoActivity activity;
    private RelativeLayout topBar;
    private LinearLayout.LayoutParams topBarParams;
    private RelativeLayout contentLayout;
    private RelativeLayout.LayoutParams contentParams;
    private LinearLayout separator;
    private LinearLayout.LayoutParams separatorParams;
    private LinearLayout titleBar;
    private RelativeLayout.LayoutParams titleBarParams;
    private LinearLayout bottomBar;
    private RelativeLayout.LayoutParams bottomBarParams;
    private LinearLayout bodyLayout;
    private RelativeLayout.LayoutParams bodyParams;
    private StateButton backButton;
    private StateButton helpButton;
    private StateButton buyButton;
    private LinearLayout.LayoutParams buyButtonParams;
    private StateButton smsButton;
    private LinearLayout.LayoutParams smsButtonParams;
    private RelativeLayout.LayoutParams backButtonParams;
    private RelativeLayout.LayoutParams backContainerParams;
    private RelativeLayout.LayoutParams helpButtonParams;
    private RelativeLayout.LayoutParams helpContainerParams;
    private LinearLayout backContainer;
    private LinearLayout helpContainer;
    private TextView titleText;
    private LinearLayout.LayoutParams titleTextParams;
    private TextView descriptionText;
    private TextView labelText;
    private TextView gameTitleText;
    private TextView priceLabel;
    private TextView priceText;
    private TextView pointsLabel;
    private TextView pointsText;
    /**
     * Scrolled content: detailsRow with its three label-over-value columns, followed by the
     * description text.
     */
    private LinearLayout infoLayout;
    private LinearLayout.LayoutParams infoParams;
    /**
     * detailsRow and the three column parameter sets are shaped by the orientation read once in
     * the constructor. refreshViews reuses them as built, so a rotation only changes this layout
     * in a newly constructed menu.
     */
    private LinearLayout detailsRow;
    private LinearLayout.LayoutParams detailsRowParams;
    private LinearLayout column1;
    private LinearLayout.LayoutParams column1Params;
    private LinearLayout column2;
    private LinearLayout.LayoutParams column2Params;
    private LinearLayout column3;
    private LinearLayout.LayoutParams column3Params;
    private ScrollView scrollView;
    private LinearLayout.LayoutParams scrollViewParams;
    /**
     * Horizontal row holding the buy button, the middleContainer spacer and the SMS button, sized
     * by weight against a weightSum set in the constructor.
     */
    private LinearLayout buttonRow;
    private LinearLayout.LayoutParams buttonRowParams;
    /**
     * Empty spacer between the two buttons, shown and hidden together with smsButton.
     */
    private LinearLayout middleContainer;
    private LinearLayout.LayoutParams middleContainerParams;
    private LinearLayout dividerBottom;
    private LinearLayout.LayoutParams dividerBottomParams;

    /**
     * Creates all child views and parameters without adding any to the tree. A caller must run
     * refreshViews before the menu shows anything.
     */
    public PurchaseMenu(Context context)
    {
        super(context);
      try {
        instance = this;
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.FILL);
        this.setBackgroundColor(PurchaseStyle.backgroundColor);

        activity = (MoActivity) context;

        topBar = new RelativeLayout(context);
        // topBar is a RelativeLayout so the back container can pin to the left edge and the help
        // container to the right edge of the same row.
        this.topBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.topBarParams.gravity = Gravity.CENTER_HORIZONTAL;

       // Content Layout
        contentLayout = new RelativeLayout(context);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT
        );
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      // Separator
        separator = new LinearLayout(context);
        separator.setOrientation(LinearLayout.VERTICAL);
        separator.setBackgroundColor(PurchaseStyle.dividerColor);

        // The separator is 3 dp tall after conversion, e.g. 3 * 2.0 + 0.5 = 6.5, truncated to 6 px
        // at density 2.0.
        separatorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                dpToPx(3)
        );
      // Title Bar
        titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.VERTICAL);
        titleBar.setBackgroundColor(PurchaseStyle.whiteColor);
        // The title bar and bottom bar get ids before bodyParams reads them through getId(). The
        // BELOW and ABOVE rules store the id value at that moment, so the two ids must be set
        // first and must differ.
        titleBar.setId(2131204504);

        titleBarParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP );
       // Bottom Bar
        this.bottomBar = new LinearLayout(context);
        this.bottomBar.setOrientation(LinearLayout.VERTICAL);
        this.bottomBar.setBackgroundColor(PurchaseStyle.whiteColor);
        this.bottomBar.setId(2131204505);

        bottomBarParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        bottomBarParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
       // Body Layout, between the title bar and the bottom bar
        bodyLayout = new LinearLayout(context);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setBackgroundColor(PurchaseStyle.whiteColor);

        bodyParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Anchored below the title bar and above the bottom bar, so the body occupies the space
        // between them inside contentLayout.
        bodyParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        bodyParams.addRule(RelativeLayout.ABOVE, this.bottomBar.getId());
       // Back
        backButton = new StateButton(
                context,
                ResManager.getInstance().getDrawableByID("tnbbackbuttonup"),
                ResManager.getInstance().getDrawableByID("tnbbackbuttondown")
        );
       // Help
        this.helpButton = new StateButton(context,
                ResManager.getInstance().getDrawableByID("tnbhelpbuttonup"),
                ResManager.getInstance().getDrawableByID("tnbhelpbuttondown")
        );
       // Buy
        buyButton = new StateButton(context, 0);
        buyButton.setGravity(Gravity.CENTER);
        buyButton.setTypeface(Typeface.DEFAULT, 0);
        // The label is looked up by index in the current language table, so the index must match
        // that table's order.
        buyButton.setText(MScreen.getMScreen().lang.getString(25));
        // The size is given in raw pixels from a dp value converted by dpToPx. It therefore scales
        // with screen density but not with the user's font-size setting.
        buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.tinyTextSize));
        buyButton.setMinimumHeight(dpToPx(35));

        buyButtonParams = new LinearLayout.LayoutParams(
                0,
                dpToPx(PurchaseStyle.buttonHeight)
        );
        buyButtonParams.gravity = Gravity.CENTER_VERTICAL;
        // Weight 7 is measured against buttonRow's weightSum; see the orientation branch that sets
        // it.
        buyButtonParams.weight = 7.0F;
       // Buy by SMS
        smsButton = new StateButton(context, 0);
        smsButton.setGravity(Gravity.CENTER);
        smsButton.setTypeface(Typeface.DEFAULT, 0);
        smsButton.setText(MScreen.getMScreen().lang.getString(31));
        smsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.tinyTextSize));
        smsButton.setMinimumHeight(dpToPx(35));

        smsButtonParams = new LinearLayout.LayoutParams(
                0,
                dpToPx(PurchaseStyle.buttonHeight)
        );
        smsButtonParams.gravity = Gravity.CENTER_VERTICAL;
        smsButtonParams.weight = 7.0F;

       // Back Button
        backButtonParams = new RelativeLayout.LayoutParams(
                dpToPx(PurchaseStyle.iconWidth + 2),
                dpToPx(PurchaseStyle.iconHeight - 1)
        );
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
        backButton.setGravity(Gravity.LEFT);
        backButton.setTypeface(Typeface.DEFAULT, 0);
        backButton.setLayoutParams(backButtonParams);
       // Help Button
        helpButtonParams = new RelativeLayout.LayoutParams(
                dpToPx(PurchaseStyle.iconWidth),
               dpToPx(PurchaseStyle.iconHeight)
        );
        helpButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT );
        this.helpButton.setGravity(Gravity.RIGHT);
        this.helpButton.setTypeface(Typeface.DEFAULT, 0);
        this.helpButton.setLayoutParams(this.helpButtonParams);
       // Back container, a larger touch area around the back button
        backContainerParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        backContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT );

        backContainer = new LinearLayout(context);
        backContainer.setOrientation(LinearLayout.VERTICAL);
        backContainer.setGravity(Gravity.LEFT);
        // The inner side, facing the screen center, gets rightSpacing shifted left by one, which
        // doubles it: rightSpacing 5 gives 10 dp before conversion.
        backContainer.setPadding(
                dpToPx(PurchaseStyle.leftSpacing),
                dpToPx(PurchaseStyle.topSpacing),
                dpToPx(PurchaseStyle.rightSpacing << 1),
                dpToPx(PurchaseStyle.textBottomPadding)
        );
        // This listener is set once and never cleared, unlike the button listeners removed in
        // onDetachedFromWindow. instance already equals this here because it was assigned at the
        // start of the constructor.
        backContainer.setOnClickListener(instance);
        backContainer.setBackgroundColor(PurchaseStyle.backgroundColor);
       // Help container, a larger touch area around the help button
        helpContainerParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        helpContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT );

        helpContainer = new LinearLayout(context);
        helpContainer.setOrientation(LinearLayout.VERTICAL);
        helpContainer.setGravity(Gravity.RIGHT);
        // Mirrors the back container: the doubled padding sits on the left, again the side facing
        // the center.
        helpContainer.setPadding(
                dpToPx(PurchaseStyle.leftSpacing << 1),
                dpToPx(PurchaseStyle.topSpacing),
                dpToPx(PurchaseStyle.rightSpacing),
                dpToPx(PurchaseStyle.textBottomPadding)
        );
        helpContainer.setOnClickListener(instance);
        helpContainer.setBackgroundColor(PurchaseStyle.backgroundColor);

        titleText = new TextView(context, null, android.R.attr.textAppearanceLarge);
        titleTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        titleTextParams.gravity = Gravity.LEFT;
        titleText.setTypeface(Typeface.DEFAULT, 0);
        titleText.setGravity(Gravity.LEFT);
        titleText.setTextColor(PurchaseStyle.accentColor);
        // The title stays on one line and is cut with an ellipsis at the end when it is too long.
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setSelected(true);
        titleText.setSingleLine(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.bodyTextSize));

        this.descriptionText = new TextView(context, null, android.R.attr.textAppearanceMedium);
        this.descriptionText.setTextColor(PurchaseStyle.subtextColor);
        this.descriptionText.setGravity(Gravity.LEFT);
        this.descriptionText.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT)
        );
        this.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.smallTextSize));

        labelText = new TextView(context, null, android.R.attr.textAppearanceMedium);
        labelText.setTextColor(PurchaseStyle.subtextColor);
        labelText.setTypeface(Typeface.DEFAULT, 0);
        labelText.setGravity(Gravity.LEFT);
        labelText.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT)
        );
        // Labels use one dp less than smallTextSize in the subtext color. The values (game title,
        // price, points) use captionTextSize in bold dark text, so each column shows a small label
        // above a stronger value.
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.smallTextSize - 1));

        gameTitleText = new TextView(context, null, android.R.attr.textAppearanceMedium);
        gameTitleText.setTextColor(PurchaseStyle.darkColor);
        gameTitleText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        gameTitleText.setGravity(Gravity.LEFT);
        gameTitleText.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT)
        );
        gameTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.captionTextSize));

        priceLabel = new TextView(context, null, android.R.attr.textAppearanceMedium);
        priceLabel.setTextColor(PurchaseStyle.subtextColor);
        priceLabel.setTypeface(Typeface.DEFAULT, 0);
        priceLabel.setGravity(Gravity.LEFT);
        priceLabel.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT)
        );
        priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.smallTextSize - 1));

        priceText = new TextView(context, null, android.R.attr.textAppearanceMedium);
        priceText.setTextColor(PurchaseStyle.darkColor);
        priceText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        priceText.setGravity(Gravity.LEFT);
        priceText.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.captionTextSize));

        pointsLabel = new TextView(context, null, android.R.attr.textAppearanceMedium);
        pointsLabel.setTextColor(PurchaseStyle.subtextColor);
        pointsLabel.setTypeface(Typeface.DEFAULT, 0);
        pointsLabel.setGravity(Gravity.LEFT);
        pointsLabel.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT)
        );
        pointsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.smallTextSize - 1));

        pointsText = new TextView(context, null, android.R.attr.textAppearanceMedium);
        pointsText.setTextColor(PurchaseStyle.darkColor);
        pointsText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        pointsText.setGravity(Gravity.LEFT);
        pointsText.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT)
        );
        pointsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.captionTextSize));

        infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        infoParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Landscape places the three columns side by side. Any other orientation value stacks
        // them.
        int orientation = MoActivity.mInstance.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){

            detailsRow = new LinearLayout(context);
            detailsRow.setOrientation(LinearLayout.HORIZONTAL);
            this.detailsRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
         detailsRowParams.gravity = Gravity.CENTER_HORIZONTAL;

            column1 = new LinearLayout(context);
            column1.setOrientation(LinearLayout.VERTICAL);
            // In landscape each column has width 0 with weights .3, .4 and .3. With no weightSum
            // on the row, the total is 1.0 and the width left after margins splits 30/40/30.
            column1Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
         );
            column1Params.gravity = Gravity.LEFT;
            column1Params.weight = .3f;

            column2 = new LinearLayout(context);
            column2.setOrientation(LinearLayout.VERTICAL);
            column2Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
         );
            column2Params.gravity = Gravity.LEFT;
            column2Params.weight = .4f;
            // The middle column gets doubled left and right margins, so there is space between it
            // and its neighbors.
            column2Params.setMargins(
                dpToPx(PurchaseStyle.leftSpacing << 1),
                dpToPx(0),
                dpToPx(PurchaseStyle.rightSpacing << 1),
                dpToPx(0)
         );

            column3 = new LinearLayout(context);
            column3.setOrientation(LinearLayout.VERTICAL);
            column3Params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT
         );
            column3Params.gravity = Gravity.LEFT;
            column3Params.weight = .3f;

        }else{
             // The row is vertical and each column wraps its content. Column2 gets doubled top and
             // bottom margins to set the price block apart from the other two.
             detailsRow = new LinearLayout(context);
             detailsRow.setOrientation(LinearLayout.VERTICAL);
             detailsRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
         );
         detailsRowParams.gravity = Gravity.CENTER_HORIZONTAL;

            column1 = new LinearLayout(context);
            column1.setOrientation(LinearLayout.VERTICAL);
            column1Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
         );
            column1Params.gravity = Gravity.LEFT;

            column2 = new LinearLayout(context);
            column2.setOrientation(LinearLayout.VERTICAL);
            column2Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
         );
            column2Params.gravity = Gravity.LEFT;
            column2Params.setMargins(
                    dpToPx(0),
                    dpToPx(PurchaseStyle.topSpacing << 1),
                     dpToPx(0),
                    dpToPx(PurchaseStyle.bottomSpacing << 1)
         );

            column3 = new LinearLayout(context);
            column3.setOrientation(LinearLayout.VERTICAL);
            column3Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
         );
            column3Params.gravity = Gravity.LEFT;
        }
        scrollView = new ScrollView(activity);
        scrollView.setLayoutParams(new LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // fillViewport stretches the scroll view's child to at least the viewport height when the
        // content is shorter.
        scrollView.setFillViewport(true);
        scrollViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT
        );

        // Re-read within the same constructor call, so it matches the value used for the details
        // layout.
        orientation = MoActivity.mInstance.getResources().getConfiguration().orientation;
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // In landscape the weights add up to 7 + 2 + 7 = 16 of 25, so the three views take 16/25
        // of the row and the centering gravity shares the rest on both sides. In portrait 7 + 1 +
        // 7 = 15 fills the row exactly. When the SMS button and spacer are GONE, the buy button
        // alone takes 7/25 or 7/15 of the width, centered.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            buttonRow.setWeightSum(25.0F);
        }else{
            buttonRow.setWeightSum(15.0F);
        }

        buttonRow.setGravity(Gravity.CENTER_HORIZONTAL);
        this.buttonRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        middleContainer = new LinearLayout(context);
        middleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with a weight, so the spacer's width comes only from its weight: 2 in landscape,
        // 1 otherwise.
        this.middleContainerParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.FILL_PARENT
        );
        this.middleContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        orientation = MoActivity.mInstance.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            this.middleContainerParams.weight = 2.0f;
        }else{
            this.middleContainerParams.weight = 1.0f;
        }

        // Bottom divider
        dividerBottom = new LinearLayout(context);
        dividerBottom.setOrientation(LinearLayout.VERTICAL);
        // A 4 dp strip in the accent color that sits under the button row in the bottom bar.
        dividerBottomParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                dpToPx(4)
        );
        dividerBottomParams.gravity = Gravity.CENTER_HORIZONTAL;
        dividerBottom.setBackgroundColor(PurchaseStyle.accentColor);
      } catch (Exception e) {
	 		    // Exceptions are printed to standard output and not rethrown. Every field assigned
	 		    // after the failing statement stays null.
	 		    System.out.println("Robin - AcmePurchaseMenu - ERRORS: " + e);
      }
    }

// pixel converter
    private int dpToPx(int dp){
        // Multiplies by display density and adds 0.5 before truncating, rounding positive results
        // to the nearest pixel. For example, 35 dp at density 1.5 is 52.5 + 0.5 = 53 px, and at
        // density 0.75 it is 26.25 + 0.5 = 26.75, giving 26 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }
// construct the Html description promo
    private static String buildDescription(){
        String text;
        // The template is chosen by payment method: one language string for SMSFreeminum, another
        // for every other method.
        if (MScreen.typePurchase == PaymentMethod.SMSFreeminum) {
            text = MScreen.getMScreen().lang.getString(8);
        }else{
            text = MScreen.getMScreen().lang.getString(46);
        }
        // The placeholder is replaced with the current item's unit string followed by an img tag.
        // Html.fromHtml turns that tag into an image through the DrawableImageGetter its callers
        // pass in.
        text = MScreen.getMScreen().replace_text(text, "[PointPerSMS]", MoActivity.con.getBillingItems().getUnitString(MScreen.current_indexBillingOption) + " <img>");
        // The result ends with a period, a space and one more language string. The method reads
        // only static state, so every call reflects the current payment type and billing index.
        return text + ". "+MScreen.getMScreen().lang.getString(24);
    }

// rebuild the view tree and set all texts
    public final void refreshViews() {
        MoActivity.mInstance.getResources().getConfiguration();
        // Paddings are reapplied on every refresh from the PurchaseStyle values current at the
        // time of the call.
        this.contentLayout.setPadding(
                dpToPx(PurchaseStyle.leftSpacing),
                dpToPx(0),
                dpToPx(PurchaseStyle.rightSpacing),
                dpToPx(PurchaseStyle.bottomSpacing)
        );
        this.titleBar.setPadding(
                dpToPx(PurchaseStyle.textLeftPadding),
                dpToPx(PurchaseStyle.textTopPadding),
                dpToPx(PurchaseStyle.textRightPadding),
                dpToPx(PurchaseStyle.textBottomPadding)
        );
        this.descriptionText.setPadding(
                dpToPx(0),
                dpToPx(PurchaseStyle.textTopPadding),
                dpToPx(0),
                dpToPx(0)
        );
        this.infoLayout.setPadding(
                dpToPx(PurchaseStyle.textLeftPadding),
                dpToPx(PurchaseStyle.textTopPadding),
                dpToPx(PurchaseStyle.textRightPadding),
                dpToPx(PurchaseStyle.textBottomPadding)
        );
        // Side padding is textTopPadding plus 5 dp and vertical padding is textTopPadding alone.
        // For example, a textTopPadding of 4 gives 9 dp on the sides and 4 dp above and below.
        this.buttonRow.setPadding(
                dpToPx(PurchaseStyle.textTopPadding + 5),
                dpToPx(PurchaseStyle.textTopPadding),
                dpToPx(PurchaseStyle.textTopPadding + 5),
                dpToPx(PurchaseStyle.textTopPadding)
        );
        // Remove all views before adding them again
        this.removeAllViews();

        // Every container is emptied before any addView, because Android throws
        // IllegalStateException when a view that still has a parent is added again. Emptying
        // everything first lets refreshViews run any number of times.
        this.topBar.removeAllViews();
        this.backContainer.removeAllViews();
        this.helpContainer.removeAllViews();
        this.contentLayout.removeAllViews();

        this.titleBar.removeAllViews();
        this.bodyLayout.removeAllViews();
        this.bottomBar.removeAllViews();
        this.buttonRow.removeAllViews();
        this.middleContainer.removeAllViews();

        this.infoLayout.removeAllViews();
        this.detailsRow.removeAllViews();
        this.column1.removeAllViews();
        this.column2.removeAllViews();
        this.column3.removeAllViews();
        this.scrollView.removeAllViews();

		// Single-line marquee text on the buttons
        smsButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee only scrolls while the TextView is single-line and selected, so all three
        // calls are needed for a long button label to scroll.
        smsButton.setSelected(true);
        smsButton.setSingleLine(true );
        // -1 repeats the marquee forever
        smsButton.setMarqueeRepeatLimit(-1);
        buyButton.setEllipsize(TextUtils.TruncateAt.MARQUEE );
        buyButton.setSelected(true);
        buyButton.setSingleLine(true);
        // -1 repeats the marquee forever
        buyButton.setMarqueeRepeatLimit(-1);

        // The tree is assembled from the inside out: buttons into their containers and containers
        // into topBar. Then labels go into columns, columns into detailsRow, detailsRow and the
        // description into infoLayout, and infoLayout into the scroll view and body.
        backContainer.addView(backButton, this.backButtonParams);
        helpContainer.addView(helpButton, this.helpButtonParams);

        topBar.addView(backContainer, this.backContainerParams);
        // The help control is added only for SMSFreeminum. For other payment methods the top bar
        // holds only the back control.
        if (MScreen.typePurchase == PaymentMethod.SMSFreeminum) {
            topBar.addView(helpContainer, this.helpContainerParams);
        }
        titleBar.addView(titleText, this.titleTextParams);

        column1.addView(labelText);
        column1.addView(gameTitleText);
        column2.addView(priceLabel);
        column2.addView(priceText);
        column3.addView(pointsLabel);
        column3.addView(pointsText);

        detailsRow.addView(this.column1, this.column1Params);
        detailsRow.addView(this.column2, this.column2Params);
        detailsRow.addView(this.column3, this.column3Params);
        infoLayout.addView(this.detailsRow, this.detailsRowParams);
        infoLayout.addView(this.descriptionText);

        scrollView.addView(infoLayout, infoParams);

        bodyLayout.addView(separator, this.separatorParams);
        this.bodyLayout.addView(this.scrollView, this.scrollViewParams);

        // Hidden by default and shown only in MODE_SMSSEND. GONE also removes their weights from
        // the row's layout, leaving the buy button centered alone.
        smsButton.setVisibility(View.GONE);
        middleContainer.setVisibility(View.GONE);
        if(MScreen.gameMode == MoActivity.MODE_SMSSEND){
            smsButton.setVisibility(View.VISIBLE);
            middleContainer.setVisibility(View.VISIBLE);
        }

        // Order in the row is buy, spacer, SMS. Each keeps the parameters built in the
        // constructor.
        buttonRow.addView(buyButton, this.buyButtonParams);
        buttonRow.addView(middleContainer, this.middleContainerParams);
        buttonRow.addView(smsButton, this.smsButtonParams);

        bottomBar.addView(buttonRow, this.buttonRowParams);
        bottomBar.addView(dividerBottom,this.dividerBottomParams);

        // The RelativeLayout rules place the title bar at the top, the bottom bar at the bottom
        // and the body between them. topBar sits above contentLayout in this vertical layout.
        contentLayout.addView(this.titleBar, this.titleBarParams);
        contentLayout.addView(this.bodyLayout, this.bodyParams);
        contentLayout.addView(this.bottomBar, this.bottomBarParams);
        addView(this.topBar, this.topBarParams);
        addView(contentLayout, contentParams);

        labelText.setText(MScreen.getMScreen().lang.getString(36));
        // The game title comes from the app value stored under the key GAMETITLE.
        String desc = MoActivity.getApp("GAMETITLE");
        gameTitleText.setText(desc);
        priceLabel.setText(MScreen.getMScreen().lang.getString(37));

        // SMSFreeminum shows the item's price-info string. Other methods show the price followed
        // directly by the currency with no separator, both for current_indexBillingOption.
        if(MScreen.typePurchase == PaymentMethod.SMSFreeminum){
            desc = "";
            desc += MoActivity.con.getBillingItems().getPriceInfo(MScreen.current_indexBillingOption);
        }else{
            desc = MoActivity.con.getBillingItems().getPrice(MScreen.current_indexBillingOption) + "";
            desc += MoActivity.con.getBillingItems().getCurrency(MScreen.current_indexBillingOption);
        }
        priceText.setText(desc);

        pointsLabel.setText(MScreen.getMScreen().lang.getString(38));

        // The points column shows the item name of the current billing option.
        desc = MoActivity.con.getBillingItems().getItemName(MScreen.current_indexBillingOption);
        pointsText.setText(desc);
        titleText.setText(MScreen.getMScreen().lang.getString(35));
        // The description HTML is rebuilt on every refresh, so it follows the current payment type
        // and billing index.
        descriptionText.setText(Html.fromHtml(buildDescription(), new DrawableImageGetter(), null));
    }

  // Refresh View in Game Mode
    public final void refreshGameMode(){

        // Does nothing for PAYPAL. Otherwise it copies the activity's game mode into the static
        // MScreen.gameMode, which onClick and refreshViews also read. It updates visibility and
        // the description without rebuilding the tree.
        if (MScreen.typePurchase != PaymentMethod.PAYPAL) {
          // read the game mode again, it may have changed

          MScreen.gameMode = activity.getGameMode();

          // Same visibility rule refreshViews applies, toggled in both directions here since the
          // mode may have changed either way.
          if(MScreen.gameMode == MoActivity.MODE_SMSSEND) {
             smsButton.setVisibility(View.VISIBLE);
             middleContainer.setVisibility(View.VISIBLE);
          } else {
               smsButton.setVisibility(View.GONE);
               middleContainer.setVisibility(View.GONE);
          }
          // the description depends on the game mode, so set it again
           descriptionText.setText(Html.fromHtml(buildDescription(), new DrawableImageGetter(), null));

        }
    }

 // Attach the listeners to the buttons
    @Override
    public final void onAttachedToWindow()
    {
        // Button listeners are set on every attach and cleared on every detach. The two containers
        // keep the listeners set in the constructor.
        super.onAttachedToWindow();
        buyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view){
      // Controls are matched by identity, and the payment method and game mode are read at the
      // moment of the tap.
      if (view == buyButton)
      {
        /*If the purchase method is SMS then
                check the game mode and show the matching dialog,
                else start PayPal
                */
        if(MScreen.typePurchase == PaymentMethod.SMSFreeminum) {
         //check the game mode
          if( MScreen.gameMode == MoActivity.MODE_SMSSEND){
              // In SMS freemium, the dialog id shown depends on whether the game is in
              // MODE_SMSSEND.
              DialogManager.showDialog(18);
          } else {
             DialogManager.showDialog(2);
          }
        } else {
          // Every payment method other than SMSFreeminum starts the PayPal flow through MScreen.
          MScreen.getMScreen().startPaypal();
        }

      }
      else if ((view == backButton) || (view == backContainer))
      {
          // back to the price list when multi currency is on or the billing items ask for it
        if (MScreen.activity != null && (MScreen.activity.isMultiCurrency() ||  MoActivity.con.getBillingItems().isItemBilling())){

               // The price list is shown only when MScreen.activity exists and either
               // multi-currency or item billing is on. A null activity, or both checks false,
               // resumes the game instead.
               MScreen.getMScreen().showPriceListScreen();

       } else  {
          // Back to Game
           MScreen.getMScreen().resumeToGame();
        }
      }
      else if ((view == helpButton) || (view == helpContainer))
      {
        // Reached from the help button or its container. The container is in the tree only for
        // SMSFreeminum.
        MScreen.getMScreen().showPurchaseHelpDialog();
      }
      else if (view == smsButton)
      {
        // The SMS button is visible only in MODE_SMSSEND and opens its dialog whatever the payment
        // method.
        DialogManager.showDialog(9);
      }
    }
 // Remove the listeners from the buttons
    @Override
    public final void onDetachedFromWindow()
    {
      super.onDetachedFromWindow();
      // Once detached, taps on the four buttons do nothing until the menu is attached again and
      // the listeners are restored.
      buyButton.setOnClickListener(null);
      backButton.setOnClickListener(null);
      helpButton.setOnClickListener(null);
      smsButton.setOnClickListener(null);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event){
        // Passes every key to the default handling unchanged, so this view intercepts no keys
        // itself.
        return super.onKeyDown(keyCode, event);
    }
}
