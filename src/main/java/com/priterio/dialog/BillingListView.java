/*
 * Builds the full-screen shop view. It has a title bar with back and help buttons, a row showing
 * the current M amount, a grid of billing items, a PriceOptionView, and an accent footer bar. The
 * grid gets its adapter and item listener when the view is attached to a window and loses them on
 * detach; the amount is refreshed at the same moment. The static openPurchaseScreen chooses
 * between the SMS and PAYPAL purchase routes. The dialog helpers fill LangLoader strings by
 * placeholder replacement and show them through DialogBuilder. onKeyDown turns the back key into
 * MScreen commands.
 */
package com.priterio.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterio.BillingOption;
import com.priterio.LangLoader;
import com.priterio.MoActivity;
import com.priterio.ResManager;
import com.priterio.ShopItemAdapter;
import com.priterio.ui.MScreen;
import com.priterio.ui.PaymentMethod;

import java.util.ArrayList;

public final class BillingListView extends LinearLayout
{
    /**
     * The hosting activity, taken from the constructor's context; the view reads M amounts and
     * billing items from it.
     */
    MoActivity tokenActivity;
    StateButton backButton;
    StateButton helpButton;
    TextView    amountText;
    private TextView    titleText;
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout titleBar;
    private LinearLayout    contentLayout;
    private LinearLayout.LayoutParams linearParams;
    private RelativeLayout  priceRow;//標題內容  = titleText + iconView + amountText
    private LinearLayout    infoRow;
    private ImageView   iconView;
    
    private LinearLayout    divider;
    private LinearLayout    listContainer;   
    private GridView        itemGrid;
    private LinearLayout    footerBar;
    /**
     * Option view below the grid; its button opens the purchase screen through ShopClickListener.
     */
    private PriceOptionView loadingView;
    /**
     * One listener instance serves both the back and help buttons.
     */
    private NavigationClickListener clickListener = new NavigationClickListener(this);
    /**
     * Item list fetched once from the activity and handed to a new ShopItemAdapter on each attach.
     */
    private ArrayList billingItems;

/**
 * Resets the selected billing option to 0 and the unlock-code index to -1 before choosing a route,
 * so each purchase starts from the first option. Both routes also select country index 0.
 */
public static void openPurchaseScreen()// 購買畫面
{
    MScreen.current_indexBillingOption=0;
    
    //重新初始化
    MScreen.Current_INDEX_BILLING_WITH_UNLOCK_CODE = -1;
    boolean hasBillingItems = MoActivity.con.getBillingItems().hasItems() ;
    if(hasBillingItems)//有新計費項目走 SMS(Freeminum),否則走 PayPal
    {
        MScreen.typePurchase = PaymentMethod.SMSFreeminum;
        MoActivity.con.setSelectedCountryIndex(0);
        MScreen.getMScreen().show(MScreen.SCREEN_PURCHASE);
    }
    else
    {
    	MScreen.typePurchase = PaymentMethod.PAYPAL;
        MoActivity.con.setSelectedCountryIndex(0);
        MScreen.getMScreen().startPaypal(); 
    }
}
  
    /**
     * Shows a one-button alert from string 42, with [Unit] replaced by the quoted item code; item
     * code Gem becomes 'Gem' in the message.
     */
    public static void showUnitConfirm(String itemCode)
    {
        DialogBuilder alertBuilder = 
                new DialogBuilder(MoActivity.mInstance);
        alertBuilder.setTitle(LangLoader.getString(21));

        String formatStr = LangLoader.getString(42);
        String message = formatStr.replace("[Unit]", "'"+itemCode+"'");
        
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(LangLoader.getString(2), new UnitConfirmListener());
        alertBuilder.show();
    }
    
    public BillingListView(Context context)
    {
        super(context);
        // The context must be a MoActivity; any other context makes this cast throw
        // ClassCastException.
        MoActivity token = tokenActivity = (MoActivity) context;
        billingItems  = token.getBillingItemList();
        
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));        
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.FILL);
        
        try 
        {
        	setBackgroundColor(-1447447);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}        
        setPadding(
                BillingOption.dpToPx(10), 
                BillingOption.dpToPx(10), 
                BillingOption.dpToPx(10), 
                BillingOption.dpToPx(10)
                );
        
        //title
        titleBar = new RelativeLayout(tokenActivity);
        titleBar.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.WRAP_CONTENT));
        backButton = new StateButton(tokenActivity, 
                ResManager.getInstance().getDrawableByID("tnbbackbuttonup"),
                ResManager.getInstance().getDrawableByID("tnbbackbuttondown"));
     
        // The back button is sized 2dp wider and 1dp shorter than the help button's PurchaseStyle
        // size.
        layoutParams = new RelativeLayout.LayoutParams(
                BillingOption.dpToPx(PurchaseStyle.buttonWidth + 2),
                BillingOption.dpToPx(PurchaseStyle.buttonHeight-1));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        backButton.setLayoutParams(layoutParams);
        backButton.setOnClickListener(clickListener);
        titleBar.addView(backButton);
        
        helpButton = new StateButton(tokenActivity, 
                ResManager.getInstance().getDrawableByID("tnbhelpbuttonup"),
                ResManager.getInstance().getDrawableByID("tnbhelpbuttondown"));
        
        layoutParams = new RelativeLayout.LayoutParams(
                BillingOption.dpToPx(PurchaseStyle.buttonWidth),
                BillingOption.dpToPx(PurchaseStyle.buttonHeight));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        helpButton.setLayoutParams(layoutParams);
        layoutParams = null;
        helpButton.setOnClickListener(clickListener);
        titleBar.addView(helpButton);
        addView(titleBar);   
        
        // content
        contentLayout = new LinearLayout(tokenActivity);
        // Filling the parent lets the white content area take all the height left below the title
        // bar.
        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        linearParams.topMargin = BillingOption.dpToPx(10);
        contentLayout.setLayoutParams(linearParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);        
        
        //item info row
        priceRow = new RelativeLayout(tokenActivity);
        priceRow.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));       
        titleText = new TextView(tokenActivity);
        layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        titleText.setLayoutParams(layoutParams);
        titleText.setPadding(
                BillingOption.dpToPx(15), BillingOption.dpToPx(10), 
                0, BillingOption.dpToPx(10)
                );
        // Text size is the style size scaled by DialogManager.textScale, and the same scaling is
        // applied to amountText.
        titleText.setTextSize(PurchaseStyle.bodyTextSize * DialogManager.textScale);
        titleText.setTextColor(-30720);
        titleText.setText(LangLoader.getString(40));
        priceRow.addView(titleText);
             
        infoRow = new LinearLayout(tokenActivity);
        layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The icon-and-amount group sits at the right edge, 15dp in, centred vertically against
        // the title text.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = BillingOption.dpToPx(15);
        infoRow.setLayoutParams(layoutParams);
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        
        linearParams = new LinearLayout.LayoutParams(
                BillingOption.dpToPx(PurchaseStyle.shopIconWidth),
                BillingOption.dpToPx(PurchaseStyle.shopIconHeight));
        iconView = new ImageView(tokenActivity);
        iconView.setLayoutParams(linearParams);

        iconView.setImageDrawable(ResManager.getInstance().getDrawableByID(MScreen.str_shop_iconM));

        infoRow.addView(iconView);
        
        amountText = new TextView(tokenActivity);
        linearParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        amountText.setLayoutParams(linearParams);
        
        amountText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        amountText.setSingleLine(true);
        // A repeat limit of -1 lets the marquee repeat indefinitely when the amount text is too
        // long.
        amountText.setMarqueeRepeatLimit(-1);
        amountText.setTextColor(-30720);
        amountText.setTextSize(PurchaseStyle.bodyTextSize * DialogManager.textScale);
        // Initial amount; onAttachedToWindow rewrites it so a value that changed after
        // construction is shown.
        amountText.setText(" x " + token.getCurrentM());
        infoRow.addView(amountText);
        priceRow.addView(infoRow);
        
        contentLayout.addView(priceRow);
        
        divider = new LinearLayout(tokenActivity);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,BillingOption.dpToPx(3));
        divider.setLayoutParams(linearParams);
        divider.setBackgroundColor(PurchaseStyle.dividerColor);
        contentLayout.addView(divider);
        
        listContainer = new LinearLayout(tokenActivity);
        // Zero height with weight 1 makes the grid container take whatever height the price row,
        // divider, option view and footer leave, so the grid scrolls inside it.
        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0);
        linearParams.weight = 1;        
        listContainer.setLayoutParams(linearParams);
        listContainer.setPadding(
                0, BillingOption.dpToPx(9), 
                0, 0
                );
        itemGrid = new GridView(tokenActivity);
        
        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        itemGrid.setLayoutParams(linearParams);
        itemGrid.setPadding(
                BillingOption.dpToPx(9), 0, 
                BillingOption.dpToPx(9), 0
                );
        itemGrid.setGravity(Gravity.CENTER);
        itemGrid.setDescendantFocusability(GridView.FOCUS_AFTER_DESCENDANTS);
        itemGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        itemGrid.setVerticalSpacing(BillingOption.dpToPx(5));  
        Configuration configuration =
            MoActivity.mInstance.getResources().getConfiguration();
        // Orientation is read once here: two columns with 10dp spacing in landscape, one column
        // otherwise. The column count does not follow a later rotation unless the view is rebuilt.
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            itemGrid.setNumColumns(2);
            itemGrid.setHorizontalSpacing(BillingOption.dpToPx(10));   
        }
        else
        {
            itemGrid.setNumColumns(1);
        }
        itemGrid.setScrollbarFadingEnabled(false);
        itemGrid.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
        listContainer.addView(itemGrid);
        contentLayout.addView(listContainer);
        
        loadingView = new PriceOptionView(tokenActivity);
        loadingView.setButtonClickListener(new ShopClickListener(this));
        loadingView.hideExtras();
        contentLayout.addView(loadingView);
        
        footerBar = new LinearLayout(tokenActivity);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,BillingOption.dpToPx(4));
        footerBar.setLayoutParams(linearParams);
        footerBar.setBackgroundColor(-30720);
        contentLayout.addView(footerBar);
      
        addView(contentLayout);        
    }
    
    /**
     * Fills string 41: [Unit] with the quoted item code, [FortunePointText] with "<img>" and [M]
     * with the amount, so 120 and Gem give 'Gem' and 120 in the text. The confirm button carries
     * all the purchase values to PurchaseConfirmListener.
     */
    public final void showPurchaseDialog(long currentM,  
    		String itemCode, long itemID, String itemFullCode)
    {
        DialogBuilder alertBuilder = 
                new DialogBuilder(MoActivity.mInstance);
        alertBuilder.setTitle(LangLoader.getString(7));

        
        String formatStr = LangLoader.getString(41);
        String message = formatStr.replace("[Unit]", "'"+itemCode+"'");
        message = message.replace("[FortunePointText]","<img>");
        message = message.replace("[M]",currentM+"");
        
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(LangLoader.getString(25), new PurchaseConfirmListener(this,currentM,itemFullCode,itemID,itemCode));
        alertBuilder.setNegativeButton(LangLoader.getString(3),new PurchaseCancelListener());
        alertBuilder.show();
    }
    
    /**
     * Same placeholder scheme with string 43, without [M]; confirming triggers RefreshListener on
     * this view.
     */
    public final void showInfoDialog(String itemCode)
    {
    	DialogBuilder alertBuilder = 
            new DialogBuilder(MoActivity.mInstance);
    	alertBuilder.setTitle(LangLoader.getString(10));

    	String formatStr = LangLoader.getString(43);
    		
    	String message = formatStr.replace("[Unit]", "'"+itemCode+"'");
		message = message.replace("[FortunePointText]","<img>");
    	
    	alertBuilder.setMessage(message);
    	alertBuilder.setPositiveButton(LangLoader.getString(25), new RefreshListener(this));
    	alertBuilder.setNegativeButton(LangLoader.getString(3),new InfoCancelListener());
    	alertBuilder.show();
    }
    
    /**
     * A new adapter and a new item listener are installed on every attach, and
     * onDetachedFromWindow clears both, so the grid holds no adapter while the view is off-window.
     */
    @Override
    protected final void onAttachedToWindow() 
    {
        super.onAttachedToWindow();
        amountText.setText(" x " + tokenActivity.getCurrentM());
        itemGrid.setAdapter(new ShopItemAdapter(tokenActivity,billingItems));
        itemGrid.setOnItemClickListener(new ItemClickListener(this));
    }
    
    @Override
    protected final void onDetachedFromWindow() 
    {
        super.onDetachedFromWindow();
        itemGrid.setAdapter(null);
        itemGrid.setOnItemClickListener(null);
    }
    /**
     * Every key is consumed because the method returns true on all paths, and while SMS_KEYLOCK is
     * set no key has any effect.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if(MScreen.SMS_KEYLOCK) return true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                String command = null;
                // command is null, so both equals checks are false for any non-null com_exit, and
                // the back key issues com_back.
                if(MScreen.com_exit.equals(command) || MScreen.com_exit.equals(command)) 
                    MScreen.getMScreen().commandAction(MScreen.com_exit);
                else
                    MScreen.getMScreen().commandAction(MScreen.com_back);
            }
            break;
         
            case KeyEvent.KEYCODE_DPAD_CENTER:
                try 
                {
                    // The centre key passes a null command, and any exception from commandAction
                    // is swallowed.
                    final String command = null;
                    MScreen.getMScreen().commandAction(command);
                } 
                catch (Exception e) 
                {                 
                }
                        
                break;
        }
        return true;
    }
}
