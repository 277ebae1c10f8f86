/*
 * Builds and shows a PurchaseDialog whose whole view tree is made in code: a title row, an accent
 * divider, and a body with either a scrolling HTML message or a six-character input field with an
 * underline. Below the body sits a row of up to two buttons. A constructor creates and styles
 * every view and its layout params once, and the chained setters only record texts and listeners.
 * show() then applies those values, empties every container and rebuilds the tree for a new
 * dialog. Pixel sizes come from toPixels, which reads the display density through the static
 * context that each constructor overwrites.
 */
package com.priterio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priterio.LangLoader;

/**
 * One builder owns one set of view objects, so every dialog its show() creates reuses those same
 * views.
 */
public final class DialogBuilder {
    /**
     * Static, so it is shared by every builder: each constructor overwrites it, and toPixels and
     * show() in any instance then use the most recently passed context. It must be set before the
     * first toPixels call, which is why both constructors assign it before building any view.
     */
    private static Context context;
    private DialogInterface.OnCancelListener cancelListener;
    private LinearLayout rootLayout;
    private LinearLayout.LayoutParams rootParams;
    /**
     * Public, so code outside the builder can read or change the text typed into the dialog's
     * input box.
     */
    public EditText inputField;
    private android.widget.LinearLayout.LayoutParams inputFieldParams;
    private LinearLayout.LayoutParams buttonLayoutParams, bodyLayoutParams, dividerParams, messageScrollParams;
    private LinearLayout titleLayout;
    private LinearLayout.LayoutParams titleLayoutParams;
    /**
     * Recorded by the setters and read only when show() runs. A null button text hides that
     * button, and a null message switches the body to the input field.
     */
    private String message, title, positiveText, negativeText;
    /**
     * Defaults to true, so the dialog can be cancelled unless setCancelable(false) is called
     * before show().
     */
    private boolean cancelable = true;
    /**
     * Package-private, so other classes in this package can reach them. Each is set on its button
     * only when that button's text is also non-null.
     */
    DialogInterface.OnClickListener positiveListener, negativeListener;
    private LinearLayout bodyLayout;
    private LinearLayout buttonLayout, inputUnderline;
    LinearLayout inputFooter;
    private StateButton negativeButton, positiveButton;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout messageLayout;
    private android.widget.LinearLayout.LayoutParams messageLayoutParams, titleViewParams, inputUnderlineParams, inputFooterParams, negativeButtonParams, positiveButtonParams;
    private LinearLayout dividerView;
    private ScrollView messageScroll;
    private DialogInterface.OnDismissListener dismissListener;
    
    /**
     * Builds the tree with a root that fills the available width and wraps its content height.
     */
    public DialogBuilder(Context context) {
        DialogBuilder.context = context;
        // Each new builder resets this counter on PurchaseDialog.
        PurchaseDialog.instanceCount = 0;
        rootLayout = new LinearLayout(context);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(PurchaseStyle.whiteColor);
        rootParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        rootParams.setMargins(toPixels(10), toPixels(10), toPixels(10), toPixels(10));
        rootParams.weight = 0.9f;
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        // Fixed numeric ids let the title and button rows be looked up by id in the tree.
        titleLayout.setId(2131204504);
        titleLayout.setBackgroundColor(PurchaseStyle.whiteColor);
        titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Horizontal padding is half the text padding and vertical padding one and a half times
        // it, in integer dp. For example, a textTopPadding of 5 gives 5 * 3 / 2 = 7, not 7.5,
        // before conversion to pixels.
        titleLayout.setPadding(toPixels(PurchaseStyle.textLeftPadding / 2), toPixels(PurchaseStyle.textTopPadding * 3 / 2),
                toPixels(PurchaseStyle.textRightPadding / 2), toPixels(PurchaseStyle.textBottomPadding * 3 / 2));
        titleLayoutParams.setMargins(toPixels(PurchaseStyle.titleLeftMargin), toPixels(0), toPixels(PurchaseStyle.titleRightMargin),
                toPixels(2));
        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setId(2131204505);
        buttonLayout.setBackgroundColor(PurchaseStyle.dividerColor);
        // The row's divider-coloured background shows through this 1 dp top padding as a line
        // above the buttons. It also shows through the negative button's 1 dp right margin as a
        // line between the two buttons.
        buttonLayout.setPadding(toPixels(0), toPixels(1), toPixels(0), toPixels(0));
        buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        bodyLayout = new LinearLayout(context);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the body any extra height the root has beyond what its three rows need,
        // as with the fixed-height root of the second constructor.
        bodyLayoutParams.weight = 1.0f;
        dividerView = new LinearLayout(context);
        dividerView.setOrientation(LinearLayout.VERTICAL);
        dividerView.setBackgroundColor(PurchaseStyle.accentColor);
        dividerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                toPixels(PurchaseStyle.dividerHeight));
        messageLayout = new LinearLayout(context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setBackgroundColor(PurchaseStyle.whiteColor);
        messageLayout.setPadding(toPixels(PurchaseStyle.textLeftPadding), 0, toPixels(PurchaseStyle.textRightPadding),
                toPixels(0));
        messageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        messageLayoutParams.gravity = Gravity.BOTTOM;
        // Top margin is twice the top text padding and bottom margin two and a half times the
        // bottom one, in integer dp: a textBottomPadding of 3 gives 3 * 5 / 2 = 7.
        messageLayoutParams.setMargins(toPixels(0), toPixels(PurchaseStyle.textTopPadding * 2), toPixels(0),
                toPixels(PurchaseStyle.textBottomPadding * 5 / 2));
        inputField = new EditText(context);
        inputField.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        // Sizes are given in raw pixels, so each dp value goes through toPixels first and the text
        // scales with screen density.
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(PurchaseStyle.smallTextSize));
        inputField.setBackgroundColor(Color.TRANSPARENT);
        inputField.setSingleLine();
        inputField.setTextScaleX(1f);
        inputField.setMinimumWidth(toPixels(300));
        inputField.setGravity(Gravity.LEFT);
        inputField.setPadding(toPixels(PurchaseStyle.textLeftPadding / 2), toPixels(0),
                toPixels(PurchaseStyle.textRightPadding / 2), toPixels(0));
        inputField.setTextColor(PurchaseStyle.darkColor);
        inputField.setHint(LangLoader.getString(0));
        inputField.setHintTextColor(PurchaseStyle.subtextColor);
        // Entry is capped at six characters, and the field gets the number input class combined
        // with the text password variation flag.
        inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputFieldParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        inputFieldParams.gravity = Gravity.BOTTOM;
        // Both listeners are given this builder so they can work with its fields.
        inputField.setOnKeyListener(new InputKeyListener(this));
        inputField.addTextChangedListener(new InputWatcher(this));
        inputFooter = new LinearLayout(context);
        inputFooter.setBackgroundColor(PurchaseStyle.backgroundColor);
        // The footer is 4 dp high with 2 dp padding on the sides and bottom around the white inner
        // view. Its background colour therefore shows as a 2 dp band along the bottom and up both
        // sides, drawn under the field.
        inputFooter.setPadding(toPixels(2), toPixels(0), toPixels(2), toPixels(2));
        inputFooterParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, toPixels(4));
        inputUnderline = new LinearLayout(context);
        inputUnderline.setBackgroundColor(PurchaseStyle.whiteColor);
        inputUnderlineParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, toPixels(4));
        negativeButton = new StateButton(context, StateButton.defaultState);
        negativeButton.setGravity(Gravity.CENTER);
        negativeButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(PurchaseStyle.tinyTextSize));
        negativeButton.setMinimumHeight(toPixels(35));
        // Zero width with equal 0.5 weights splits the button row evenly between the two buttons.
        // show() raises the positive weight to 1 when there is no negative button.
        negativeButtonParams = new LinearLayout.LayoutParams(0, toPixels(PurchaseStyle.buttonHeight));
        negativeButtonParams.gravity = Gravity.CENTER_VERTICAL;
        negativeButtonParams.weight = 0.5f;
        negativeButtonParams.setMargins(toPixels(0), toPixels(0), toPixels(1), toPixels(0));
        positiveButton = new StateButton(context, StateButton.defaultState);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(PurchaseStyle.tinyTextSize));
        positiveButton.setMinimumHeight(toPixels(35));
        positiveButtonParams = new LinearLayout.LayoutParams(0, toPixels(PurchaseStyle.buttonHeight));
        positiveButtonParams.gravity = Gravity.CENTER_VERTICAL;
        positiveButtonParams.weight = 0.5f;
        titleView = new TextView(context, null, android.R.attr.textAppearanceLarge);
        titleViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleViewParams.gravity = Gravity.LEFT;
        titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        titleView.setGravity(Gravity.LEFT);
        titleView.setTextColor(PurchaseStyle.accentColor);
        // Single-line with end ellipsis, so a long title is cut with an ellipsis instead of
        // wrapping.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSelected(true);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(PurchaseStyle.titleTextSize));
        messageView = new TextView(context, null, android.R.attr.textAppearanceMedium);
        messageView.setTextColor(PurchaseStyle.subtextColor);
        messageView.setGravity(Gravity.LEFT);
        // Only the wrap-content size matters here. When show() adds the view, the ScrollView
        // converts these params to its own type.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        messageView.setLayoutParams(params);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(PurchaseStyle.subtitleTextSize));
        messageView.setPadding(toPixels(PurchaseStyle.textLeftPadding), toPixels(PurchaseStyle.textTopPadding),
                toPixels(PurchaseStyle.textRightPadding), toPixels(PurchaseStyle.textBottomPadding));
        messageScroll = new ScrollView(context);
        messageScroll.setBackgroundColor(PurchaseStyle.whiteColor);
        messageScrollParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        messageScroll.setPadding(toPixels(0), toPixels(PurchaseStyle.textTopPadding), toPixels(0),
                toPixels(PurchaseStyle.textBottomPadding));
    }
    /**
     * Builds the same tree as the first constructor, but gives the root a fixed pixel size derived
     * from DialogManager instead of filling the width.
     */
    public DialogBuilder(Context context, byte b) {
        // root layout
    	int heightUnit = (DialogManager.pending ? DialogManager.widthUnit : DialogManager.heightUnit);
        // The root is 48% of the unit high and 60% wide, truncated to whole pixels and not passed
        // through toPixels. A unit of 1000 gives a root 600 pixels wide and 480 high.
        int height = (int)(heightUnit * 0.48);
        int width = (int)(heightUnit * 0.60);
        DialogBuilder.context = context;
        PurchaseDialog.instanceCount = 0;
        // From here the views, padding, margins and styles match the first constructor, except for
        // the text watcher attached to the input field.
        rootLayout = new LinearLayout(context);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(PurchaseStyle.whiteColor);
        rootParams = new LinearLayout.LayoutParams(width,
        		height);
        rootParams.setMargins(toPixels(10), toPixels(10), toPixels(10), toPixels(10));
        rootParams.weight = 0.9f;
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setId(2131204504);
        titleLayout.setBackgroundColor(PurchaseStyle.whiteColor);
        titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleLayout.setPadding(toPixels(PurchaseStyle.textLeftPadding / 2), toPixels(PurchaseStyle.textTopPadding * 3 / 2),
                toPixels(PurchaseStyle.textRightPadding / 2), toPixels(PurchaseStyle.textBottomPadding * 3 / 2));
        titleLayoutParams.setMargins(toPixels(PurchaseStyle.titleLeftMargin), toPixels(0), toPixels(PurchaseStyle.titleRightMargin),
                toPixels(2));
        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setId(2131204505);
        buttonLayout.setBackgroundColor(PurchaseStyle.dividerColor);
        buttonLayout.setPadding(toPixels(0), toPixels(1), toPixels(0), toPixels(0));
        buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        bodyLayout = new LinearLayout(context);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        bodyLayoutParams.weight = 1.0f;
        dividerView = new LinearLayout(context);
        dividerView.setOrientation(LinearLayout.VERTICAL);
        dividerView.setBackgroundColor(PurchaseStyle.accentColor);
        dividerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                toPixels(PurchaseStyle.dividerHeight));
        messageLayout = new LinearLayout(context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setBackgroundColor(PurchaseStyle.whiteColor);
        messageLayout.setPadding(toPixels(PurchaseStyle.textLeftPadding), 0, toPixels(PurchaseStyle.textRightPadding),
                toPixels(0));
        messageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        messageLayoutParams.gravity = Gravity.BOTTOM;
        messageLayoutParams.setMargins(toPixels(0), toPixels(PurchaseStyle.textTopPadding * 2), toPixels(0),
                toPixels(PurchaseStyle.textBottomPadding * 5 / 2));
        inputField = new EditText(context);
        inputField.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(PurchaseStyle.smallTextSize));
        inputField.setBackgroundColor(Color.TRANSPARENT);
        inputField.setSingleLine();
        inputField.setTextScaleX(1f);
        inputField.setMinimumWidth(toPixels(300));
        inputField.setGravity(Gravity.LEFT);
        inputField.setPadding(toPixels(PurchaseStyle.textLeftPadding / 2), toPixels(0),
                toPixels(PurchaseStyle.textRightPadding / 2), toPixels(0));
        inputField.setTextColor(PurchaseStyle.darkColor);
        inputField.setHint(LangLoader.getString(0));
        inputField.setHintTextColor(PurchaseStyle.subtextColor);
        inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputFieldParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        inputFieldParams.gravity = Gravity.BOTTOM;
        inputField.setOnKeyListener(new InputKeyListener(this));
        // This constructor attaches InputTextWatcher, where the first constructor attaches
        // InputWatcher.
        inputField.addTextChangedListener(new InputTextWatcher(this));
        inputFooter = new LinearLayout(context);
        inputFooter.setBackgroundColor(PurchaseStyle.backgroundColor);
        inputFooter.setPadding(toPixels(2), toPixels(0), toPixels(2), toPixels(2));
        inputFooterParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, toPixels(4));
        inputUnderline = new LinearLayout(context);
        inputUnderline.setBackgroundColor(PurchaseStyle.whiteColor);
        inputUnderlineParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, toPixels(4));
        negativeButton = new StateButton(context, StateButton.defaultState);
        negativeButton.setGravity(Gravity.CENTER);
        negativeButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(PurchaseStyle.tinyTextSize));
        negativeButton.setMinimumHeight(toPixels(35));
        negativeButtonParams = new LinearLayout.LayoutParams(0, toPixels(PurchaseStyle.buttonHeight));
        negativeButtonParams.gravity = Gravity.CENTER_VERTICAL;
        negativeButtonParams.weight = 0.5f;
        negativeButtonParams.setMargins(toPixels(0), toPixels(0), toPixels(1), toPixels(0));
        positiveButton = new StateButton(context, StateButton.defaultState);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(PurchaseStyle.tinyTextSize));
        positiveButton.setMinimumHeight(toPixels(35));
        positiveButtonParams = new LinearLayout.LayoutParams(0, toPixels(PurchaseStyle.buttonHeight));
        positiveButtonParams.gravity = Gravity.CENTER_VERTICAL;
        positiveButtonParams.weight = 0.5f;
        titleView = new TextView(context, null, android.R.attr.textAppearanceLarge);
        titleViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleViewParams.gravity = Gravity.LEFT;
        titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        titleView.setGravity(Gravity.LEFT);
        titleView.setTextColor(PurchaseStyle.accentColor);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSelected(true);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(PurchaseStyle.titleTextSize));
        messageView = new TextView(context, null, android.R.attr.textAppearanceMedium);
        messageView.setTextColor(PurchaseStyle.subtextColor);
        messageView.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        messageView.setLayoutParams(params);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(PurchaseStyle.subtitleTextSize));
        messageView.setPadding(toPixels(PurchaseStyle.textLeftPadding), toPixels(PurchaseStyle.textTopPadding),
                toPixels(PurchaseStyle.textRightPadding), toPixels(PurchaseStyle.textBottomPadding));
        messageScroll = new ScrollView(context);
        messageScroll.setBackgroundColor(PurchaseStyle.whiteColor);
        messageScrollParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        messageScroll.setPadding(toPixels(0), toPixels(PurchaseStyle.textTopPadding), toPixels(0),
                toPixels(PurchaseStyle.textBottomPadding));
    }
	/**
	 * Converts dp to pixels with the current display density and rounds to the nearest pixel by
	 * adding 0.5 before truncating. At density 1.5, 3 dp gives 3 * 1.5 + 0.5 = 5.0, so 5 pixels.
	 * It reads the static context, so calling it before any constructor has set that context
	 * throws NullPointerException.
	 */
	private static int toPixels(int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
    /**
     * Applies the recorded texts and listeners, rebuilds the view tree and shows a new
     * PurchaseDialog on every call. It returns that dialog so the caller can dismiss it later.
     */
    public final PurchaseDialog show() {
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final PurchaseDialog dialog = new PurchaseDialog(context);
        // The window feature must be requested before setContentView, or the platform throws.
        // Dropping the platform title bar leaves titleView as the only title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (positiveText != null) {
            positiveButton.setText(positiveText);
            // The click wrapper gets both this builder and the dialog. With a null listener the
            // button still shows, but no click handler is set on it here.
            if (positiveListener != null) positiveButton.setOnClickListener(new PositiveButtonListener(this, dialog));
        } else {
            // GONE hides the button and also frees its space in the row.
            positiveButton.setVisibility(View.GONE);
        }
        if (negativeText != null) {
            negativeButton.setText(negativeText);
            if (negativeListener != null) negativeButton.setOnClickListener(new NegativeButtonListener(this, dialog));
        } else {
            negativeButton.setVisibility(View.GONE);
        }
        if (title != null) titleView.setText(title);
        // A message keeps the scroll view and hides the input layout. Without a message the input
        // layout shows and the scroll view is hidden, so the body shows only one of the two.
        if (message != null) {
            messageView.setText(Html.fromHtml(message,new BitmapImageGetter(),null));
            messageLayout.setVisibility(View.GONE);
        } else {
            messageLayout.setVisibility(View.VISIBLE);
            messageScroll.setVisibility(View.GONE);
        }
        // The negative button is GONE in this case, so weight 1 lets the positive button span the
        // row. The change stays on the shared params object for later show() calls on this
        // builder.
        if (negativeText == null) positiveButtonParams.weight = 1;
        // Every container is emptied first because a view can have only one parent. Re-adding
        // views still attached from an earlier show() would throw IllegalStateException.
        rootLayout.removeAllViews();
        titleLayout.removeAllViews();
        bodyLayout.removeAllViews();
        buttonLayout.removeAllViews();
        messageScroll.removeAllViews();
        messageLayout.removeAllViews();
        inputFooter.removeAllViews();
        // The order of the addView calls sets the on-screen order. The root holds the title row,
        // then the body, then the button row. Inside the body come the divider, the message scroll
        // and the input layout. The negative button goes before the positive one.
        titleLayout.addView(titleView, titleViewParams);
        messageScroll.addView(messageView);
        inputFooter.addView(inputUnderline, inputUnderlineParams);
        messageLayout.addView(inputField, inputFieldParams);
        messageLayout.addView(inputFooter, inputFooterParams);
        bodyLayout.addView(dividerView, dividerParams);
        bodyLayout.addView(messageScroll, messageScrollParams);
        bodyLayout.addView(messageLayout, messageLayoutParams);
        buttonLayout.addView(negativeButton, negativeButtonParams);
        buttonLayout.addView(positiveButton, positiveButtonParams);
        rootLayout.addView(titleLayout, titleLayoutParams);
        rootLayout.addView(bodyLayout, bodyLayoutParams);
        rootLayout.addView(buttonLayout, buttonLayoutParams);
        // Runs after the conditional set above, so a null title leaves the title view empty.
        titleView.setText(title);
        // For a non-blank message, the text set earlier is replaced. Newlines become <br/> because
        // Html.fromHtml treats raw newlines as whitespace, and images are resolved by
        // DefaultImageGetter. The converted string is written back to message, so a later show()
        // finds no newlines left to convert.
        if (message != null && message.trim().length()>0) {
        	message = message.replace("\n", "<br/>");
            messageView.setText(Html.fromHtml(message,new DefaultImageGetter(),null));
        }
        // rootParams supply the 10 dp margins, and in the second constructor the fixed size, for
        // the root inside the dialog window.
        dialog.setContentView(rootLayout, rootParams);
        dialog.setOnCancelListener(cancelListener);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(dismissListener);
        dialog.parentDialog = dialog;
        dialog.show();
        return dialog;
    }
    /**
     * Each setter only stores its value until show() runs, and returns this so calls can be
     * chained.
     */
    public final DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }
    public final DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }
    /**
     * The message is parsed as HTML in show(). A null message shows the input field instead, and a
     * blank one hides the input field but sets no converted text.
     */
    public final DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }
    /**
     * A null text hides the positive button in show(). A non-null text with a null listener shows
     * a button with no click handler.
     */
    public final DialogBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
        this.positiveText = positiveText;
        positiveListener = listener;
        return this;
    }
    /**
     * Returns void, unlike the other setters, so it cannot be part of a call chain. It takes
     * effect only if called before show().
     */
    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
    public final DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
    /**
     * A null text hides the negative button and lets the positive button take the whole row.
     */
    public final DialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
        this.negativeText = negativeText;
        negativeListener = listener;
        return this;
    }
}
