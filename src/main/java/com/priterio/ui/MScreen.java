/*
 * Runs the on-screen purchase flow and decides which screen or dialog follows each step. show()
 * opens a screen by id, and most screens first set screenIndex so that commandAction can pick the
 * matching button branch. nextScreen holds a queued follow-up screen, and showNextScreen shows it
 * or, when it is SCREEN_NO, finishes the activity and returns to the game. SMS purchases pass a
 * monthly spending check before sending. Unlock codes are counted against a per-session limit, and
 * finished purchases are written as log rows that are then uploaded on a background thread. The
 * constructor must run first, because it fills the static activity, lang and instance that nearly
 * every method reads.
 */
package com.priterio.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.priterio.BillingOption;
import com.priterio.LangLoader;
import com.priterio.MConfig;
import com.priterio.MData;
import com.priterio.MoActivity;
import com.priterio.MoActivityInf;
import com.priterio.SmsChecker;
import com.priterio.SmsReceiverRegistrar;
import com.priterio.TransactionLogger;
import com.priterio.dialog.BillingLayout;
import com.priterio.dialog.BillingListView;
import com.priterio.dialog.DialogManager;
import com.priterio.dialog.PriceOptionView;
import com.priterio.dialog.PurchaseHelpView;
import com.priterio.dialog.PurchaseMenu;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Most state here is static, so it is shared by every MScreen; getMScreen returns whichever
 * instance the constructor stored last.
 */
public class MScreen {

	public static final boolean DISABLE_BILLING_PAYPAL = true;

	// screen ids
	public static final byte SCREEN_NO = 0;
	public static final byte SCREEN_NOTICE = 1;

	/**
	 * Ids are compared by value in show and commandAction; ids 25, 28 and 32 to 35 have no
	 * constant and are set as literals by the show methods further down.
	 */
	public static final byte SCREEN_NOTICE_NOTICE_LIMIT_PURCHASE = 2;
	public static final byte SCREEN_NOTICE_INTERNET_CONECT_FAILED = 3;

	public static final byte SCREEN_PURCHASE = 4;
	public static final byte SCREEN_HELP = 5;
	public static final byte SCREEN_SELECTCOUNTRY = 6;
	public static final byte SCREEN_LOCALE = 7;
	public static final byte SCREEN_CONFIRM = 8;
	public static final byte SCREEN_EXIT = 9;
	public static final byte SCREEN_INPUT = 10;
	public static final byte SCREEN_FAIL = 11;
	public static final byte SCREEN_ALERT = 12;
	public static final byte SCREEN_WRONGINPUT = 13;
	public static final byte SCREEN_BLOCK = 14;
	public static final byte SCREEN_FINAL = 15;
	public static final byte SCREEN_DISCLAIMER = 16;
	public static final byte SCREEN_MULTI_MENU = 17;
	public static final byte SCREEN_RMS_ERROR = 18;
	public static final byte SCREEN_SMS_SENDING = 19;
	public static final byte SCREEN_LOGO = 20;
	public static final byte SCREEN_INIT = 21;
	public static final byte SCREEN_UPDATE_FINISH = 22;
	public static final byte SCREEN_UPDATE_FAIL = 23;
	public static final byte SCREEN_RESET_FINISH = 24;
	public static final byte SCREEN_HTTP_START = 26;
	public static final byte SCREEN_HTTP_END = 27;
	public static final byte SCREEN_SECURITY = 29;
	public static final byte SCREEN_WRONG_SECURITY = 30;
	public static final byte SCREEN_MIS_LOCALE = 31;

	public static final byte SCREEN_HISTORY_EMONEY = 36;
	public static final byte SCREEN_PURCHASE_NOT_ENOUGH_CREDIT = 37;
	public static final byte SCREEN_DETAIl_HISTORY = 38;
	public static final byte SCREEN_PURCHSE_MENU = 39;
	public static final byte SCREEN_WRONGVERIFYCODE = 40;
	public static final byte SCREEN_NEW_NOTICE = 41;
	public static final byte SCREEN_TIMEOUT_UNLOCK = 42;
	public static final byte SCREEN_PRICELIST = 43; // price list screen
	public static final byte SCREEN_PURCHASE_METHODS = 44;
	public static final byte SCREEN_PAYMENT_SUCCESS = 45;
	public static final byte SCREEN_PAYMENT_FAIL = 46;

	public static final byte SCREEN_INIT_FAIL = 47;

	/**
	 * Gateway tags: recordlog picks its field set by them (ignoring case), and get_row_data writes
	 * them as the bpi value.
	 */
	public static final String str_paypal = "PAYF";
	public static final String str_sms = "PSMS";

	private static MScreen instance = null;
	/**
	 * Set by the constructor; the static createPayPalPayment also reads it, so no method here
	 * works before an MScreen has been built.
	 */
	public static MoActivity activity = null;
	public static LangLoader lang = null;
	/**
	 * Target for showNextScreen; SCREEN_NO means leave to the game. show() resets it to SCREEN_NO
	 * for most screens, so a queued screen is shown only once.
	 */
	private static int nextScreen = SCREEN_NO;
	/**
	 * Stays -1 until dispatchPurchase or show(SCREEN_PURCHASE_NOT_ENOUGH_CREDIT) copies
	 * activity.getGameMode() into it.
	 */
	public static int gameMode = -1;

	/**
	 * -1 means no unlock timer is running; both the failure path in MoShow and a successful unlock
	 * set it back to -1.
	 */
	public static long startUnlockTime = -1;

	/**
	 * The screen now in front; commandAction chooses its branch by this value, so a show method
	 * must set it before the user can press a button.
	 */
	public static byte screenIndex = 0;

	/**
	 * English defaults that initResourceMscreen replaces with localized text; commandAction
	 * matches incoming commands against these labels. com_ok_locale is never replaced in this
	 * class.
	 */
	protected static String com_ok = new String("OK");
	protected static String com_ok_locale = new String("OK");
	public static String com_back = new String("Back");
	protected static String com_cancel = new String("Cancel");
	protected static String com_yes = new String("YES");
	protected static String com_no = new String("NO");
	protected static String com_update = new String("Update");
	public static String com_exit = new String("Exit");
	protected static String com_backup = new String("Backup");
	protected static String com_retry = new String("Retry");

	public static int selectIndex = 0;

	/**
	 * Set to 20 by showUpdateFinish when a database reset leaves the resource version unchanged.
	 */
	public static int failCode = 0;

	/**
	 * Only cleared in this class, by MoShow on codes 1, 2 and 5 and by show for the update, reset
	 * and HTTP-end screens.
	 */
	public static boolean SMS_KEYLOCK = false;

	/**
	 * Index into getBillingItems() for price, currency, name and unit string; it must be valid
	 * before showBillingScreen, the buy branch of commandAction, createPayPalPayment, MoShow(5) or
	 * recordlog run.
	 */
	public static int current_indexBillingOption = 0;
	/**
	 * Chooses the SMS or PayPal branch in dispatchPurchase and in the buy branch of commandAction;
	 * showPriceListScreen sets it when there is only one price option.
	 */
	public static PaymentMethod typePurchase = PaymentMethod.SMSFreeminum;

	protected static Bitmap mzLogo = null;

	/**
	 * The purchase being unlocked: unlockSucceeded parses Current_UNIT_STRING as a long, and the
	 * SMS log row records Current_SHORTCODE and the unit string.
	 */
	public static String Current_UNIT_STRING = "";
	public static String Current_SHORTCODE = "";
	public static String Current_ITEMTYPE = "";
	public static int Current_INDEX_BILLING_WITH_UNLOCK_CODE = -1;

	public static String str_bmpDialogTextBG = "mb_dialog_text_background";
	public static String str_bmpTextBG = "mb_text_background";
	public static String str_bmpRowBG = "mb_prow_background";
	public static String str_bmpProgressBarBG = "mb_bg_progress";
	public static String str_bmpInputBoxBG = "mb_input_bg";
	public static String str_bmpListBG = "mb_list_bg";

	public static String str_bmpBackBtnBG = "mb_back_button";
	public static String str_bmpBackBtnBGPressed = "mb_back_button_pressed";

	public static String str_bmpExitBtnBG = "mb_exit_button";

	public static String str_bmpHelpBtnBG = "mb_help_button";
	public static String str_bmpHelpBtnBGPressed = "mb_help_button_pressed";

	public static String str_bmpOkBtnBG = "mb_big_button";

	public static String str_shop_iconM = "icon_m";
	public static String str_shop_iconM_White = "icon_m_white";

	public static String str_bmpIconProgress = "mb_icon_progress";
	public static String str_bmpBarProgress = "mb_bar_progress";

	/**
	 * Wrong codes in this session; it goes back to 0 on the third miss, at 50 stored failures, or
	 * when show(SCREEN_INPUT) opens the input screen.
	 */
	private int unlockAttempts = 0;

	/**
	 * Resource version captured just before resetDatabase, so showUpdateFinish can tell whether
	 * the reset changed it.
	 */
	public String oldResVersion = null;

	/**
	 * Built once in the constructor and reused. doFree empties dialogView's children but keeps the
	 * object, and showDialogView rebuilds it only if it is null.
	 */
	private NoticeLayout dialogView = null;
	private BillingListView priceListView = null;
	private BillingLayout priceInfoView = null;
	private PurchaseHelpView helpView;

	ProgressDialog progressDialog = null;

	public Handler handler = new ShowScreenHandler(this);
	public Handler MoHandler = new ScreenHandler(this);

	/**
	 * The order matters: activity is stored first because initResourceMscreen and every view
	 * constructor use it. Any exception is printed and ends through MConfig.instance.exit(103).
	 */
	public MScreen(MoActivity p_activity) {
		FormType formType = FormType.MFORM;
		try {

			activity = p_activity;
			// Catches its own exceptions, so a failure there keeps the English labels instead of
			// reaching the catch below.
			initResourceMscreen();

			dialogView = new NoticeLayout(activity);
			priceListView = new BillingListView(activity);
			priceInfoView = new BillingLayout(activity);

			// Set before the purchase menu and help view are built, so if they throw, getMScreen
			// already returns this partly built object.
			instance = this;

			mMbizPurchaseMenu = new PurchaseMenu(activity);

			helpView = new PurchaseHelpView(activity);
			helpView.rebuildLayout();

		} catch (Exception e) {
			e.printStackTrace();
			MConfig.instance.exit(103);
		}
	}

	// sets up the PayPal library once
	static void initPayPal() {
		// Configures PayPal only when PayPal.getInstance() is null, so later calls keep the first
		// instance's language, fee and shipping settings.
		if (PayPal.getInstance() == null) {
			PayPal pal = PayPal.initWithAppID(MoActivity.mInstance, "YOUR_PAYPAL_APP_ID", 1);
			pal.setLanguage("en_US");
			pal.setFeesPayer(0);
			pal.setShippingEnabled(true);
			pal.setDynamicAmountCalculationEnabled(false);
		}
	}

	/**
	 * Walks the tree depth first, dropping each background drawable's callback before clearing a
	 * group. Errors from removeAllViews are ignored.
	 */
	private void clearViewTree(View p_view) {

		if (p_view != null) {

			if (p_view.getBackground() != null)
				p_view.getBackground().setCallback(null);

			if (p_view instanceof ViewGroup) {
				// Children are visited before removeAllViews because once they are removed
				// getChildCount is 0 and the loop would not reach them.
				for (int i = 0; i < ((ViewGroup) p_view).getChildCount(); ++i) {
					View nextChild = ((ViewGroup) p_view).getChildAt(i);
					clearViewTree(nextChild);
				}

				try {
					((ViewGroup) p_view).removeAllViews();
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * screenIndex is set to SCREEN_ALERT first, so the Exit, Back and OK handling in
	 * commandAction's alert branch applies. The right button is hidden only after the dialog is
	 * filled and shown.
	 */
	private void showAlertWithIcon(String title, String content, String leftButton) {
		screenIndex = SCREEN_ALERT;
		activity.getIcon(2);
		showDialogView(title, content, leftButton);
		NoticeLayout.getInstance().hideRightButton();
	}

	// builds the payment for the currently selected billing option
	static PayPalPayment createPayPalPayment() {
		// Price strings go into new BigDecimal(String), so a non-numeric price throws
		// NumberFormatException. For a price of "1.99", the subtotal, the item total and the unit
		// price are all 1.99, with quantity 1.
		PayPalPayment payment = new PayPalPayment();
		payment.setCurrencyType(MoActivity.con.getBillingItems().getCurrency(current_indexBillingOption));
		payment.setRecipient("payments@bluefin.example");
		payment.setSubtotal(new BigDecimal(MoActivity.con.getBillingItems().getPrice(current_indexBillingOption)));
		payment.setPaymentType(0);
		payment.setDescription(new TransactionLogger(activity).getPaymentDescription());
		PayPalInvoiceData invoice = new PayPalInvoiceData();
		PayPalInvoiceItem item = new PayPalInvoiceItem();
		item.setName(MoActivity.con.getBillingItems().getItemName(current_indexBillingOption));
		item.setTotalPrice(new BigDecimal(MoActivity.con.getBillingItems().getPrice(current_indexBillingOption)));
		item.setUnitPrice(new BigDecimal(MoActivity.con.getBillingItems().getPrice(current_indexBillingOption)));
		item.setQuantity(1);
		invoice.getInvoiceItems().add(item);
		payment.setInvoiceData(invoice);
		payment.setMerchantName(MoActivity.getApp("GAMETITLE"));
		return payment;
	}

	/**
	 * Any exception is swallowed. The caller has usually changed screenIndex already, so a failure
	 * leaves the old view up under the new screen id.
	 */
	private void showDialogView(String title, String content, String leftButton) {
		try {
			if (dialogView == null) {
				dialogView = new NoticeLayout(activity);
			}

			FormType formType = FormType.MFORM;
			dialogView.setContent(title, content, leftButton);

			activity.setContentView(dialogView);
			dialogView.requestFocus();

		} catch (Exception e) {
		}

	}

	// purchase

	private void dispatchPurchase() {
		// For SMS, normal mode goes through the monthly cap check in showBillingScreen, while
		// SMS-send mode opens the purchase menu with no cap check; any other mode shows nothing.
		// PayPal always ends at dialog 38 with screenIndex SCREEN_BLOCK.
		switch (typePurchase) {
		case SMSFreeminum:
			gameMode = activity.getGameMode();
			if (gameMode == MoActivity.MODE_NORMAL) {
				showBillingScreen();
			} else {
				if (gameMode == MoActivity.MODE_SMSSEND) {
					showPurchaseMenu();
				}
			}
			break;
		case PAYPAL:
			gameMode = activity.getGameMode();
			showBlockScreenPaypal();
			break;
		}
	}

	/**
	 * Sets SCREEN_FINAL so the buy branch of commandAction handles the next press; refreshViews
	 * runs before the menu is attached so it shows the current option.
	 */
	private void showPurchaseMenu() {
		try {
			screenIndex = SCREEN_FINAL;
			FormType formType = FormType.MBUYFORM;
			mMbizPurchaseMenu.refreshViews();
			activity.setContentView(mMbizPurchaseMenu);
			mMbizPurchaseMenu.requestFocus();
		} catch (Exception e) {
		}
	}

	/**
	 * When Status_update_failed is 1, the flag is cleared, purchase targets are checked against
	 * the monthly cap, and SCREEN_PURCHASE continues to the buy form. A not-enough-credit target
	 * that passes the cap ends at SCREEN_UPDATE_FAIL. When the flag is not 1 and no screen or the
	 * security screen is up, only nextScreen is cleared.
	 */
	private void handleUpdateFailed() {
		if (MConfig.Status_update_failed == 1) {
			MConfig.Status_update_failed = 0;
			if (nextScreen == SCREEN_PURCHASE || nextScreen == SCREEN_PURCHASE_NOT_ENOUGH_CREDIT) {
				// The month is zero-based (Calendar.MONTH) and the year is counted from 1900; any
				// mismatch with con's stored pair starts a new month and resets the spent total to
				// 0.
				int month = Calendar.getInstance().get(Calendar.MONTH);
				int year = Calendar.getInstance().get(Calendar.YEAR) - 1900;
				if (month != MoActivity.con.getCurMonth() || year != MoActivity.con.getCurYear()) {
					MoActivity.con.setMonthYear(month, year);
					activity.setMonthlyCap((float) 0);
				}
				// Blocks once the spent total has reached the limit, without adding the price;
				// showBillingScreen instead adds the price and blocks only above the limit.
				if (activity.getMonthlyCap() >= MData.MAX_MONTHLYCAP) {
					nextScreen = SCREEN_NO;
					showBlockScreen();
					return;
				}
			}
			if (nextScreen == SCREEN_PURCHASE) {
				nextScreen = SCREEN_NO;
				showBuyFormScreen();
				return;
			}
		} else if (screenIndex == SCREEN_NO || screenIndex == SCREEN_SECURITY) {
			nextScreen = SCREEN_NO;
			return;
		}
		screenIndex = SCREEN_UPDATE_FAIL;
	}

	public static MScreen getMScreen() {
		return instance;
	}

	/**
	 * nextScreen is set before updateData, so handleUpdateFailed can route on to the purchase once
	 * the update result comes back.
	 */
	public void CheckUpdate() {
		nextScreen = SCREEN_PURCHASE;
		activity.updateData();
	}

	/**
	 * Same as CheckUpdate, but the target is the not-enough-credit screen, which
	 * handleUpdateFailed only checks against the cap.
	 */
	public void CheckUpdate_Not_Enought_Credit() {
		nextScreen = SCREEN_PURCHASE_NOT_ENOUGH_CREDIT;
		activity.updateData();
	}

	/**
	 * Dispatches on a message code. 3 opens dialog 257 and restarts the unlock timer, 5 adds the
	 * price to the monthly total, 1 and 2 take the failure path, 7 opens the purchase, and 10 to
	 * 12 open the init-fail or payment-result screens. 4, 6 and any other code do nothing.
	 */
	public void MoShow(int what) {

		if (what == 3) {
			DialogManager.showDialog(257);
			NoticeLayout.getInstance().restartUnlockTimer();
		} else if (what == 4) {
			// no action
		} else if (what == 5) {
			SMS_KEYLOCK = false;

			// Adds the selected price to the month's spending; for example, a total of 3.00 and a
			// price of "0.99" give 3.99. A price that is not a number throws here.
			float bill = Float.parseFloat(MoActivity.con.getBillingItems().getPrice(current_indexBillingOption));
			activity.setMonthlyCap(bill + activity.getMonthlyCap());

		} else if (what == 6) {
			// no action
		} else if (what == 7) {
			show(SCREEN_PURCHASE);
		} else if ((what == 2) || (what == 1)) {
			// Failure path: the key lock is released, any dialog is closed, normal mode is
			// restored, dialog 3 is shown and the unlock timer is cleared.
			SMS_KEYLOCK = false;
			DialogManager.dismissDialog();
			MConfig.instance.setNormalMode();
			screenIndex = SCREEN_FAIL;

			lang.getString(10);
			lang.getString(13);
			DialogManager.showDialog(3);
			startUnlockTime = -1;
		} else if (what == 10) {
			showInitFail();
		} else if (what == 11) {
			showPaymentSuccess();
		} else if (what == 12) {
			showPaymentFail();
		}
	}

	/**
	 * screenIndex is cleared first so that no screen branch stays active; resumeToGame then
	 * finishes the activity. System.gc is only a hint.
	 */
	public void backToMIDlet() {
		screenIndex = SCREEN_NO;
		System.gc();
		resumeToGame();
	}

	/**
	 * checkPin returns a value of 0 or more for a valid code. On a miss, 50 or more stored
	 * failures format data and show dialog 11. Otherwise misses 1 and 2 show dialog 10, and the
	 * third shows dialog 12 and resets the count, so three wrong codes give 10, 10, 12. Any
	 * exception, including one from unlockSucceeded, shows dialog 10.
	 */
	public void checkUnlockCode(String code) {
		try {
			int result = activity.checkPin(code);

			int failCount = activity.getInputAccount();
			if (result >= 0) {
				unlockSucceeded();
			} else {
				unlockAttempts++;
				if (failCount >= 50) {
					unlockAttempts = 0;
					activity.format();
					DialogManager.showDialog(11);
				} else {
					if (unlockAttempts < 3) {
						DialogManager.showDialog(10);
					} else if (unlockAttempts == 3) {
						unlockAttempts = 0;
						DialogManager.showDialog(12);
					}
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			DialogManager.showDialog(10);
		}
	}

	/**
	 * An unlock code was accepted (typed, or received by SMS while the purchase screen was closed):
	 * the success dialog, the units to the game, normal mode again, and the PSMS log row. The
	 * MScreen.Current_* fields hold the unlocked purchase.
	 */
	public void unlockSucceeded() {
		/** note. unlock succcess **/
		MoActivityInf.mInstance.setUnlockSuccess(false);

		// The message is string 21 plus string 26 with every [PointPerSMS] replaced by the unit
		// string and " <img>"; for units "100" that gives "100 <img>" in place of the marker.
		String str = lang.getString(21) + " ";

		str = str + " " + replace_text(lang.getString(26), "[PointPerSMS]",
				MoActivityInf.mInstance.getCurrentUnitString() + " <img>");

		{
			// Clearing nextScreen means any later showNextScreen returns to the game instead of
			// reopening a queued screen.
			setNextScreen(SCREEN_NO);
			// The text is stored in the shared static before dialog 4 opens.
			SmsReceiverRegistrar.displayText = str;
			startUnlockTime = -1;
			DialogManager.dismissDialog();

			DialogManager.showDialog(4);

			MoActivityInf.mInstance.PurchaseAddCredit(MoActivity.con
					.getCountryCredit(MoActivity.con.getSelectedCountryIndex()));

			// Both branches add the same type and value; they differ only in whether the game is
			// told about items or about e-money.
			if (MoActivity.con.getBillingItems().isItemBilling()) {
				MoActivityInf.addUnitType(Current_ITEMTYPE);
				// Current_UNIT_STRING must hold a whole number. An empty or non-numeric
				// value throws, and checkUnlockCode's catch then shows dialog 10 as if the
				// code were wrong.
				MoActivityInf.addUnitValue(Long.parseLong(Current_UNIT_STRING));
				MoActivityInf.mInstance.updateItem4Game();
			} else {
				MoActivityInf.addUnitType(Current_ITEMTYPE);
				MoActivityInf.addUnitValue(Long.parseLong(Current_UNIT_STRING));
				MoActivityInf.mInstance.updateEMoney4Game();

			}

			// dont forget back to game mode
			MConfig.instance.setNormalMode();

			// Writes the SMS row with the current shortcode, the unit string and the PIN code,
			// then starts the log upload.
			recordlog("PSMS");
		}
	}

	/**
	 * Synchronized on this instance, so two commands cannot interleave on one MScreen. A command
	 * that matches nothing in the active branch is ignored.
	 */
	public synchronized void commandAction(String com) {

		// After an update or reset, OK finishes the activity.
		if (screenIndex == SCREEN_RESET_FINISH || screenIndex == SCREEN_UPDATE_FINISH || screenIndex == SCREEN_UPDATE_FAIL) {
			if (com.equals(com_ok))
				resumeToGame();
		} else if (screenIndex == SCREEN_HELP) {
			// On help, Back clears screenIndex before moving on, while Cancel moves on with the
			// help id still set.
			if (com.equals(com_back)) {
				screenIndex = SCREEN_NO;
				showNextScreen();
			} else if (com.equals(com_cancel)) {
				showNextScreen();
			}
		} else if (screenIndex == SCREEN_NOTICE) {
			if (com.equals(com_yes)) {
				showNextScreen();
			}
		} else if (screenIndex == SCREEN_NEW_NOTICE) {
			// OK is accepted but does nothing here; Back goes to the price list when several
			// currencies exist, and otherwise leaves.
			if (com.equals(com_ok)) {

			} else if (com.equals(com_back)) {
				if (activity.isMultiCurrency())
					showPriceListScreen();
				else
					backToMIDlet();
			}

		} else if (screenIndex == SCREEN_PURCHASE) {
			if (com.equals(com_cancel) || com.equals(com_back)) {
				showNextScreen();
			}
		} else if (screenIndex == SCREEN_PURCHASE_NOT_ENOUGH_CREDIT) {
			// The == test matches only the very com_cancel object, not an equal string; the same
			// holds for the other == tests below.
			if (com == com_cancel) {
				showNextScreen();
			}
		} else if (screenIndex == SCREEN_CONFIRM) {
		} else if (screenIndex == SCREEN_EXIT) {
			if (com.equals(com_ok)) {
				backToMIDlet();
			}
		} else if (screenIndex == SCREEN_ALERT) {
			// Exit ends the process with status 1, Back leaves to the game, OK shows the queued
			// screen and Cancel does nothing.
			if (com.equals(com_exit)) {
				System.exit(1);
			} else if (com.equals(com_back)) {
				backToMIDlet();
			} else if (com.equals(com_ok)) {
				showNextScreen();
			} else if (com.equals(com_ok)) {
				showNextScreen();
			} else if (com.equals(com_cancel)) {
			}
		} else if (screenIndex == SCREEN_FAIL) {
			if (com.equals(com_ok)) {
				backToMIDlet();
			}
		} else if (screenIndex == SCREEN_TIMEOUT_UNLOCK) {
			if (com.equals(com_ok)) {
				backToMIDlet();
			}
		} else if (screenIndex == SCREEN_DISCLAIMER) {
			if (com.equals(com_ok)) {
				showNextScreen();
			}
		} else if (screenIndex == SCREEN_WRONGINPUT) {
			if (com.equals(com_ok)) {
				showPurchaseMenu();
			}
		} else if (screenIndex == SCREEN_WRONGVERIFYCODE) {
			if (com.equals(com_ok)) {
				showBuyFormScreen();
			}
		} else if (screenIndex == SCREEN_BLOCK) {
			if (com.equals(com_ok)) {
				showNextScreen();
			}
		} else if (screenIndex == SCREEN_INPUT) {
			// OK checks the fixed PIN "0". Misses are counted like in checkUnlockCode but shown
			// in-screen: misses 1 and 2 show notice 23, whose OK returns to the purchase menu; the
			// third shows alert 20; and 50 or more stored failures format data and offer only
			// Exit. Exceptions are swallowed.
			if (com.equals(com_ok)) {
				try {

					int resultCode = activity.checkPin("0");
					int failCount = activity.getInputAccount();

					if (resultCode >= 0) {
						activity.getBackUpSelectedCountry();
					} else {

						unlockAttempts++;
						if (failCount >= 50) {
							unlockAttempts = 0;
							activity.format();
							showAlertWithIcon(MScreen.lang.getString(10), MScreen.lang
									.getString(19), com_exit);
						} else {
							if (unlockAttempts < 3) {
								screenIndex = SCREEN_WRONGINPUT;
								activity.getIcon(2);
								showDialogView(MScreen.lang.getString(10), MScreen.lang
										.getString(23), com_ok);
								NoticeLayout.getInstance().hideRightButton();

							} else if (unlockAttempts == 3) {
								unlockAttempts = 0;

								showAlertScreen(MScreen.lang.getString(10), MScreen.lang
										.getString(20));

							}
						}

					}
				} catch (Exception e) {
				}
			} else {
				showNextScreen();
			}
		} else if (screenIndex == SCREEN_FINAL) {
			System.out.println("MScreen.commandAction() robin goo here 000");
			// Back returns to the price list or leaves; any other command buys with the selected
			// option.
			if (com.equals(com_back)) {
				System.out.println("MScreen.commandAction() robin goo here 11111");
				if (activity.isMultiCurrency())
					showPriceListScreen();
				else
					backToMIDlet();
			} else {
				selectIndex = activity.getSelectedCountryIndex();

				switch (typePurchase) {
				case SMSFreeminum:
					// Country domain "PT" only switches to SCREEN_SECURITY and sends nothing, and
					// the security branch below ignores every command.
					if (activity.getCountryDomain() != null
							&& activity.getCountryDomain().equals("PT")) {
						try {
							screenIndex = SCREEN_SECURITY;
						} catch (Exception ex) {
						}
					} else {
						int month = Calendar.getInstance().get(Calendar.MONTH);
						int year = Calendar.getInstance().get(Calendar.YEAR) - 1900;
						if (month != MoActivity.con.getCurMonth() || year != MoActivity.con.getCurYear()) {
							MoActivity.con.setMonthYear(month, year);
							activity.setMonthlyCap((float) 0);
						}

						// Blocks when this purchase would pass the limit. With a limit of 10 and
						// 8.50 spent, a price of "2.00" gives 10.50 and blocks, while "1.50" gives
						// exactly 10.0 and is sent.
						if ((activity.getMonthlyCap() + Float
								.parseFloat(MoActivity.con.getBillingItems().getPrice(
										current_indexBillingOption))) > MData.MAX_MONTHLYCAP) {
							nextScreen = SCREEN_NO;
							showBlockScreen();
						} else {
							activity.send(0, selectIndex);
						}
					}

					break;
				case PAYPAL:
					startPaypal();
					break;
				}
			}
		} else if (screenIndex == SCREEN_SECURITY) {

		} else if (screenIndex == SCREEN_NOTICE_INTERNET_CONECT_FAILED) {
			backToMIDlet();
		} else if (screenIndex == SCREEN_NOTICE_NOTICE_LIMIT_PURCHASE) {
			backToMIDlet();
		} else if (screenIndex == SCREEN_PURCHASE_METHODS) {
			if (com.equals(com_back)) {
				nextScreen = SCREEN_NO;
				showNextScreen();
			}
		} else if (screenIndex == SCREEN_PAYMENT_SUCCESS) {
			if (com == com_ok) {
				resumeToGame();
			}
		} else if (screenIndex == SCREEN_PAYMENT_FAIL) {
			if (com == com_ok) {
				resumeToGame();
			}
		} else if (screenIndex == SCREEN_INIT_FAIL) {
			if (com == com_ok) {
				resumeToGame();
			}
		} else if (screenIndex == SCREEN_MULTI_MENU) {
			// OK reads the chosen option from PriceOptionView before dispatching, so the purchase
			// uses the fresh selection.
			if (com.equals(com_exit)) {
				System.exit(1);
			} else if (com.equals(com_ok)) {
				PriceOptionView.updateOptionValue();
				dispatchPurchase();
			}
		} else if (screenIndex == SCREEN_RMS_ERROR) {
			if (com.equals(com_ok))
				System.exit(1);
		} else if (screenIndex == 25) {
			if (com.equals(com_ok))
				System.exit(1);
		} else if (screenIndex == 33) {
			if (com == com_ok)
				System.exit(1);
		} else if (screenIndex == 32) {
			if (com == com_ok)
				System.exit(1);
		} else if (screenIndex == SCREEN_DETAIl_HISTORY) {
			nextScreen = SCREEN_HISTORY_EMONEY;
			showNextScreen();
		} else if (screenIndex == SCREEN_HISTORY_EMONEY) {
			if (com.equals(com_back)) {
				nextScreen = SCREEN_NO;
				showNextScreen();
			} else {
				PriceOptionView.updateOptionValue();
				nextScreen = SCREEN_DETAIl_HISTORY;
				showNextScreen();
			}
		} else if (screenIndex == 28) {
			if (com.equals(com_ok)) {
				nextScreen = SCREEN_NO;
				showNextScreen();
			}
		} else if (screenIndex == SCREEN_MIS_LOCALE) {
			if (com == com_ok_locale) {
				nextScreen = SCREEN_DISCLAIMER;
				showNextScreen();
				// The OK label becomes localized only after the next screen is shown, so later
				// screens and comparisons use the new label.
				com_ok = new String(lang.getString(2));

			}
		} else if (screenIndex == SCREEN_HTTP_END) {
			if (com.equals(com_ok)) {
				resumeToGame();
			}
		} else if (screenIndex == SCREEN_PRICELIST) {
			if (com.equals(com_back)) {
				backToMIDlet();
			}
		}
	}

	/**
	 * Clears only dialogView; the price list, price info, menu and help views are kept.
	 */
	public void doFree() {
		clearViewTree(dialogView);
	}

	public void doVibrate() {
		activity.doVibrate();
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Default time zone and locale. A new formatter is made on each call, so no SimpleDateFormat,
	 * which is not thread-safe, is shared.
	 */
	public String getCurrentDate() {
		SimpleDateFormat tsFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		return tsFormatter.format(date);
	}

	/**
	 * Draws from 0 to 9999 and redraws anything below 1000, so the result is even over 1000 to
	 * 9999 and always has four digits; for example, a draw of 42 is rejected and 5831 is returned.
	 */
	public int getSecurityCode() {
		Random rand = new SecureRandom();

		int num = 0;
		do {
			num = rand.nextInt(10000);
		} while (num < 1000);

		return num;
	}

	/**
	 * Builds a single-quoted object text. A PAYF row with fmt "Gold", pri "1.99", cur "USD", fmv
	 * "100" and tsd "T" gives
	 * {'bpi':'PAYF','fmt':'Gold','pri':'1.99','cur':'USD','fmv':'100','tsd':'T'}. Other tags add
	 * nothing after bpi.
	 */
	public String get_row_data(String bpi, String fmt, String shc, String pri,
			String cur, String fmv, String tsd, String ucc) {

		String s = "{";
		s += "'bpi':'" + bpi + "'";
		if (bpi.equalsIgnoreCase("PSMS")) { // SMS premium
			s += ",'fmt':'" + fmt + "'";
			s += ",'shc':'" + shc + "'";
			s += ",'fmv':'" + fmv + "'";
			s += ",'tsd':'" + tsd + "'";
			s += ",'ucc':'" + ucc + "'";
			s += "}";
		} else if (bpi.equalsIgnoreCase("PAYF")) { // paypal
			s += ",'fmt':'" + fmt + "'";
			s += ",'pri':'" + pri + "'";
			s += ",'cur':'" + cur + "'";
			s += ",'fmv':'" + fmv + "'";
			s += ",'tsd':'" + tsd + "'";
			s += "}";
		}

		return s;
	}

	public void hideDialog() {

	}

	/**
	 * The system data is loaded first when rmsErrorScreen is set. The billing language, when
	 * present, is applied before the labels are read from strings 2 to 6 and 18. If an exception
	 * occurs partway, the labels not yet replaced keep their English text.
	 */
	public void initResourceMscreen() {
		try {
			if (MConfig.rmsErrorScreen)
				activity.loadSystem();

			lang = MoActivityInf.lang;
			String localeValue = activity.getBillingLanguage();
			if (localeValue != null) {
				lang.setLocale(localeValue, null, null);
			}

			com_ok = new String(lang.getString(2));
			com_cancel = new String(lang.getString(3));
			com_back = new String(lang.getString(4));
			com_yes = new String(lang.getString(5));
			com_no = new String(lang.getString(6));
			com_exit = new String(lang.getString(18));
		} catch (Exception ex) {
		}
	}

	/**
	 * True only when an active network exists and is connected or connecting; with no active
	 * network it returns false.
	 */
	public boolean isOnline() { // checking internet connection
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * An SMS row leaves price and currency blank and carries the shortcode and PIN; a PayPal row
	 * carries price and currency and leaves them blank. Any other gateway logs nothing.
	 */
	public void recordlog(String gateway) {
		if (gateway.equalsIgnoreCase(str_sms)) {
			recordlog(str_sms, MoActivity.con.getBillingItems()
					.getItemName(current_indexBillingOption), Current_SHORTCODE, "", "",
					Current_UNIT_STRING, getCurrentDate(), MData.current_pin_code_reemium + "");
		} else if (gateway.equalsIgnoreCase(str_paypal)) {
			recordlog(str_paypal, MoActivity.con.getBillingItems()
					.getItemName(current_indexBillingOption), "", String.valueOf(MoActivity.con.getBillingItems()
					.getPrice(current_indexBillingOption)),
					MoActivity.con.getBillingItems().getCurrency(current_indexBillingOption),
					MoActivity.con.getBillingItems().getUnitString(current_indexBillingOption),
					getCurrentDate(), "");
		}
	}

	public void recordlog(String bpi, String fmt, String shc, String pri,
			String cur, String fmv, String tsd, String ucc) {
		// Each row is appended and an upload thread is started straight away.
		new TransactionLogger(activity)
				.addLogRow(get_row_data(bpi, fmt, shc, pri, cur, fmv, tsd, ucc));
		sendTransactionLog();
	}

	// replace text
	public String replace_text(String input, String key, String text) {
		// Searches again from the start after each replacement, so the key must be non-empty and
		// the text must not contain it. For example, "Get [X] now" with key "[X]" and text "5"
		// gives "Get 5 now".
		int index = input.indexOf(key);
		while (index >= 0) {
			input = input.substring(0, index) + text
					+ input.substring(index + key.length(), input.length());

			index = input.indexOf(key);
		}

		return input;
	}

	public void resumeToGame() {
		// Finishes the activity held by MoActivity.mInstance, not necessarily the one in the
		// activity field.
		MoActivity.mInstance.finish();
	}

	public void sendTransactionLog() {
		// A new logger runs on its own thread each time, and this method returns without waiting
		// for it.
		TransactionLogger tLog = new TransactionLogger(activity);
		Thread loggerThread = new Thread(tLog);
		loggerThread.start();
	}

	public void setNextScreen(int p_screen) {
		nextScreen = p_screen;
	}

	/**
	 * SCREEN_NO shows the queued screen and SCREEN_UPDATE_FAIL delegates to handleUpdateFailed.
	 * Every other id clears nextScreen first, so OK or Back on the new screen returns to the game;
	 * an id with no branch only clears it.
	 */
	public void show(int p_state) {

		if (p_state == SCREEN_NO) {
			showNextScreen();
			return;
		}

		switch (p_state) {
		case SCREEN_UPDATE_FAIL:
			SMS_KEYLOCK = false;
			handleUpdateFailed();
			break;

		default:
			nextScreen = SCREEN_NO;

			if (p_state == SCREEN_DISCLAIMER) {
				showDisclaimerScreen();
			} else if (p_state == SCREEN_INPUT) {

				// Only sets the state and resets the miss count; the INPUT branch of commandAction
				// then counts from zero.
				screenIndex = SCREEN_INPUT;
				unlockAttempts = 0;
			} else if (p_state == SCREEN_HELP) {
				showPurchaseHelpDialog();
			} else if (p_state == SCREEN_EXIT) {

				screenIndex = SCREEN_EXIT;

				activity.getIcon(5);
				showDialogView(MScreen.lang.getString(21),
						MScreen.lang.getString(22), com_ok);

			} else if (p_state == SCREEN_LOGO) {
				LogoView logo = new LogoView(activity);
				logo.setFocusable(true);
				logo.setFocusableInTouchMode(true);
				activity.setContentView(logo);
				logo.requestFocus();
			} else if (p_state == SCREEN_PURCHASE) {
				dispatchPurchase();
			} else if (p_state == SCREEN_PRICELIST) {
				showPriceListScreen();
			} else if (p_state == SCREEN_UPDATE_FINISH) {
				SMS_KEYLOCK = false;
				showUpdateFinish();
			} else if (p_state == SCREEN_RESET_FINISH) {
				SMS_KEYLOCK = false;
				activity.resetDatabase();
				screenIndex = SCREEN_RESET_FINISH;
			} else if (p_state == SCREEN_HTTP_START) {
				showHttpStart();
			} else if (p_state == SCREEN_HTTP_END) {
				SMS_KEYLOCK = false;
				showHttpEnd();
			} else if (p_state == SCREEN_PURCHASE_NOT_ENOUGH_CREDIT) {

				// No SIM gives screen 28. Normal mode starts an update aimed at the
				// not-enough-credit screen. SMS-send mode blocks only once the send count reaches
				// the maximum.
				if (activity.isNoSIM()) {
					showNoSIMSScreen();
				} else {
					gameMode = activity.getGameMode();

					if (gameMode == MoActivity.MODE_NORMAL) {
						CheckUpdate_Not_Enought_Credit();
					} else {
						if (gameMode == MoActivity.MODE_SMSSEND) {
							if (activity.getSMSAccount() >= MoActivity.MAX_SMS_SEND) {
								showBlockScreen();
							}
						}
					}
				}

			} else if (p_state == SCREEN_WRONGVERIFYCODE) {
				screenIndex = SCREEN_WRONGVERIFYCODE;

				showDialogView(MScreen.lang.getString(10),
						"Wrong verify number! Please input again! Thank you!", com_ok);
			}
			break;
		}
	}

	public void showAlertScreen(String title, String message) {
		showAlertWithIcon(title, message, com_ok);
	}

	/**
	 * Rolls the month over if needed, then blocks only when spending plus this price is above the
	 * limit; otherwise it opens the buy form.
	 */
	public void showBillingScreen() {
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int year = Calendar.getInstance().get(Calendar.YEAR) - 1900;
		if (month != MoActivity.con.getCurMonth() || year != MoActivity.con.getCurYear()) {
			MoActivity.con.setMonthYear(month, year);
			activity.setMonthlyCap((float) 0);
		}
		if ((activity.getMonthlyCap() + Float.parseFloat(MoActivity.con
				.getBillingItems().getPrice(current_indexBillingOption))) > MData.MAX_MONTHLYCAP) {
			nextScreen = SCREEN_NO;
			showBlockScreen();
		} else {
			showBuyFormScreen();
		}
	}

	public void showBlockScreen() {
		screenIndex = SCREEN_BLOCK;
		DialogManager.showDialog(34);
	}

	public void showBlockScreenPaypal() {
		screenIndex = SCREEN_BLOCK;
		DialogManager.showDialog(38);
	}

	public PurchaseMenu mMbizPurchaseMenu = null;

	/**
	 * Same steps as showPurchaseMenu, with exceptions swallowed; screenIndex is SCREEN_FINAL even
	 * if attaching the view fails.
	 */
	public void showBuyFormScreen() {
		try {
			screenIndex = SCREEN_FINAL;

			FormType formType = FormType.MBUYFORM;

			mMbizPurchaseMenu.refreshViews();
			activity.setContentView(mMbizPurchaseMenu);
			mMbizPurchaseMenu.requestFocus();

		} catch (Exception e) {
		}

	}

	public void showDisclaimerScreen() {
		// Sets no view and leaves screenIndex as it is.
		activity.isGameExit();
	}

	/**
	 * getExitStringWarning must return at least two entries, title then content; fewer throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void showExitWhenBlockMCC() {
		screenIndex = 25;

		String[] str = activity
				.getExitStringWarning();
		String msgTitle = str[0], msgContent = str[1];

		activity.getIcon(5);
		showDialogView(msgTitle, msgContent, com_ok);
	}

	public void showExpireScreen() {
		screenIndex = 32;
	}

	public void showHttpEnd() {
		screenIndex = SCREEN_HTTP_END;
		activity.getIcon(1);
		// Prefixing "" means a null output is shown as the text "null".
		showDialogView("BLUEFIN APPS", "" + SmsChecker.output, com_ok);

	}

	/**
	 * The dialog has no left button, and commandAction has no branch for SCREEN_HTTP_START, so
	 * commands are ignored until another screen replaces it.
	 */
	public void showHttpStart() {
		screenIndex = SCREEN_HTTP_START;
		String title = lang.getString(17);
		activity.getIcon(1);
		showDialogView(title, lang
				.getString(12), null);
	}

	public void showInitFail() {
		screenIndex = SCREEN_INIT_FAIL;
		DialogManager.showDialog(35);
	}

	/**
	 * Screens 34 and 35 only set the id; commandAction has no branch for them.
	 */
	public void showInputPhoneBackup() {
		screenIndex = 34;
	}

	public void showInputPhoneRestore() {
		screenIndex = 35;
	}

	public void showNeedExpireAttribute() {
		screenIndex = 33;
		showDialogView("MISSING EXPIREDATE",
				"Please add EXPIREDATE: YYYY-MM-DD atrribute in jad file for EA's games "
						+ "or add NEEDEXPIRE: false for other CP's games. Thank you.", com_ok);
	}

	/**
	 * show() clears nextScreen for most ids, so repeated calls do not loop back to the same
	 * screen.
	 */
	protected void showNextScreen() {
		if (nextScreen != SCREEN_NO) {
			show(nextScreen);
		} else {
			backToMIDlet();

		}
	}

	public void showNoSIMSScreen() {
		screenIndex = 28;
	}

	public void showNotice(String title, String message) {
		showAlertWithIcon(title, message, null);
	}

	public void showPaymentFail() {
		screenIndex = SCREEN_PAYMENT_FAIL;
		DialogManager.showDialog(36);
	}

	/**
	 * Shows dialog 4 with the option's unit string in string 26, then writes and uploads the
	 * PayPal row.
	 */
	public void showPaymentSuccess() {
		screenIndex = SCREEN_PAYMENT_SUCCESS;

		String notice = lang.getString(27) + "\n"
				+ lang.getString(28) + "\n\n";

		String str = lang.getString(21) + " ";

		str = str + " " + replace_text(MScreen.lang.getString(26), "[PointPerSMS]",
				MoActivity.con.getBillingItems().getUnitString(current_indexBillingOption) + " <img>");

		{
			SmsReceiverRegistrar.displayText = str;
			startUnlockTime = -1;
			DialogManager.dismissDialog();

			DialogManager.showDialog(4);
		}

		recordlog(str_paypal);
	}

	/**
	 * Uploads pending log rows first. Item billing shows the info view and several currencies show
	 * the list. With one option, index 0 is chosen and SMS is tried before PayPal; if neither is
	 * enabled, nothing changes.
	 */
	public void showPriceListScreen() {

		sendTransactionLog();

		if (MoActivity.con.getBillingItems().isItemBilling()) {
			FormType formType = FormType.MPINFOFORM;
			screenIndex = SCREEN_PRICELIST;

			activity.setContentView(priceInfoView);
			priceInfoView.requestFocus();

		} else {
			if (activity.isMultiCurrency()) {
				try {
					FormType formType = FormType.MPINFOFORM;
					screenIndex = SCREEN_PRICELIST;

					activity.setContentView(priceListView);
					priceListView.requestFocus();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				if (activity.isSMSPurchase()) {
					typePurchase = PaymentMethod.SMSFreeminum;
					MoActivity.con.setSelectedCountryIndex(0);
					dispatchPurchase();
				} else if (activity.isPaypalPurchase()) {
					typePurchase = PaymentMethod.PAYPAL;
					MoActivity.con.setSelectedCountryIndex(0);
					dispatchPurchase();
				}
			}
		}
	}

	public void showPurchaseHelpDialog() {

		lang.getString(1);

		String helpText = replace_text(replace_text(lang.getString(14), "[FortunePointText]", "<img>"), "[UserID]",
				(new TransactionLogger(activity)).getDeviceIdHash().toUpperCase());

		helpText = helpText + "<br><br>(v11.3.1)";
		// The layout is invalidated and requested only after setContentView, so the attached view
		// redraws.
		activity.setContentView(helpView);
		helpView.requestFocus();
		helpView.invalidate();

		helpView.requestLayout();
		helpView.refreshDrawableState();
	}

	public void showTimeOutUnlockScreen() {
		showAlertScreen(lang.getString(21), lang
				.getString(22));
	}

	public void showUnsupportServiceSrc() { // MCC
		screenIndex = 25;
		activity.getIcon(5);
		showDialogView("UNSUPPORT SERVICE",
				"Dear Kestrel Mobile engineers, this MIDlet will be closed as this Java VM does not support MCC/MNC function. "
						+ "\n"
						+ "For further query, please contact our Bluefin Apps technical team at support@bluefin.example. Thank you.",
				com_ok);
	}

	/**
	 * A null version from getResVersion throws here. If the version is the same after
	 * resetDatabase, failCode becomes 20 and the failed-update path runs; otherwise the finish
	 * screen id is set.
	 */
	public void showUpdateFinish() {

		oldResVersion = activity.getResVersion();
		activity.resetDatabase();
		if (oldResVersion.equals(activity.getResVersion())) {
			failCode = 20;
			handleUpdateFailed();
		} else {
			screenIndex = SCREEN_UPDATE_FINISH;
		}
	}

	public void startPaypal() {
		selectIndex = activity.getSelectedCountryIndex();
		// what a paid payment grants (PayPalResultHandler): the selected option's units and type
		Current_UNIT_STRING = MoActivity.con.getBillingItems().getUnitString(current_indexBillingOption);
		BillingOption option = MoActivity.con.getBillingItems().findItem(current_indexBillingOption);
		// A missing option or an empty item type is stored as "0".
		Current_ITEMTYPE = (option == null || option.getItemType().length() == 0) ? "0" : option.getItemType();
		// An indeterminate dialog with no cancel option is held in progressDialog while the
		// checkout thread starts.
		progressDialog = ProgressDialog.show(activity, "Please wait...",
				"Initializing...", true);
		new PayPalCheckoutThread(this).start();
	}

}
