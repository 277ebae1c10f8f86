/*
 * Holds the static state the payment library reaches through one shared place: the game activity,
 * the MConfig in con, the LangLoader and the latest instance. The constructor wires these up,
 * measures the screen, and then starts the language thread. Purchase amounts reach the game in two
 * steps: add* methods store a unit type, a value and e-money, and the registered update runnable
 * later reads them through getters that clear them. updateShortCode and LangLoader both build
 * update-server queries from con and getGameCode().
 */
package com.priterio;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import com.priterio.dialog.DialogManager;
import com.priterio.ui.MScreen;
import com.priterio.ui.NoticeLayout;

import java.util.Calendar;
import java.util.Date;

public class MoActivityInf {
    /**
     * Activity the library works in; ResManager and resetDatabase read it, and destroyApp sets it
     * to null.
     */
    public static Activity gameActivity = null;

    /**
     * Set by the constructor to the newest instance; checkDisplay and LangLoader reach the
     * instance through it.
     */
    public static MoActivityInf mInstance = null;

    public Display display;

    /**
     * Configuration shared through static access; resetDatabase replaces it with a fresh MConfig.
     */
    public static MConfig con = null;

    public static LangLoader lang = null;

    protected static boolean isUpdated = false;

    private static boolean unlockSuccess = false;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // for multi currency

    public static float currentUnit = 0;

    public static String unitType = "";

    public static long unitValue = 0;

    /**
     * When multi-currency is on, whole units go to MoActivity, rounded half up, so 2.5 becomes 3
     * and 2.4 becomes 2. Otherwise they accumulate in currentUnit until getEMoneyUnit drains them.
     */
    public synchronized static void addEMoneyUnit(float current_unit) {
        if (MoActivity.mInstance.isMultiCurrency()) {
            MoActivity.mInstance.addCurrentM((long) (current_unit + 0.5f));
        } else {
            currentUnit += current_unit;
        }
    }

    public synchronized static void addUnitType(String unit_type) {
        unitType = unit_type;
    }

    public synchronized static void addUnitValue(long unit_value) {
        unitValue = unit_value;
    }

    /**
     * Folds n into 1..99 as two digits: multiples of 99, including 0, give "99"; 150 gives "51"; 7
     * gives "07"; a negative remainder such as -5 gives "00".
     */
    public static String to02String(int n) {
        if (n % 99 == 0)
            n = 99;
        else
            n = n % 99;

        if (n < 0)
            return "00";
        else if (n < 10)
            return "0" + String.valueOf(n);

        else
            return String.valueOf(n);
    }

    /**
     * Builds year.month.day hour:minute:second from the current local time with no zero padding,
     * so minute 5 shows as "5". Calendar.MONTH is zero-based, hence the +1.
     */
    public String GetTime() {
        String DateStr;
        Date today = new Date();
        Calendar cal = Calendar.getInstance();

        cal.setTime(today);
        DateStr = String.valueOf(cal.get(Calendar.YEAR)) + ".";
        DateStr = DateStr + (cal.get(Calendar.MONTH) + 1) + ".";
        DateStr = DateStr + (cal.get(Calendar.DATE)) + " ";
        DateStr = DateStr + (cal.get(Calendar.HOUR_OF_DAY)) + ":";
        DateStr = DateStr + (cal.get(Calendar.MINUTE)) + ":";
        DateStr = DateStr + (cal.get(Calendar.SECOND));
        return DateStr;
    }

    /**
     * Adds to the stored credit balance and also to the running total of purchased credit.
     */
    public void PurchaseAddCredit(int amount) {
        con.setCredit(getCurrentCredit() + amount);
        con.AddTotalPurchaseCredit(amount);
    }

    public static int FONT_SIZE_OFFSET = 0;

    public static int BUTTON_BAR_SIZE_OFFSET = 0;

    public static int BUTTON_ICON_SIZE_OFFSET = 0;

    /**
     * Order matters: con and mInstance must be set before the language thread starts, because
     * LangLoader's locale selection reads con and calls mInstance.getGameCode().
     */
    public MoActivityInf(Activity activity) {
        mInstance = this;
        lang = new LangLoader(activity);
        lang.reset();


        con = new MConfig(activity);
        gameActivity = activity;
        checkDisplay(gameActivity);
        // loads the language strings, then asks the update server for newer ones
        new Thread(lang).start();

    }

    /**
     * Measures the screen and derives the font and button-icon size offsets. The DisplayMetrics
     * pixel sizes overwrite the earlier display values; widthUnit takes the height and heightUnit
     * takes the width.
     */
    public void checkDisplay(Context context) {
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DialogManager.pending = mInstance.display.getOrientation() == Surface.ROTATION_90;
        DialogManager.baseScale = mInstance.gameActivity.getResources().getDisplayMetrics().density;
        DialogManager.textScale = mInstance.gameActivity.getResources().getDisplayMetrics().scaledDensity;
        DialogManager.widthUnit = mInstance.display.getHeight();
        DialogManager.heightUnit = mInstance.display.getWidth();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        gameActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        DialogManager.widthUnit = displaymetrics.heightPixels;
        DialogManager.heightUnit = displaymetrics.widthPixels;
        if (display != null) DialogManager.pending = (display.getOrientation() == Surface.ROTATION_90);

        if (display != null) {
            boolean isPortrait = false;
            isPortrait = DialogManager.pending;

            // A 90-degree rotation picks widthUnit (height pixels); otherwise heightUnit (width
            // pixels) is used.
            int workingSize = isPortrait ? DialogManager.widthUnit : DialogManager.heightUnit;

            // The first matching tier wins: 720 at density 1.5 misses the density-1.0 tier and
            // gets font 7 and icon 5. Offsets are never reset, so a size that matches no tier,
            // such as 500 at density 2.0, keeps the earlier values.
            if (workingSize <= 240) {
                FONT_SIZE_OFFSET = 12;
            } else if (240 < workingSize && workingSize <= 320) {
                FONT_SIZE_OFFSET = 5;
            } else if (320 < workingSize && workingSize <= 600 && context.getResources().getDisplayMetrics().density <= 1.0f) {
                FONT_SIZE_OFFSET = 10;
                BUTTON_ICON_SIZE_OFFSET = 5;
            } else if (600 <= workingSize && workingSize <= 800 && (context.getResources().getDisplayMetrics().density <= 1.0f)) {
                FONT_SIZE_OFFSET = 15;
                BUTTON_ICON_SIZE_OFFSET = 12;
            } else if (600 <= workingSize && workingSize <= 800 && (context.getResources().getDisplayMetrics().density <= 1.5f)) {
                FONT_SIZE_OFFSET = 7;
                BUTTON_ICON_SIZE_OFFSET = 5;
            } else if (600 <= workingSize && workingSize <= 800 && (context.getResources().getDisplayMetrics().density <= 2.0f)) {
                BUTTON_ICON_SIZE_OFFSET = 5;
            } else if (800 < workingSize && context.getResources().getDisplayMetrics().density >= 3.0f) {
                FONT_SIZE_OFFSET = -2;
                BUTTON_ICON_SIZE_OFFSET = 4;
            } else if (800 < workingSize) {
                FONT_SIZE_OFFSET = 15;
                BUTTON_ICON_SIZE_OFFSET = 12;
            }
        }
    }

    /**
     * Pauses the notice timer and drops the activity. Anything that later reads gameActivity, such
     * as ResManager or resetDatabase, needs it set again first.
     */
    public void destroyApp() {

        if (NoticeLayout.getInstance() != null)
            NoticeLayout.getInstance().pauseTimer();

        gameActivity = null;
    }

    public String getApp(String key) {
        return MData.getApp(key);
    }

    public int getCurrentCredit() {
        return con.getCredit();
    }

    public String getCurrentUnitString() {
        return MScreen.Current_UNIT_STRING;
    }

    /**
     * Reads and clears under the lock, so each accumulated amount is reported only once.
     */
    public synchronized float getEMoneyUnit() {
        float tmp = currentUnit;
        currentUnit = 0;
        return tmp;
    }

    /**
     * Cuts the game code out of the first order code according to its length: under 16 characters
     * takes indexes 3-5, under 21 takes 5-8, otherwise 7-10. substring throws if the code is
     * shorter than the end index.
     */
    public String getGameCode() {
        String tmp_Serial_Code;
        if (con.getOrderCode(0).length() < 16)
            tmp_Serial_Code = con.getOrderCode(0).substring(3, 6);
        else if (con.getOrderCode(0).length() < 21)
            tmp_Serial_Code = con.getOrderCode(0).substring(5, 9);
        else
            tmp_Serial_Code = con.getOrderCode(0).substring(7, 11);
        return tmp_Serial_Code;
    }

    public int getGameMode() {
        return con.getGameMode();
    }

    /**
     * Returns the last unit type and clears it, so a second call gets an empty string until
     * addUnitType runs again.
     */
    public synchronized String getUnitType() {
        String tmp = unitType;
        unitType = "";
        return tmp;
    }

    public synchronized long getUnitValue() {
        long tmp = unitValue;
        unitValue = 0;
        return tmp;
    }

    /**
     * True when no-SIM mode is "on" in any letter case, or when the MCC is null, empty, a single
     * space, "0" or "000". Any exception leaves it false.
     */
    public boolean isNoSIM() {
        boolean flag = false;
        try {
            if ((MConfig.modeNoSIM != null && MConfig.modeNoSIM.toLowerCase().equals("on")) ||
                    (MConfig.sysMCC == null || MConfig.sysMCC.equals("") || MConfig.sysMCC.equals(" ") || MConfig.sysMCC.equals("0") || MConfig.sysMCC.equals("000"))) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    public boolean isUnlockSuccess() {
        return unlockSuccess;
    }

    /**
     * Rebuilds the configuration from gameActivity and rewinds the addString position, so
     * gameActivity must not be null.
     */
    public void resetDatabase() {
        con = null;
        System.gc();
        lang.reset();
        con = new MConfig(MoActivityInf.gameActivity);
    }

    public void setUnlockSuccess(boolean unlockSuccess) {
        MoActivityInf.unlockSuccess = unlockSuccess;
    }

    private static Runnable updateRunnable = null;

    /**
     * Keeps only the latest runnable; updateEMoney4Game and updateItem4Game start it on a new
     * thread.
     */
    public void setUpdateGameThread(Runnable runnable) {
        if (updateRunnable != null) {
            try {

                updateRunnable = null;
                System.gc();

            } catch (Exception e) {

            }
        }
        updateRunnable = runnable;
    }

    /**
     * In multi-currency mode nothing happens here. Otherwise the second purchase time is set to -1
     * and the registered runnable is started.
     */
    public void updateEMoney4Game() {
        if (MoActivity.mInstance.isMultiCurrency()) {
        } else {


            con.set2ndPurchaseTime(-1);

            if (updateRunnable != null)
                new Thread(updateRunnable).start();
        }
    }

    public void updateItem4Game() {
        con.set2ndPurchaseTime(-1);
        if (updateRunnable != null)
            new Thread(updateRunnable).start();
    }

    // update ppa
    public void updateShortCode() {
        // Requests the ppa data with platform, game, serial, resource version, locale, level and
        // MCC, then downloads it to the database name plus "ppa". Failures are only printed.
        try {
            String data = "";
            String urlPlatform = "platformid=" + con.getPlatformName(con.getPlatform()) + "&";
            String urlGameCode = "gameid=" + getGameCode() + "&";
            String urlEncryptCode = "serialcode=" + con.getRealSerial() + "&";
            String version = "infoversion=" + con.getResVersion() + "&";
            // Lowercase language and domain joined by an underscore, unlike the hyphen form
            // LangLoader sends.
            String localeid = "localeid=" + MData.localISOCode.toLowerCase() + "_" + MData.domainISOCode.toLowerCase() + "&";
            String localeversion = "localeversion=&";
            String level = "level=" + MData.file.level + "&";
            String mcc = "mcc=" + con.getMCC();
            String urlPrefix = con.getUpdateURL();
            // Falls back to the built-in update host when the configuration gives no prefix.
            if (urlPrefix == null) urlPrefix = "http://update.sdk-host.example/index.php?";
            urlPrefix = urlPrefix.trim();
            data += "servicetype=MBIZ_FREEMIUM&";
            urlPrefix = urlPrefix + data
                    + urlPlatform
                    + urlGameCode
                    + urlEncryptCode
                    + version
                    + localeid
                    + localeversion
                    + level
                    + mcc;

            MData.file.download(urlPrefix, MData.dbName + "ppa");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
