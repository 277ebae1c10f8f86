package com.priterio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;

import com.priterio.dialog.DialogManager;
import com.priterio.tnbunityconnector.R;
import com.priterio.ui.MScreen;
import com.priterio.ui.NoticeLayout;

import java.util.ArrayList;

/**
 * The purchase Activity: TNBUnityConnector.TNBShowPurchase starts it once TNBInitLib has built
 * MoActivityInf. It shows MScreen's screens and hands most calls on to MConfig and MoActivityInf.
 */
public class MoActivity extends Activity {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SMSSEND = 1;

    public static MoActivity mInstance = null;
    /** The same MConfig as MoActivityInf.con. */
    public static MConfig con = null;
    /** How many SMS may wait for their unlock code at once: MAXSMSSEND. */
    public static int MAX_SMS_SEND = 5;
    public static boolean isLandscape = false;

    public ProgressDialog mProgress = null;
    private MScreen screen;

    public static String getApp(String key) {
        return MData.getApp(key);
    }

    /**
     * Nothing runs once the SDK has ended or before TNBInitLib. The expiry settings come first,
     * then an unlock that SmsReceiver started it for; otherwise the logo (when SFCLOGO asks for
     * it) and then the price list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return keeps every later line from reading a null MoActivityInf.con or opening
        // screens after the SDK has ended.
        if (MData.exitCode != 0 || MoActivityInf.mInstance == null) {
            finish();
            return;
        }
        // These statics are overwritten on every create, so a newer activity replaces an older
        // one's instance and settings.
        mInstance = this;
        con = MoActivityInf.con;
        // This is read only here, so it keeps the orientation the activity was created in.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // MAX_SMS_SEND stays 5 only until the first create copies MData.maxSMS into it.
        MAX_SMS_SEND = MData.maxSMS;
        screen = new MScreen(this);

        if (MData.isExpire) {
            screen.showExpireScreen();
        } else if (con.isNeedExpireAttri()) {
            screen.showNeedExpireAttribute();
        } else if (MoActivityInf.mInstance.isUnlockSuccess()) {
            // SmsReceiver started it for an unlock SMS that came while it was closed
            screen.show(MScreen.SCREEN_PRICELIST);
            screen.unlockSucceeded();
            NoticeLayout.getInstance().stopTimer();
            NoticeLayout.getInstance().pauseTimer();
        } else if (con.isShowSFCLogo()) {
            // show() clears the queue, so the price list is queued after the logo
            screen.show(MScreen.SCREEN_LOGO);
            screen.setNextScreen(MScreen.SCREEN_PRICELIST);
        } else {
            screen.show(MScreen.SCREEN_PRICELIST);
        }
    }

    @Override
    protected void onDestroy() {
        // Any open dialog is closed while this activity's window still exists.
        DialogManager.dismissDialog();
        // Only the current instance clears the field, so an older activity's late onDestroy leaves
        // a newer one's instance in place.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    // ------------------------------------------------------------------
    // catalogue
    // ------------------------------------------------------------------

    /** A shop with items bought with the "M" balance. Static: grants ask it while no screen is open. */
    public static boolean isMultiCurrency() {
        // This reads the static con, so it needs an onCreate to have run first.
        return !getBillingItemList().isEmpty();
    }

    public static ArrayList getBillingItemList() {
        return con.getBillingItems().getShopItems();
    }

    /** Every billing option, SMS ones first, in the order of their ids. */
    public ArrayList getMultiBillingOption() {
        BillingItems items = con.getBillingItems();
        // The copy keeps items.psmsItems unchanged when the PayPal items are added to the list.
        ArrayList options = new ArrayList(items.psmsItems);
        options.addAll(items.paypalItems);
        return options;
    }

    public boolean isSMSPurchase() {
        return con.getBillingItems().hasPsmsItems();
    }

    public boolean isPaypalPurchase() {
        return !con.getBillingItems().paypalItems.isEmpty();
    }

    // ------------------------------------------------------------------
    // SMS purchase and unlock
    // ------------------------------------------------------------------

    /**
     * Sends the purchase SMS for the selected billing option to its shortcode: the keyword, the
     * order code and an unlock code claimed for it.
     */
    public void send(int type, int index) {
        // The shortcode follows MScreen.current_indexBillingOption, not index; index only picks
        // the order code, and type is never read.
        String shortcode = con.getBillingItems().getShortcode(MScreen.current_indexBillingOption);
        int code = con.getPinCode(shortcode);
        MScreen.Current_SHORTCODE = shortcode;
        MScreen.SMS_KEYLOCK = true;
        // For example, keyword "GAME", order code "A1" and code 1234 give "GAME A1 1234".
        String text = con.getKeyword() + " " + con.getOrderCode(index) + " " + code;
        // The SMS is sent on its own thread so the UI thread does not wait for it.
        new Thread(new SmsSender(shortcode, text, this)).start();
    }

    /**
     * A typed unlock code: a code that waits for its SMS unlocks it as the SMS would (the slot's
     * money and units, the slot freed) and gives its slot; any other code counts a failure and
     * gives -1.
     */
    public int checkPin(String code) {
        // A null code counts as empty, and trimming lets " 1234 " match 1234.
        String typed = code == null ? "" : code.trim();
        // Only used slots below MData.maxSMS are compared. If two slots hold the same code, the
        // lower slot wins.
        for (int i = 0; i < MData.maxSMS; i++) {
            // The comparison is on text, so "01234" does not match 1234.
            if (MData.unlockingCodeUsed[i] && typed.equals(String.valueOf(MData.unlockingCode[i]))) {
                SmsReceiver.unlock(i);
                // A right code resets the wrong-code count to 0.
                con.setInputNum(0);
                return i;
            }
        }
        con.setInputNum(con.getInputNum() + 1);
        return -1;
    }

    /** The wrong codes typed since the last right one. */
    public int getInputAccount() {
        return con.getInputNum();
    }

    public void format() {
        con.format();
    }

    public int getSMSAccount() {
        return con.getSMSAccount();
    }

    public void setSMSAccount(int sendAccount) {
        con.setSMSAccount(sendAccount);
    }

    // ------------------------------------------------------------------
    // balances and caps
    // ------------------------------------------------------------------

    public int getGameMode() {
        return con.getGameMode();
    }

    public float getMonthlyCap() {
        return con.getMonthlyCap();
    }

    public void setMonthlyCap(float monthlyCap) {
        con.setMonthlyCap(monthlyCap);
    }

    public long getCurrentM() {
        return con.getCurrentM();
    }

    public boolean reduceCurrentM(long amount) {
        return con.reduceCurrentM(amount);
    }

    public void addCurrentM(long amount) {
        con.addCurrentM(amount);
    }

    // ------------------------------------------------------------------
    // settings and device
    // ------------------------------------------------------------------

    public int getSelectedCountryIndex() {
        return con.getSelectedCountryIndex();
    }

    public String getBackUpSelectedCountry() {
        return con.getBackUpSelectedCountry();
    }

    public String getBillingLanguage() {
        return con.getBillingLanguage();
    }

    public String getCountryDomain() {
        return con.getCountryDomain();
    }

    public String getResVersion() {
        return con.getResVersion();
    }

    public void loadSystem() {
        con.loadSystem();
    }

    public void resetDatabase() {
        MoActivityInf.mInstance.resetDatabase();
        // con is copied again after the reset so both fields point at MoActivityInf.con as it
        // stands then.
        con = MoActivityInf.con;
    }

    /**
     * Asks the update server for the newest game info on a worker thread, then shows the update's
     * end: finished, or failed when the update path set MConfig.Status_update_failed.
     */
    public void updateData() {
        new Thread(new Runnable() {
            public void run() {
                // The flag is cleared before the request so a failure left by an earlier update
                // does not show FAIL now.
                MConfig.Status_update_failed = 0;
                con.connectUpdate();
                // The screen is changed through the handler rather than from this worker thread.
                MScreen.getMScreen().handler.sendEmptyMessage(MConfig.Status_update_failed == 1
                        ? MScreen.SCREEN_UPDATE_FAIL : MScreen.SCREEN_UPDATE_FINISH);
            }
        }).start();
    }

    public boolean isNoSIM() {
        return MoActivityInf.mInstance.isNoSIM();
    }

    public String getGameCode() {
        return MoActivityInf.mInstance.getGameCode();
    }

    public String getMCC() {
        return con.getMCC();
    }

    public String getMNC() {
        return con.getMNC();
    }

    public String getChannelID() {
        return con.getChannelID();
    }

    public String getKeyword() {
        return con.getKeyword();
    }

    public String getPhoneName() {
        return con.getPhoneName();
    }

    /** The platform the game is provided on. */
    public String getGameProviderType() {
        return con.getPlatformName(con.getPlatform());
    }

    /** MANUFACTUREID of the settings. */
    public String getHandsetManufaturerID() {
        return getApp("MANUFACTUREID");
    }

    // ------------------------------------------------------------------
    // screens
    // ------------------------------------------------------------------

    /** The icon of a notice of the given kind (info 1, alert 2, exit 5): the app's icon. */
    public Drawable getIcon(int kind) {
        // kind is never read, so every notice gets the same icon.
        return getResources().getDrawable(R.drawable.ic_launcher);
    }

    /** Title and text of the notice that closes the SDK on a blocked network. */
    public String[] getExitStringWarning() {
        // The title comes from the language table, but the text is always English.
        return new String[] {LangLoader.getString(10), "This service is not available on your network."};
    }

    public boolean isGameExit() {
        // This is true once finish() has been called or the activity is otherwise finishing.
        return isFinishing();
    }

    public void doVibrate() {
        if (con.isVibration()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // getSystemService can return null on a device without a vibrator.
            if (vibrator != null) {
                vibrator.vibrate(con.getVibrationTime());
            }
        }
    }
}
