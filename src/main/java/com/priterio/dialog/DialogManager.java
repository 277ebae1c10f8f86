/*
 * Shows modal dialogs from one static entry point: showDialog maps an integer message code to a
 * dialog built on MoActivity.mInstance. Titles, bodies and button labels come from LangLoader, and
 * each button is wired to its own listener class. Only two dialogs are kept in static fields: the
 * ProgressMessageDialog for code 257 and the spinner ProgressDialog for code 258. dismissDialog
 * closes and clears both, and several codes call it first so a showing progress or spinner dialog
 * closes before the alert appears. Listeners such as RetryListener call back into showDialog, so
 * one dialog can open another.
 */
package com.priterio.dialog;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.priterio.LangLoader;
import com.priterio.MoActivity;
import com.priterio.SmsReceiverRegistrar;
import com.priterio.ui.MScreen;

/**
 * All members are static, so this state is shared process-wide, and each method creates or
 * dismisses Android dialogs and so has to run on the UI thread.
 */
public final class DialogManager {
    public static boolean pending;
    public static int heightUnit;
    public static int widthUnit;
    /**
     * Dialog instance that is tracked by this dialog manager.
     */
    public static ProgressMessageDialog currentDialog = null;
    /**
     * Android ProgressDialog for showing full-screen loading animation.
     */
    private static ProgressDialog loadingDialog = null;
    public static float baseScale;
    /**
     * Text scaling factor.
     */
    public static float textScale;

    /**
     * Dismisses the tracked progress dialog and the loading spinner, if any.
     */
    public static void dismissDialog() {
        // Each handle is set to null after dismissal, so a second call, or a call with nothing
        // showing, does nothing, and the next code 257 or 258 builds a fresh dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (currentDialog != null) {
            // Both timing fields are reset to -1 before the dialog is dismissed and the reference
            // dropped.
            currentDialog.startTime = -1;
            currentDialog.endTime = -1;
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * Shows specific dialog based on message code.
     *
     * @param messageCode a message code for identifying dialog.
     */
    public static void showDialog(int messageCode) {
        // Codes with no case here, such as 0 or 6, show nothing. Apart from 257 and 258, each
        // dialog is built on a fresh DialogBuilder and not stored, so dismissDialog cannot close
        // it; only its buttons or cancellation do.
        switch (messageCode) {
            // Not cancelable, so the single button, whose listener does nothing further, is the
            // only way out; title and body are literal strings rather than LangLoader entries.
            case 1: {
                String okStr = LangLoader.getString(2);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new NoOpClickListener());
                dialog.setCancelable(false);
                String titleStr = "Warning!";
                String bodyStr = "No Simcard Detect";
                dialog.setTitle(titleStr);
                dialog.setMessage(bodyStr);

                dialog.show();
                break;
            }
            // The positive ConfirmListener sends code 0 with MScreen.selectIndex; the negative
            // button only closes.
            case 2: {
                String okStr = LangLoader.getString(2);
                String cancelStr = LangLoader.getString(3);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new ConfirmListener());
                dialog.setNegativeButton(cancelStr, new NoOpClickListener());
                dialog.setTitle(LangLoader.getString(7));
                String msgText;

                {
                    MScreen s = MScreen.getMScreen();
                    // The price is read for MScreen.current_indexBillingOption when the dialog is
                    // built, so changing the selection later does not update a dialog already
                    // open.
                    int selectedIndex = MScreen.current_indexBillingOption;
                    String priceFormat = LangLoader.getString(44);
                    // Worked example: if getPriceInfo returns "1.99", buf becomes <font
                    // color=#FF8800>1.99</font>, and that markup replaces the [price] token in
                    // LangLoader string 44.
                    StringBuilder buf = new StringBuilder("<font color=");
                    buf.append("#FF8800");
                    buf.append(">");
                    buf.append(MoActivity.con.getBillingItems().getPriceInfo(selectedIndex));
                    buf.append("</font>");
                    msgText = s.replace_text(priceFormat, "[price]", buf.toString());
                }
                dialog.setMessage(msgText);
                dialog.show();
                break;
            }
            // No message is set. The builder itself is handed to UnlockCodeListener so the
            // positive handler can reach this dialog, while PurchaseMenuCloseListener takes the
            // negative button.
            case 9: {
                String okStr = LangLoader.getString(2);
                String cancelStr = LangLoader.getString(4);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);

                dialog.setTitle(LangLoader.getString(0));
                dialog.setPositiveButton(okStr, new UnlockCodeListener(dialog));
                dialog.setNegativeButton(cancelStr, new PurchaseMenuCloseListener());

                dialog.show();
                break;
            }
            // BackToMenuListener runs only on the positive button; the negative button just
            // closes.
            case 10: {
                String okStr = LangLoader.getString(2);
                String cancelStr = LangLoader.getString(3);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new BackToMenuListener());
                dialog.setNegativeButton(cancelStr, new NoOpClickListener());
                dialog.setTitle(LangLoader.getString(10));
                String bodyStr;
                {
                    bodyStr = LangLoader.getString(23);
                }
                dialog.setMessage(bodyStr);

                dialog.show();
                break;
            }
            // The positive RetryListener calls showDialog(2), reopening the price dialog; the
            // negative button, labelled with string 6, only closes.
            case 18: {
                String okStr = LangLoader.getString(5);
                String retryStr = LangLoader.getString(6);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new RetryListener());
                dialog.setNegativeButton(retryStr, new NoOpClickListener());
                dialog.setTitle(LangLoader.getString(10));
                String bodyStr;
                {
                    String msg = LangLoader.getString(45);
                    // The [FortunePointText] token in string 45 is replaced with the literal text
                    // <img>.
                    bodyStr = MScreen.getMScreen().replace_text(msg, "[FortunePointText]", "<img>");
                }
                // Writes the final body to standard output each time this dialog is shown.
                System.out.println("MbizDialogController.makeTextBodyNotice() morgan see body: " + bodyStr);
                dialog.setMessage(bodyStr);

                dialog.show();
                break;
            }
            // Any progress or spinner dialog is closed first. Cancelling, which
            // setCancelable(true) allows, goes to CancelDialogListener instead of the OK handler.
            case 5: {
                dismissDialog();

                String okStr = LangLoader.getString(2);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new DialogClickListener());
                dialog.setOnCancelListener(new CancelDialogListener());
                dialog.setCancelable(true);
                dialog.setTitle(LangLoader.getString(21));
                String bodyStr;
                {
                    bodyStr = LangLoader.getString(22);
                }
                dialog.setMessage(bodyStr);

                dialog.show();
                break;
            }
            case 34: {
                // System.gc() is only a request to the runtime; the dialog is shown whether or not
                // memory is freed.
                System.gc();

                String okStr = LangLoader.getString(2);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new NoticeOkListener());
                dialog.setCancelable(true);
                dialog.setTitle(LangLoader.getString(10));
                String bodyStr;
                {
                    bodyStr = LangLoader.getString(11);
                }
                dialog.setMessage(bodyStr);

                dialog.show();
                break;
            }
            // Cancelable notice with a literal title and the same body string (11) as code 34,
            // closed by a no-op button.
            case 19: {
                String okStr = LangLoader.getString(2);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new NoOpClickListener());
                dialog.setCancelable(true);
                String titleStr = "TITLE TEST";
                String bodyStr;
                {
                    bodyStr = LangLoader.getString(11);
                }
                dialog.setTitle(titleStr);
                dialog.setMessage(bodyStr);

                dialog.show();
                break;
            }
            // Codes 35 and 36 differ only in the body string (30 versus 29); both route OK to
            // BillingScreenDialogListener.
            case 35: {
                System.gc();

                String okStr = LangLoader.getString(2);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new BillingScreenDialogListener());
                dialog.setCancelable(true);
                dialog.setTitle(LangLoader.getString(27));
                String bodyStr;
                {
                    bodyStr = LangLoader.getString(30);
                }
                dialog.setMessage(bodyStr);

                dialog.show();
                break;
            }
            case 36: {
                System.gc();

                String okStr = LangLoader.getString(2);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new BillingScreenDialogListener());
                dialog.setCancelable(true);
                dialog.setTitle(LangLoader.getString(27));
                String bodyStr;
                {
                    bodyStr = LangLoader.getString(29);
                }
                dialog.setMessage(bodyStr);

                dialog.show();
                break;
            }
            // No setCancelable call here, so cancel behaviour is whatever DialogBuilder uses by
            // default.
            case 37: {
                String okStr = LangLoader.getString(2);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new MessageOkListener());
                dialog.setTitle(LangLoader.getString(47));
                dialog.setMessage(LangLoader.getString(48));

                dialog.show();
                break;
            }
            // Closes any tracked dialog first and, being non-cancelable, can only be left through
            // its no-op button; title and body are literal strings.
            case 32: {
                dismissDialog();
                System.gc();

                String okStr = LangLoader.getString(4);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new NoOpClickListener());
                dialog.setCancelable(false);
                String titleStr = "TITLE_ALERT";
                String bodyStr = "STR_HALF_UNLOCK";
                dialog.setTitle(titleStr);
                dialog.setMessage(bodyStr);

                dialog.show();
                break;
            }
            // Built with the two-argument DialogBuilder constructor, unlike the other cases.
            case 38: {
                System.gc();

                String okStr = LangLoader.getString(2);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity, (byte) 0);
                dialog.setPositiveButton(okStr, new BackToMidletClickListener());
                dialog.setCancelable(true);
                dialog.setTitle(LangLoader.getString(10));
                String bodyStr = "No Service";

                dialog.setMessage(bodyStr);
                // Both a click listener and a dismiss listener are attached, so the OK button and
                // any dismissal of the dialog each have a handler.
                dialog.setOnDismissListener(new BackToMidletDismissListener());
                dialog.show();
                break;
            }
            // Stored in currentDialog so dismissDialog can close it, and since it is
            // non-cancelable that is the only way this code path closes it; progress starts at 0.
            case 257: {
                currentDialog = new ProgressMessageDialog(MoActivity.mInstance);

                currentDialog.setProgress(0);
                currentDialog.setCancelable(false);
                currentDialog.setTitle(LangLoader.getString(9));
                currentDialog.setMessage(LangLoader.getString(12));

                currentDialog.show();
                break;
            }
            case 258: {
                MoActivity activity = MoActivity.mInstance;
                // The spinner cannot be cancelled; dismissDialog closes it.
                loadingDialog = new ProgressDialog(activity);
                // Must precede setContentView below, because Android throws if a window feature is
                // requested after content has been added.
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.setCancelable(false);
                // show() runs before the custom layout exists; setContentView below then replaces
                // the content of the dialog that is already showing.
                loadingDialog.show();
                activity = MoActivity.mInstance;
                LinearLayout layout = new LinearLayout(activity);
                layout.setGravity(Gravity.CENTER);
                layout.setBackgroundColor(Color.TRANSPARENT);

                // FILL_PARENT in both directions lets the transparent layout cover the whole
                // dialog window, and its CENTER gravity keeps the wrap-content ProgressBar in the
                // middle.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                activity = MoActivity.mInstance;
                ProgressBar progressBar = new ProgressBar(activity);
                LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                barParams.gravity = Gravity.CENTER;

                layout.addView(progressBar, barParams);

                loadingDialog.setContentView(layout, params);

                break;
            }

            // Closes tracked dialogs, then routes OK to BillingScreenListener; the button uses
            // label string 4 rather than 2.
            case 3: {
                dismissDialog();
                System.gc();

                String okStr = LangLoader.getString(4);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new BillingScreenListener());
                dialog.setCancelable(true);
                dialog.setTitle(LangLoader.getString(10));
                String bodyStr;
                {
                    bodyStr = LangLoader.getString(13);
                }
                dialog.setMessage(bodyStr);

                dialog.show();
                break;
            }
            // Body is SmsReceiverRegistrar.displayText as it stands when this case runs, not a
            // LangLoader string; cancelling goes to EmptyCancelListener.
            case 4: {
                dismissDialog();

                String okStr = LangLoader.getString(2);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new BillingModeListener());
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new EmptyCancelListener());
                dialog.setTitle(LangLoader.getString(16));
                dialog.setMessage(SmsReceiverRegistrar.displayText);

                dialog.show();
                break;
            }
            // Not cancelable and labelled with string 18, so the no-op button is the only way to
            // close it.
            case 11: {
                String okStr = LangLoader.getString(18);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new NoOpClickListener());
                dialog.setCancelable(false);
                dialog.setTitle(LangLoader.getString(10));
                String bodyStr;
                {
                    bodyStr = LangLoader.getString(19);
                }
                dialog.setMessage(bodyStr);

                dialog.show();
                break;
            }
            // OK goes to BackClickListener and cancel to BackCancelListener, so both exits have a
            // handler.
            case 12: {
                String okStr = LangLoader.getString(2);

                MoActivity activity = MoActivity.mInstance;

                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.setPositiveButton(okStr, new BackClickListener());
                dialog.setOnCancelListener(new BackCancelListener());
                dialog.setTitle(LangLoader.getString(10));
                String bodyStr;
                {
                    bodyStr = LangLoader.getString(20);
                }
                dialog.setMessage(bodyStr);

                dialog.show();
                break;
            }
        }
    }
}
