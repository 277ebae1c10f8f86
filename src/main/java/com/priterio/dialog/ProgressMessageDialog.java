/*
 * Title-less dialog that stacks a centred single-line title, a horizontal progress bar and a
 * scrollable message on a white layout. All sizes come from PurchaseStyle dp values, which dpToPx
 * turns into pixels using the screen density. The constructor builds the whole view tree once.
 * Callers then change only the text and the bar through setTitle, setMessage and setProgress.
 * Those touch views, so they belong on the UI thread.
 */
package com.priterio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ProgressMessageDialog extends Dialog
{
    /**
     * Kept for dpToPx, which reads the display density from this context's resources.
     */
    private  final  Context context;
    private  LinearLayout rootLayout;
    private  LinearLayout progressLayout;
    private  RelativeLayout.LayoutParams progressLayoutParams;
    private  LinearLayout.LayoutParams progressParams;
    
    private  LinearLayout messageLayout;
    private  RelativeLayout.LayoutParams messageLayoutParams;
    
    private  LinearLayout titleLayout;
    private  RelativeLayout.LayoutParams titleLayoutParams;
    
    private  LinearLayout bodyLayout;
    private  LinearLayout.LayoutParams bodyLayoutParams;
    
    private  TextView titleView;
    private  LinearLayout.LayoutParams titleViewParams;
    
    private  TextView messageView;
    private  LinearLayout.LayoutParams messageViewParams;
    
    private  ScrollView scrollView;
    private  ProgressBar progressBar;
    
    static
    {
        new Handler();
    }
    
    public long startTime = 0x00;
    public long endTime =   0x00;
    
    public ProgressMessageDialog(Context context) 
    {
        super(context);
        this.context = context;
        // requestWindowFeature must come before setContentView, or Android throws. Dropping the
        // title feature means the only visible title is titleView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new LinearLayout(this.context);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.WRAP_CONTENT));
        rootLayout.setBackgroundColor(PurchaseStyle.whiteColor);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // A 300dp minimum width keeps the dialog from shrinking to fit short text.
        rootLayout.setMinimumWidth(dpToPx(300));
        titleLayout = new LinearLayout(this.context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        // The progress layout's BELOW and ABOVE rules refer to this id and messageLayout's.
        titleLayout.setId(2131204504);
        titleLayout.setBackgroundColor(PurchaseStyle.whiteColor);
        
        titleLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        titleLayout.setPadding(
                dpToPx(0), 
                dpToPx(PurchaseStyle.textTopPadding<<1), 
                dpToPx(0), 
                dpToPx(PurchaseStyle.textBottomPadding)
                );
        titleLayoutParams.setMargins(
                dpToPx(PurchaseStyle.marginLeft), 
                dpToPx(0), 
                dpToPx(PurchaseStyle.marginRight), 
                dpToPx(2)
                ); 
        
        // message layout
        
        messageLayout = new LinearLayout(this.context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setId(2131204505);
        messageLayout.setBackgroundColor(PurchaseStyle.whiteColor);
        messageLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.WRAP_CONTENT);
        
        messageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        messageLayoutParams.setMargins(
                dpToPx(PurchaseStyle.marginLeft), 
                dpToPx(0), 
                dpToPx(PurchaseStyle.marginRight), 
                dpToPx(PurchaseStyle.marginBottom)
                );  
        
        progressLayout = new LinearLayout(this.context);
        progressLayout.setOrientation(LinearLayout.VERTICAL);
        progressLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.WRAP_CONTENT);
        // These rules place the progress layout between the title block and the message block
        // through their ids.
        progressLayoutParams.addRule(RelativeLayout.BELOW,titleLayout.getId());
        progressLayoutParams.addRule(RelativeLayout.ABOVE,messageLayout.getId());
        // body layout
        bodyLayout = new LinearLayout(this.context);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setBackgroundColor(PurchaseStyle.backgroundColor);
        bodyLayout.setPadding(
                dpToPx(PurchaseStyle.startPadding), 
                dpToPx(PurchaseStyle.textTopPadding), 
                dpToPx(0), 
                dpToPx(PurchaseStyle.textBottomPadding)
                );
        bodyLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                dpToPx(PurchaseStyle.bodyHeight)            
                );
        bodyLayoutParams.setMargins(
                dpToPx(PurchaseStyle.marginLeft), 
                dpToPx(0), 
                dpToPx(PurchaseStyle.marginRight), 
                dpToPx(2)
                );    
        
        // The large text appearance supplies default styling; the size is then overridden in
        // pixels below.
        titleView = new TextView(this.context,null,android.R.attr.textAppearanceLarge);
        titleViewParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.WRAP_CONTENT);
        titleViewParams.gravity = Gravity.CENTER;
        titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSelected(true);
        titleView.setSingleLine(true);    
        // The size is given in COMPLEX_UNIT_PX because dpToPx has already applied the density; a
        // dp unit here would scale it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.titleTextSize));
        titleView.setTextColor(PurchaseStyle.subtextColor);
        
        messageView = new TextView(this.context,null,android.R.attr.textAppearanceMedium);
        messageView.setTextColor(PurchaseStyle.subtextColor);
        messageView.setGravity(Gravity.CENTER);
        messageView.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.MATCH_PARENT));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(PurchaseStyle.subtitleTextSize));
        messageView.setPadding(
                dpToPx(PurchaseStyle.startPadding), 
                dpToPx(PurchaseStyle.textTopPadding), 
                dpToPx(PurchaseStyle.endPadding), 
                dpToPx(PurchaseStyle.textBottomPadding)
                );
        
       // Wrap-content height lets the ScrollView scroll once the message is taller than the space
       // it gets.
       messageViewParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.WRAP_CONTENT);
        // scroll view
        scrollView = new ScrollView(this.context);
        scrollView.setPadding(
                dpToPx(14), 
                dpToPx(2), 
                dpToPx(10), 
                dpToPx(12)
                ); 
         
        // A horizontal, determinate bar whose default maximum is 100, so setProgress(50) fills it
        // halfway.
        progressBar = new ProgressBar(this.context,null,android.R.attr.progressBarStyleHorizontal);
        progressBar.setBackgroundColor(PurchaseStyle.borderColor);
        progressBar.setIndeterminate(false);
        progressParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                dpToPx(PurchaseStyle.progressHeight)  
        );
        progressParams.gravity = Gravity.CENTER;
        progressParams.setMargins(
                dpToPx(PurchaseStyle.marginLeft), 
                dpToPx(PurchaseStyle.marginTop), 
                dpToPx(PurchaseStyle.marginRight), 
                dpToPx(PurchaseStyle.marginBottom)
                );  
        titleLayout.addView(titleView,titleViewParams);
        progressLayout.addView(progressBar,progressParams);
        scrollView.addView(messageView,messageViewParams);
        messageLayout.addView(scrollView, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.WRAP_CONTENT));
        rootLayout.addView(titleLayout,titleLayoutParams);
        rootLayout.addView(progressLayout,progressLayoutParams);
        rootLayout.addView(messageLayout,messageLayoutParams);
        setContentView(rootLayout);
    }   
    
    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel: 3dp at density 1.5 is 4.5 + 0.5 = 5.0, giving 5px.
     */
    private int dpToPx(int dp) 
    {
        float scale =
            context.getResources().getDisplayMetrics().density;
        
        return (int) (dp * scale + 0.5f);
    }
    
    /**
     * Forwards the value to the bar, so with the default maximum of 100, values are percentages.
     */
    public final void setProgress(int value) 
    {
        this.progressBar.setProgress(value);
    }

    /**
     * This takes a String and so overloads Dialog's setTitle(CharSequence) instead of replacing
     * it; a String argument selects this version, which writes into titleView.
     */
    public final void setTitle(String message) 
    {
        titleView.setText(message);
    }

    public final void setMessage(String message) {
        messageView.setText(message);
    }
}
