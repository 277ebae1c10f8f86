package com.priterio.downloader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * @ MessageDialog - It is used for creating dialog instance to display a message.
 * 
 */
public final class MessageDialog extends AlertDialog {
	
	/** outerLayout - Keep the outer layout. */
	private LinearLayout outerLayout;
	
	/** outerParams - Keep the outer Layout Params. */
	private LinearLayout.LayoutParams outerParams;
	
	/** titleContainer - Keep the title Container. */
	private LinearLayout titleContainer;
	
	/** titleContainerParams - Keep the title Container Params.  */
	private LinearLayout.LayoutParams titleContainerParams;
	
	/** buttonContainer - Keep the button Container. */
	private LinearLayout buttonContainer;
	
	/** buttonContainerParams - Keep the button Container Params. */
	private LinearLayout.LayoutParams buttonContainerParams;
	
	/** bodyContainer - Keep the bodyContainer. */
	private LinearLayout bodyContainer;
	
	/** bodyContainerParams - Keep the bodyContainer Params. */
	private LinearLayout.LayoutParams bodyContainerParams;
	
	/** divider - Keep the divider. */
	private LinearLayout divider;
	
	/** dividerParams - Keep the divider Params. */
	private LinearLayout.LayoutParams dividerParams;
	
	/** negativeButton - Keep the negative Button. */
	private HighlightButton negativeButton;
	
	/** negativeButtonParams - Keep the negative Button Params. */
	private LinearLayout.LayoutParams negativeButtonParams;
	
	/** positiveButton - Keep the positive Button. */
	private HighlightButton positiveButton;
	
	/** positiveButtonParams - Keep the positive Button Params. */
	private LinearLayout.LayoutParams positiveButtonParams;
	
	/** titleView - Keep the title View. */
	private TextView titleView;
	
	/** titleViewParams - Keep the title View Params. */
	private LinearLayout.LayoutParams titleViewParams;
	
	/** messageView - Keep the message View. */
	private TextView messageView;
	
	/** scrollView - Keep the scroll View. */
	private ScrollView scrollView;
	
	/** scrollViewParams - Keep the scroll View Params. */
	private LinearLayout.LayoutParams scrollViewParams;
	
	/** positiveListener - Keep the positive Listener. */
	DialogInterface.OnClickListener positiveListener;
	
	/** negativeListener - Keep the negative Listener. */
	DialogInterface.OnClickListener negativeListener;
	
	/** context - set the context. */
	private static Context context;
	
	/** messageText - Keep the message Text. */
	private String messageText;
	
	/** positiveText - Keep the positive Text. */
	private String positiveText;
	
	/** titleText - Keep the title Text. */
	private String titleText;
	
	/** negativeText - Keep the negative Text. */
	private String negativeText;

	/**
	 * Constructor
	 * @ Create a new MessageDialog object.
	 * @ Param context
	 */
	public MessageDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		// Static like the progress dialog's context, so the last constructed dialog's context
		// drives dpToPx for all instances.
		this.context = context;
		outerLayout = new LinearLayout(context);
		outerLayout.setGravity(Gravity.CENTER);
		outerLayout.setOrientation(LinearLayout.VERTICAL);
		outerLayout.setBackgroundColor(Color.WHITE);
		outerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		outerParams.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
		outerParams.weight = 0.9F;
		titleContainer = new LinearLayout(context);
		titleContainer.setOrientation(LinearLayout.VERTICAL);
		// Fixed view ids on the title and button containers.
		titleContainer.setId(2131204504);
		titleContainer.setBackgroundColor(Color.WHITE);
		titleContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleContainer.setPadding(dpToPx(10), dpToPx(10), dpToPx(10),
				dpToPx(10));
		buttonContainer = new LinearLayout(context);
		// The two buttons sit side by side.
		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		buttonContainer.setId(2131204505);
		// The 1 px top padding lets this grey background show as a line above the buttons. The
		// negative button's 1 px right margin likewise draws a divider between the buttons.
		buttonContainer.setBackgroundColor(-5592406);
		buttonContainer.setPadding(dpToPx(0), dpToPx(1), dpToPx(0), dpToPx(0));
		buttonContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bodyContainer = new LinearLayout(context);
		bodyContainer.setOrientation(LinearLayout.VERTICAL);
		bodyContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bodyContainerParams.weight = 1.0F;
		divider = new LinearLayout(context);
		divider.setOrientation(LinearLayout.VERTICAL);
		divider.setBackgroundColor(-30720);
		dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(2));
		negativeButton = new HighlightButton(context);
		negativeButton.setGravity(Gravity.CENTER);
		negativeButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F);
		negativeButton.setMinimumHeight(dpToPx(35));
		// Width 0 with weight 0.5 splits the row evenly between the two buttons.
		negativeButtonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		negativeButtonParams.gravity = Gravity.CENTER_VERTICAL;
		negativeButtonParams.weight = 0.5F;
		negativeButtonParams.setMargins(dpToPx(0), dpToPx(0), dpToPx(1),
				dpToPx(0));
		positiveButton = new HighlightButton(context);
		positiveButton.setGravity(Gravity.CENTER);
		positiveButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F);
		positiveButton.setMinimumHeight(dpToPx(35));
		positiveButtonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		positiveButtonParams.gravity = Gravity.CENTER_VERTICAL;
		positiveButtonParams.weight = 0.5F;
		titleView = new TextView(context, null,
				android.R.attr.textAppearanceLarge);
		titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		titleView.setGravity(Gravity.LEFT);
		titleView.setTextColor(-30720);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setSelected(true);
		titleView.setSingleLine(true);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F);
		titleViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleViewParams.gravity = Gravity.LEFT;
		messageView = new TextView(context, null,
				android.R.attr.textAppearanceMedium);
		messageView.setTextColor(-8947849);
		messageView.setGravity(Gravity.LEFT);
		// These RelativeLayout params are replaced when the view is added to the ScrollView in
		// onCreate.
		messageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F);
		messageView.setPadding(dpToPx(10), dpToPx(20), dpToPx(10),
				dpToPx(20));
		scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(Color.WHITE);
		scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Covert dp to px.
	 * @ Make sure that the px will be appropriate for each screen.
	 */
	private static int dpToPx(int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (0.5F + dp * scale);
	}

	/**
	 * @ Set message text.
	 */
	public final MessageDialog setMessageText(String messageText) {
		this.messageText = messageText;
		return this;
	}

	/**
	 * @ Set positive Button.
	 */
	public final MessageDialog setPositiveButton(String positiveText,
			DialogInterface.OnClickListener positiveListener) {
		this.positiveText = positiveText;
		this.positiveListener = positiveListener;
		return this;
	}

	/**
	 * @ Bind Views.
	 * @ Display positive button, negative button, title and message.
	 */
	public final void bindViews() {
		// bindViews must run before the dialog is shown. A null text hides its button with
		// visibility 8 (GONE).
		if (positiveText != null) {
			positiveButton.setText(positiveText);
			// Without a listener the button is shown but does nothing when clicked.
			if (positiveListener != null) {
				positiveButton.setOnClickListener(new PositiveClickListener(this));
			}
		} else {
			positiveButton.setVisibility(View.GONE);
		}
		if (negativeText != null) {
			negativeButton.setText(negativeText);
			if (negativeListener != null) {
				negativeButton.setOnClickListener(new NegativeClickListener(this));
			}
		} else {
			negativeButton.setVisibility(View.GONE);
		}
		if (titleText != null) {
			titleView.setText(titleText);
		}

		if (messageText != null) {
			// This plain text is overwritten in onCreate by the HTML-rendered version when the
			// message is not blank.
			messageView.setText(messageText);
		} else {
			scrollView.setVisibility(View.GONE);
		}
		if (negativeText == null) {
			// With no negative button, the positive one takes the full row width.
			positiveButtonParams.weight = 1.0F;
		}
	}

	/**
	 * @ Set title text.
	 */
	public final MessageDialog setTitleText(String titleText) {
		this.titleText = titleText;
		return this;
	}

	/**
	 * @ Set negative button.
	 */
	public final MessageDialog setNegativeButton(String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		this.negativeText = negativeText;
		this.negativeListener = negativeListener;
		return this;
	}

	/**
	 * @ Oncreate.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleContainer.addView(titleView, titleViewParams);
		scrollView.addView(messageView);
		bodyContainer.addView(divider, dividerParams);
		bodyContainer.addView(scrollView, scrollViewParams);
		buttonContainer.addView(negativeButton, negativeButtonParams);
		buttonContainer.addView(positiveButton, positiveButtonParams);
		outerLayout.addView(titleContainer, titleContainerParams);
		outerLayout.addView(bodyContainer, bodyContainerParams);
		outerLayout.addView(buttonContainer, buttonContainerParams);
		// Sets the title again on creation, so a null title leaves the view empty.
		titleView.setText(titleText);
		if (messageText != null && messageText.trim().length() > 0) {
			// Newlines become <br/> because Html.fromHtml collapses raw line breaks.
			messageView.setText(Html.fromHtml(messageText.replace("\n",
					"<br/>")));
		}
		// The views are attached only here, so the order of children fixes the layout: title, then
		// divider and body, then buttons.
		setContentView(outerLayout, outerParams);
	}
}
