/*
 * Builds the billing screen: a bar with back and help buttons sits above a white content panel
 * holding a title row, a divider, a scrolling grid of billing options and a footer strip. The
 * grid's adapter and item listener exist only while the view is attached to a window. A tap on an
 * item goes through BillingItemClickListener, which stores the index in MScreen and calls
 * startPurchase. startPurchase picks the payment method from that option's type and opens the
 * purchase screen. Back and d-pad center keys become MScreen command actions unless
 * MScreen.SMS_KEYLOCK is set.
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
import com.priterio.MoActivity;
import com.priterio.ProductAdapter;
import com.priterio.ResManager;
import com.priterio.ui.MScreen;
import com.priterio.ui.PaymentMethod;

import java.util.ArrayList;

//課金画面
public final class BillingLayout extends LinearLayout
{

	/**
	 * These options fill the grid and are indexed by startPurchase. They are read from the
	 * activity once, at construction.
	 */
	private ArrayList billingOptions;
	/**
	 * One listener serves both top buttons and tells them apart by comparing view identity.
	 */
	private BillingNavListener clickListener;
	private MoActivity activity;
	private RelativeLayout buttonBar;
	/**
	 * Package-visible so BillingNavListener can compare the clicked view against this button and
	 * helpButton.
	 */
	StateButton backButton;
	StateButton helpButton;
	private LinearLayout contentLayout;
	private RelativeLayout priceRow;
	private TextView titleText;
	private LinearLayout iconRow;
	private ImageView shopIcon;
	private TextView countText;
	private LinearLayout divider;
	private LinearLayout gridContainer;
	private GridView itemGrid;
	private PriceOptionView loader;
	private LinearLayout footer; 
	/**
	 * Scratch params reused while building the tree. Each child receives a fresh instance before
	 * assignment, so no two children share one object.
	 */
	private LinearLayout.LayoutParams params;
	private RelativeLayout.LayoutParams buttonParams;
	
	
	/**
	 * The context is cast straight to MoActivity, so any other context type throws
	 * ClassCastException. The whole view tree is built here, but the grid gets no adapter until
	 * onAttachedToWindow.
	 */
	public BillingLayout(final Context context)
	{
		
		super(context);
		
		clickListener = new BillingNavListener(this);
		this.activity = (MoActivity)context;
		billingOptions = activity.getMultiBillingOption();
		
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.FILL);
		
		try
		{
		setBackgroundColor(-1447447);
		}
		catch(NullPointerException e) {
			e.printStackTrace();
		}
		setPadding(BillingOption.dpToPx(10), BillingOption.dpToPx(10), BillingOption.dpToPx(10), BillingOption.dpToPx(10));
		
		buttonBar = new RelativeLayout(this.activity);
		buttonBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		backButton = new StateButton(this.activity, ResManager.getInstance().getDrawableByID("tnbbackbuttonup"),ResManager.getInstance().getDrawableByID("tnbbackbuttondown"));
		// The back button is 2 units wider and 1 unit shorter than the PurchaseStyle button size
		// that the help button uses.
		buttonParams = new RelativeLayout.LayoutParams(
			BillingOption.dpToPx(PurchaseStyle.buttonWidth + 2), BillingOption.dpToPx(PurchaseStyle.buttonHeight - 1));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		backButton.setLayoutParams(buttonParams);
		backButton.setOnClickListener(this.clickListener);
		this.buttonBar.addView(backButton);

		helpButton = new StateButton(this.activity, ResManager.getInstance().getDrawableByID("tnbhelpbuttonup"),ResManager.getInstance().getDrawableByID("tnbhelpbuttondown"));
		buttonParams = new RelativeLayout.LayoutParams(BillingOption.dpToPx(PurchaseStyle.buttonWidth), BillingOption.dpToPx(PurchaseStyle.buttonHeight));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		helpButton.setLayoutParams(buttonParams);
		buttonParams = null;
		helpButton.setOnClickListener(this.clickListener);
		this.buttonBar.addView(helpButton);

		addView(this.buttonBar);
		contentLayout = new LinearLayout(this.activity);
		
		// The content panel fills the space below the button bar, with a dpToPx(5) top margin
		// between them.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = BillingOption.dpToPx(5);
		
		contentLayout.setLayoutParams(params);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);

		priceRow = new RelativeLayout(this.activity);
		priceRow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		titleText = new TextView(this.activity);
		buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		titleText.setLayoutParams(buttonParams);
		titleText.setPadding(BillingOption.dpToPx(15), BillingOption.dpToPx(10), 0, BillingOption.dpToPx(10));
		// Scaling by DialogManager.textScale keeps this title in step with the count and item
		// texts, which use the same factor.
		titleText.setTextSize(PurchaseStyle.bodyTextSize * DialogManager.textScale);
		titleText.setTextColor(-30720);
		
		// The title text comes from the shared language table by numeric key.
		titleText.setText(MScreen.lang.getString(40));
		priceRow.addView(titleText);

		iconRow = new LinearLayout(this.activity);
		buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// Aligns the icon row with the title's middle.
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonParams.rightMargin = BillingOption.dpToPx(15);
		iconRow.setLayoutParams(buttonParams);
		// The icon and the count line up side by side.
		iconRow.setOrientation(LinearLayout.HORIZONTAL);

		shopIcon = new ImageView(this.activity);
		params = new LinearLayout.LayoutParams(BillingOption.dpToPx(PurchaseStyle.shopIconWidth), BillingOption.dpToPx(PurchaseStyle.shopIconHeight));
		shopIcon.setLayoutParams(params);
		shopIcon.setImageDrawable(ResManager.getInstance().getDrawableByID(MScreen.str_shop_iconM));
		countText = new TextView(this.activity);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		countText.setLayoutParams(params);
		countText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		countText.setSingleLine(true);
		// A limit of -1 makes the marquee repeat without end.
		countText.setMarqueeRepeatLimit(-1);
		countText.setTextColor(-30720);
		countText.setTextSize(PurchaseStyle.bodyTextSize * DialogManager.textScale);
		// This is only the initial value; onAttachedToWindow rewrites it so the count follows
		// getCurrentM each time the screen is shown again.
		countText.setText(" x " + activity.getCurrentM());
		
		priceRow.addView(iconRow);

		this.contentLayout.addView(priceRow);
		divider = new LinearLayout(this.activity);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BillingOption.dpToPx(3));
		divider.setLayoutParams(params);
		divider.setBackgroundColor(PurchaseStyle.dividerColor);
		this.contentLayout.addView(divider);

		gridContainer = new LinearLayout(this.activity);
		// A height of 0 with weight 1 gives the grid container all the vertical space left after
		// the title row, the divider and the footer. The footer therefore stays at the bottom
		// while the grid scrolls.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1.0F;
		
		gridContainer.setLayoutParams(params);
		gridContainer.setPadding(0, BillingOption.dpToPx(9), 0, BillingOption.dpToPx(9));

		itemGrid = new GridView(this.activity);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		itemGrid.setLayoutParams(params);
		itemGrid.setPadding(BillingOption.dpToPx(9), 0, BillingOption.dpToPx(9), 0);
		itemGrid.setGravity(Gravity.CENTER);
		// The grid takes focus only when none of its item views wants it.
		itemGrid.setDescendantFocusability(GridView.FOCUS_AFTER_DESCENDANTS);
		// Columns widen to share the full grid width, so one column spans the row and two columns
		// split it.
		itemGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		
		itemGrid.setVerticalSpacing(BillingOption.dpToPx(10));
		
	    // Checks the orientation of the screen
		int oriental = MoActivity.mInstance.getResources().getConfiguration().orientation;
	    if (oriental== Configuration.ORIENTATION_LANDSCAPE) {
	    	itemGrid.setNumColumns(2);
	    	itemGrid.setHorizontalSpacing(BillingOption.dpToPx(10));
	    } else{
	    	itemGrid.setNumColumns(1);
	    }
		// Scrollbars stay visible instead of fading out and are drawn over the grid's padding
		// area.
		itemGrid.setScrollbarFadingEnabled(false);
		itemGrid.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		gridContainer.addView(itemGrid);
		this.contentLayout.addView(gridContainer);
		loader = new PriceOptionView(this.activity);
		loader.setButtonClickListener(new BillingButtonListener(this));
		loader.hideExtras();
		footer = new LinearLayout(this.activity);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BillingOption.dpToPx(4));
		footer.setLayoutParams(params);
		footer.setBackgroundColor(-30720);

		this.contentLayout.addView(footer);
		addView(this.contentLayout);
	}

	 /**
	  * Reads MScreen.current_indexBillingOption, so callers must set it first; an index outside
	  * billingOptions throws IndexOutOfBoundsException. A type equal to "PSMS" in any letter case,
	  * for example "psms", selects SMSFreeminum, and any other type selects PAYPAL. The same index
	  * is then passed to MoActivity.con as the selected country index before the purchase screen
	  * opens.
	  */
	 public final void startPurchase() {
		 
		 if (((BillingOption)billingOptions.get(MScreen.current_indexBillingOption)).getType().equalsIgnoreCase("PSMS")){
			 MScreen.typePurchase = PaymentMethod.SMSFreeminum;
		 }
		 else{
			 MScreen.typePurchase = PaymentMethod.PAYPAL;
		 }
		 MoActivity.con.setSelectedCountryIndex(MScreen.current_indexBillingOption);
		 MScreen.getMScreen().show(MScreen.SCREEN_PURCHASE); 
	 }
	 
	/**
	 * Each attach builds a fresh ProductAdapter over billingOptions and refreshes the count.
	 * onDetachedFromWindow clears both adapter and listener, so the grid holds no references to
	 * them while off screen.
	 */
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		countText.setText(" x " + activity.getCurrentM());
		itemGrid.setAdapter(new ProductAdapter(this.activity, billingOptions));
		itemGrid.setOnItemClickListener(new BillingItemClickListener(this)); 
	}

	protected final void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		itemGrid.setAdapter(null);
		itemGrid.setOnItemClickListener(null);
	}

	/**
	 * While MScreen.SMS_KEYLOCK is set, every key is ignored. Otherwise Back goes to
	 * MScreen.commandAction with com_back or com_exit, and d-pad center calls commandAction(null)
	 * with any exception swallowed.
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		  if (!MScreen.SMS_KEYLOCK) {
		      if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	  if(!MScreen.com_exit.equals(null) && !MScreen.com_exit.equals(null)){
		    		  MScreen.getMScreen().commandAction(MScreen.com_back);
		    	  }else{
		    		  MScreen.getMScreen().commandAction(MScreen.com_exit);
		    	  }
		      } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			        try
			        {
			        	MScreen.getMScreen().commandAction(null);
			        } catch (Exception e)
			        {
			        
			        }
			        
			      }
		  }
	  // Every key is reported as consumed, handled or not, so no other handler receives it.
	  return true;
	}
}
