/*
 * Holds the billing SDK's state in static and instance fields and persists part of it. Settings
 * come from a "KEY: value" file inside the app's package and are read once, lazily, into a map.
 * Each record is one file under dir, named dbName plus the record number and written through
 * DataOutputStream in a fixed field order that loadRMSData must read back in the same order.
 * activity and dir must be set before any settings or record access: loadLockFileTxt opens the
 * package through activity, and the record methods resolve files in dir. Most failures become a
 * false or null return; exit stores an exit code and closes the purchase screen.
 */
package com.priterio;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * The SDK's data: the app's settings (res/raw/tnbconfig.dat), the record store under the app's
 * files folder, and the two records the SDK keeps there. Record 1 holds the player's values, each
 * saved by its setter in MConfig; record 0 holds the unlock code slots.
 */
public class MData {
    private static final String TAG = "MData";

    /** Platform names, indexed by platform number. */
    private static final String[] PLATFORM_NAMES = {"UNKNOWN", "ANDROID"};

    /** The highest spending of a month, in the price's units, before purchases are blocked. */
    public static float MAX_MONTHLYCAP = 1000f;

    /**
     * Set by the constructor, so every caller shares the activity of the last MData built;
     * loadLockFileTxt, and through it getApp, need it.
     */
    public static Activity activity;
    public static Configuration cfg;
    /** The record store folder. */
    public static File dir;
    public static String localISOCode = "en";
    public static String domainISOCode = "US";
    /**
     * The prefix of record file names: with dbName "game", record 1 is the file "game1" in dir.
     */
    public static String dbName = "";
    /** The game info and catalogue. */
    public static GameInfoLoader file;

    /** The app's settings, read once from res/raw/tnbconfig.dat. */
    static Map<String, String> app;

    /** The exit code of the SDK's end, 0 while it runs. */
    public static int exitCode = 0;

    // record 0: the unlock code slots
    public static int maxSMS = 5;
    /**
     * These six arrays run in parallel, indexed by slot; they are empty until makeAllUnlockCode or
     * loadRMSData sizes them all to maxSMS.
     */
    public static int[] unlockingCode = new int[0];
    public static boolean[] unlockingCodeUsed = new boolean[0];
    public static float[] unlockingCodeMoney = new float[0];
    public static int[] save_itemtype = new int[0];
    public static int[] save_billing_index = new int[0];
    public static String[] shortcodesave = new String[0];
    /**
     * On load this is reduced modulo maxSMS, so it names a slot.
     */
    public static int firstUnlockingCodeIndex = 0;

    // record 1: the player's values
    protected boolean mVibra = false;
    protected int sendAccount = 0;
    protected int life = 0;
    protected int coin = 0;
    protected int gameMode = 0;
    protected int inputNum = 0;
    protected long playTime = 0;
    protected int remainBillingTimes = 0;
    /**
     * -1 here, like curMonth and curYear, is the first-run value that initInformation restores.
     */
    protected long start2ndPurchaseTime = -1;
    protected float monthlyCap = 0;
    protected long currentM = 0;
    protected int curMonth = -1;
    protected int curYear = -1;
    protected int mCredit = 0;
    protected int selectedCountryIndex = 0;
    protected int maxCoin = 0;
    /**
     * Static, yet saved in record 1 alongside the instance fields.
     */
    public static int mTotalPurchaseCredit = 0;
    public static boolean backupUnlockCode = false;
    public static String selectedCountry = "NON";
    public static String selectedLanguage = "NON";
    public static String IDCodeInternational = "";
    public static int mVibrationTime = 200;

    // what loadSystem reads from the settings and the device
    public static String backUpSelectedCountry = null;
    public static int backUpRemainBillingTimes = 0;
    public static String mccCountry = "";
    public static String[] mccCountryLanguage = null;
    public static String[][] infoSMSChecking = new String[0][];
    public static String[] orderCodeSMSChecking = new String[0];
    public static String sysMCC = null;
    public static String sysMNC = null;
    public static String phone = null;
    public static int platform = 0;
    public static boolean autoPlatform = false;
    public static String modeNoSIM = null;
    public static boolean rmsErrorScreen = false;
    public static int current_pin_code_reemium = 0;
    public static String handsetid = null;
    public static String serial = null;
    public static String userNumber = null;
    public static String orderCode = "";
    public static boolean isErrorPrint = false;
    public static boolean isSFCLogo = true;
    public static boolean isNeedExpire = true;
    public static boolean isExpire = false;

    /**
     * Replaces the shared static activity and resets exitCode, so a new instance marks the SDK as
     * running again.
     */
    public MData(Activity activity) {
        MData.activity = activity;
        exitCode = 0;
    }

    // ------------------------------------------------------------------
    // settings
    // ------------------------------------------------------------------

    /**
     * The value of a "KEY: value" line of res/raw/tnbconfig.dat, or null when the key is missing.
     */
    public static String getApp(String key) {
        // The file is read at most once; a missing file gives an empty map, so later lookups
        // return null without reading it again.
        if (app == null) {
            app = readSettings();
        }
        // Keys are stored upper-cased, so lookups ignore case: getApp("serial") finds a "SERIAL:"
        // line.
        return app.get(key.toUpperCase());
    }

    private static Map<String, String> readSettings() {
        Map<String, String> settings = new HashMap<String, String>();
        String[] lines = loadLockFileTxt("res/raw/tnbconfig.dat");
        if (lines != null) {
            for (String line : lines) {
                int idx = line.indexOf(':');
                if (idx > 0) {
                    settings.put(line.substring(0, idx).trim().toUpperCase(), line.substring(idx + 1).trim());
                }
            }
        }
        return settings;
    }

    /** A system property, or the device's Android version for "device.version". */
    public static String getSys(String key) {
        // A system property of the same name takes precedence over the device.version fallback.
        String value = System.getProperty(key);
        if (value == null && "device.version".equals(key)) {
            value = Build.VERSION.RELEASE;
        }
        return value;
    }

    /**
     * The lines of a file packaged with the app (a path such as "/res/raw/block.txt"), or null
     * when it isn't there.
     */
    public static String[] loadLockFileTxt(String path) {
        JarFile jar = null;
        try {
            // Opens the app's own package file as a jar to read the entry directly.
            jar = new JarFile(activity.getPackageCodePath());
            // Zip entry names carry no leading slash, so "/res/raw/block.txt" is looked up as
            // "res/raw/block.txt".
            ZipEntry entry = jar.getEntry(path.startsWith("/") ? path.substring(1) : path);
            if (entry == null) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(jar.getInputStream(entry), "UTF-8"));
            ArrayList<String> lines = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed and blank ones dropped, so the indexes of the result don't
                // match the file's line numbers.
                if (line.trim().length() > 0) {
                    lines.add(line.trim());
                }
            }
            return lines.toArray(new String[lines.size()]);
        } catch (Exception e) {
            // Any read error returns null, the same as a missing entry.
            return null;
        } finally {
            // Closing the jar also closes the entry stream the reader wraps; errors on close are
            // ignored.
            try {
                if (jar != null) {
                    jar.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /** The fields of data between separators; null for null data. */
    public static String[] parseData(String data, String separator) {
        if (data == null) {
            return null;
        }
        ArrayList<String> fields = new ArrayList<String>();
        int start = 0;
        int idx;
        // Fields are trimmed and empty ones kept: parseData("a,,b", ",") gives ["a", "", "b"], and
        // a trailing separator adds a final "".
        while ((idx = data.indexOf(separator, start)) >= 0) {
            fields.add(data.substring(start, idx).trim());
            start = idx + separator.length();
        }
        fields.add(data.substring(start).trim());
        return fields.toArray(new String[fields.size()]);
    }

    public void printError(String message) {
        // Messages reach the log only while isErrorPrint is set.
        if (isErrorPrint) {
            Log.e(TAG, message);
        }
    }

    /**
     * Ends the SDK with the code: the purchase screen closes and stays closed. Callers return
     * right after it.
     */
    public void exit(int code) {
        exitCode = code;
        Log.e(TAG, "SDK ended with code " + code);
        // mInstance is null when no purchase screen is open; then only the code is recorded.
        if (MoActivity.mInstance != null) {
            MoActivity.mInstance.finish();
        }
    }

    // ------------------------------------------------------------------
    // platform
    // ------------------------------------------------------------------

    public int getPlatform() {
        return platform;
    }

    public String getPlatformName(int platform) {
        // Out-of-range numbers map to "UNKNOWN": getPlatformName(5) returns PLATFORM_NAMES[0].
        return platform >= 0 && platform < PLATFORM_NAMES.length ? PLATFORM_NAMES[platform] : PLATFORM_NAMES[0];
    }

    /** The platform named by the PLATFORM setting (Android when missing), on the given phone. */
    public void setPlatformOFF(String platformName, String phoneName) {
        // Android is the default; a name matching no entry, or null, leaves it at 1, while
        // "unknown" in any case selects 0.
        platform = 1;
        for (int i = 0; i < PLATFORM_NAMES.length; i++) {
            if (PLATFORM_NAMES[i].equalsIgnoreCase(platformName)) {
                platform = i;
            }
        }
        phone = phoneName;
    }

    /** The platform found on the device: Android, with the phone named by version and name number. */
    public void setPlatformON(String version, int nameNumber) {
        platform = 1;
        // setPlatformON("4.4", 2) names the phone "A_4.4_2"; with nameNumber 0 it is "A_4.4".
        phone = "A_" + version + (nameNumber > 0 ? "_" + nameNumber : "");
    }

    // ------------------------------------------------------------------
    // unlock codes
    // ------------------------------------------------------------------

    /** A new six-digit code for every slot, all slots free. */
    public void makeAllUnlockCode() {
        // Reallocates all six slot arrays at maxSMS, dropping any codes held before, and points
        // the first index back at slot 0.
        unlockingCode = new int[maxSMS];
        unlockingCodeUsed = new boolean[maxSMS];
        unlockingCodeMoney = new float[maxSMS];
        save_itemtype = new int[maxSMS];
        save_billing_index = new int[maxSMS];
        shortcodesave = new String[maxSMS];
        firstUnlockingCodeIndex = 0;
        for (int i = 0; i < maxSMS; i++) {
            // Empty rather than null, so the slot's short code reads as blank until a purchase
            // sets it.
            shortcodesave[i] = "";
            // No save per slot here; callers save record 0 once afterwards if they need to.
            makeUnlockCode(i, false);
        }
    }

    /**
     * Gives the slot a new six-digit code, unlike the other slots' codes, and frees it. With save
     * the code slots are saved (record 0).
     */
    public void makeUnlockCode(int slot, boolean save) {
        SecureRandom random = new SecureRandom();
        int code;
        boolean taken;
        do {
            // nextInt(900000) gives 0 to 899999, so the code lies from 100000 to 999999 and always
            // has six digits.
            code = 100000 + random.nextInt(900000);
            taken = false;
            for (int i = 0; i < unlockingCode.length; i++) {
                // Compares against every other slot; slots not yet filled hold 0, which can never
                // equal a code of at least 100000, so filling slots in order never clashes with
                // them.
                taken |= i != slot && unlockingCode[i] == code;
            }
        } while (taken);
        unlockingCode[slot] = code;
        unlockingCodeUsed[slot] = false;
        unlockingCodeMoney[slot] = 0;
        // When the slot change can't be saved, the SDK ends with code 13 through exit.
        if (save && !saveRMSData(0)) {
            exit(13);
        }
    }

    /** The player's values back to those of a first run. */
    public void initInformation() {
        // mVibra, mVibrationTime and selectedCountry keep their values here.
        sendAccount = 0;
        life = 0;
        coin = 0;
        gameMode = MoActivity.MODE_NORMAL;
        inputNum = 0;
        playTime = 0;
        remainBillingTimes = 0;
        start2ndPurchaseTime = -1;
        monthlyCap = 0;
        currentM = 0;
        curMonth = -1;
        curYear = -1;
        mCredit = 0;
        selectedCountryIndex = 0;
        mTotalPurchaseCredit = 0;
        backupUnlockCode = false;
        selectedLanguage = "NON";
        IDCodeInternational = "";
    }

    // ------------------------------------------------------------------
    // records 0 and 1
    // ------------------------------------------------------------------

    private static String recordName(int record) {
        return dbName + record;
    }

    public boolean isSavedRMS(int record) {
        return checkRMSFile(recordName(record));
    }

    public boolean saveRMSData(int record) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (record == 0) {
                // The slot count comes first so the loader knows how many entries follow; each
                // entry is int, boolean, float, int, int, UTF.
                out.writeInt(unlockingCode.length);
                for (int i = 0; i < unlockingCode.length; i++) {
                    out.writeInt(unlockingCode[i]);
                    out.writeBoolean(unlockingCodeUsed[i]);
                    out.writeFloat(unlockingCodeMoney[i]);
                    out.writeInt(save_itemtype[i]);
                    out.writeInt(save_billing_index[i]);
                    // writeUTF throws on null, so a null short code is saved as "".
                    out.writeUTF(shortcodesave[i] == null ? "" : shortcodesave[i]);
                }
                out.writeInt(firstUnlockingCodeIndex);
            } else {
                // This order must match loadRMSData's record 1 branch field for field. A field
                // added in one place must be added at the same position in the other, and records
                // saved before the change then fail to load.
                out.writeBoolean(mVibra);
                out.writeInt(sendAccount);
                out.writeInt(life);
                out.writeInt(coin);
                out.writeInt(gameMode);
                out.writeInt(inputNum);
                out.writeLong(playTime);
                out.writeInt(remainBillingTimes);
                out.writeLong(start2ndPurchaseTime);
                out.writeFloat(monthlyCap);
                out.writeLong(currentM);
                out.writeInt(curMonth);
                out.writeInt(curYear);
                out.writeInt(mCredit);
                out.writeInt(selectedCountryIndex);
                out.writeInt(mTotalPurchaseCredit);
                out.writeBoolean(backupUnlockCode);
                out.writeUTF(selectedLanguage);
                out.writeUTF(IDCodeInternational);
                out.writeInt(mVibrationTime);
            }
            // Closing flushes the data stream into bytes before they are written.
            out.close();
            return writeRecordByte(recordName(record), bytes.toByteArray());
        } catch (Exception e) {
            printError("saveRMSData " + record + ": " + e);
            return false;
        }
    }

    /**
     * Record 0 has its own layout; any other number is read in record 1's layout, as saveRMSData
     * writes it.
     */
    public boolean loadRMSData(int record) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(getRecordDataInputStream(recordName(record)));
            if (record == 0) {
                int saved = in.readInt();
                // Fresh codes fill every slot first, so a record with fewer entries than maxSMS
                // leaves the remaining slots with new codes. Entries beyond maxSMS are still read
                // to keep the stream in step: with 7 saved and maxSMS 5, entries 5 and 6 are read
                // and dropped.
                makeAllUnlockCode();
                for (int i = 0; i < saved; i++) {
                    int code = in.readInt();
                    boolean used = in.readBoolean();
                    float money = in.readFloat();
                    int itemType = in.readInt();
                    int billingIndex = in.readInt();
                    String shortcode = in.readUTF();
                    if (i < maxSMS) {
                        unlockingCode[i] = code;
                        unlockingCodeUsed[i] = used;
                        unlockingCodeMoney[i] = money;
                        save_itemtype[i] = itemType;
                        save_billing_index[i] = billingIndex;
                        shortcodesave[i] = shortcode;
                    }
                }
                // Keeps the index within the slots when maxSMS shrank: a saved 6 with maxSMS 5
                // becomes 1.
                firstUnlockingCodeIndex = in.readInt() % maxSMS;
            } else {
                mVibra = in.readBoolean();
                sendAccount = in.readInt();
                life = in.readInt();
                coin = in.readInt();
                gameMode = in.readInt();
                inputNum = in.readInt();
                playTime = in.readLong();
                remainBillingTimes = in.readInt();
                start2ndPurchaseTime = in.readLong();
                monthlyCap = in.readFloat();
                currentM = in.readLong();
                curMonth = in.readInt();
                curYear = in.readInt();
                mCredit = in.readInt();
                selectedCountryIndex = in.readInt();
                mTotalPurchaseCredit = in.readInt();
                backupUnlockCode = in.readBoolean();
                selectedLanguage = in.readUTF();
                IDCodeInternational = in.readUTF();
                mVibrationTime = in.readInt();
            }
            return true;
        } catch (Exception e) {
            printError("loadRMSData " + record + ": " + e);
            // Any read failure sets rmsErrorScreen, including a missing record (a null stream) and
            // a record shorter than the layout.
            rmsErrorScreen = true;
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    // ------------------------------------------------------------------
    // the record store: one file a record under dir
    // ------------------------------------------------------------------

    public static boolean checkRMSFile(String name) {
        // An empty name is never treated as a record.
        return name.length() > 0 && new File(dir, name).isFile();
    }

    public static boolean writeRecordByte(String name, byte[] data) {
        try {
            // Creates the record folder on the first write; an existing file is overwritten whole.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "record " + name + ": " + e);
            return false;
        }
    }

    /** The record's bytes, or null when there is no such record. */
    public static InputStream getRecordDataInputStream(String name) {
        if (!checkRMSFile(name)) {
            return null;
        }
        try {
            // Reads the whole file into memory; readAll closes the file, so the caller holds no
            // file handle.
            return new ByteArrayInputStream(readAll(new FileInputStream(new File(dir, name))));
        } catch (Exception e) {
            return null;
        }
    }

    /** All the stream's bytes; the stream is closed. */
    static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Stops at -1, the end of the stream; the 4096-byte buffer is reused for each read.
            while ((len = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toByteArray();
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }

    public static void deleteRecordFile(String name) {
        if (checkRMSFile(name)) {
            // The result of delete is not checked.
            new File(dir, name).delete();
        }
    }
}
