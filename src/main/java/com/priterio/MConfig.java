/*
 * Holds the game's persistent settings and SMS billing state on top of MData, building itself from
 * an Activity and publishing itself through the static instance field. The constructor reads
 * locale and app properties and derives a short database name. It opens a GameInfoLoader on that
 * name, loads record 1 or writes a fresh one, runs loadSystem, then loads record 0 or creates it
 * after generating the unlock codes, and finally decides expiry. Nearly every setter assigns its
 * field and then rewrites record 1 or record 0 through saveRMSData, calling exit with its own
 * number when the save fails. Country, price and frequency lookups read rows of infoSMSChecking by
 * column index.
 */
package com.priterio;

import android.app.Activity;

import com.priterio.ui.MScreen;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class MConfig extends MData {
    public static final byte KEY = (byte) 120;
    public static final byte KEY2 = (byte) 167;
    public static final byte KEY_SHIFT_BYTE = (byte) 17;
    /**
     * Points at the most recently constructed MConfig; the constructor assigns it first, so it is
     * set even if a later step fails.
     */
    public static MConfig instance;
    /**
     * Set by parseSerialMode: 0 when SERIAL matches the computed serial, 1 for a bare "TEST", 2
     * for a three-field "TEST" entry.
     */
    private static byte serialMode = (byte) 0;
    public static int Status_update_failed = 0;
    /**
     * Holds the query string last built by connectUpdate, without the URL prefix.
     */
    public static String rawData = "";
    /**
     * setNormalMode sets this to true only when the mode was already MODE_NORMAL before it saves
     * the mode again.
     */
    public static boolean SKIP_SETMODE_LISTEN_SMS_SENDED = false;

    public MConfig(Activity ac) {
        super(ac);
        try {
            instance = this;
            MData.activity = ac;
            try {
                // If reading the configuration fails, the locale step below falls into its own
                // catch instead of aborting construction.
                cfg = ac.getResources().getConfiguration();
            } catch (Exception e) {
            }
            try {
                // Example: a locale string "en_US" gives domainISOCode "US" (last two characters)
                // and localISOCode "en" (first two).
                localISOCode = String.valueOf(cfg.locale);
                if (localISOCode != null) {
                    domainISOCode = localISOCode.substring(localISOCode.length() - 2, localISOCode.length());
                    localISOCode = localISOCode.substring(0, 2);
                }
            } catch (Exception e2) {
            }
            try {
                // Any exception, including a missing property, turns vibration off.
                if (getApp("MVIBRATE").equals("true")) {
                    mVibra = true;
                } else {
                    mVibra = false;
                }
            } catch (Exception e3) {
                mVibra = false;
            }
            dir = new File(ac.getFilesDir(), "priterio");
            // Example: GAMETITLE "My Game" gives "My Gamedb", cut to "My Ga" + "db" = "My Gadb",
            // and the loop below turns it into "My_Gadb".
            dbName = getApp("GAMETITLE") + "db";
            if (dbName.length() > 5) {
                dbName = dbName.substring(0, 5) + "db";
            }
            String dbTemp = "";
            // Rebuilds the name one character at a time, replacing each space with an underscore.
            for (int i = 0; i < dbName.length(); i++) {
                String s1 = dbName.substring(i, i + 1);
                if (s1.equals(" ")) {
                    s1 = "_";
                }
                dbTemp = dbTemp + s1;
            }
            dbName = dbTemp;
            // MCC and MNC are loaded here so that loadSystem can test them against the block list.
            loadSysMCC();
            loadSysMNC();
            String dbFilePath = dbName + "ppa";
            // The loader file name is the cleaned database name plus "ppa"; connectUpdate passes
            // the same name to startUpdate.
            file = new GameInfoLoader(dbFilePath);
            gameMode = MoActivity.MODE_NORMAL;
            // Record 1 is read or created before loadSystem runs, so the setVibrationTime save
            // inside loadSystem writes over the loaded record.
            if (isSavedRMS(1)) {
                if (!loadRMSData(1)) {
                    exit(16);
                    return;
                }
            } else if (!saveRMSData(1)) {
                exit(15);
                return;
            }
            loadSystem();
            // Record 0 is generated only when none is stored, so codes already saved are loaded
            // rather than replaced.
            if (isSavedRMS(0)) {
                if (!loadRMSData(0)) {
                    exit(14);
                    return;
                }
            } else {
                makeAllUnlockCode();
                if (!saveRMSData(0)) {
                    exit(13);
                    return;
                }
            }
            // A missing or unreadable NEEDEXPIRE property counts as requiring expiry.
            try {
                isNeedExpire = getApp("NEEDEXPIRE").equals("true");
            } catch (Exception e4) {
                isNeedExpire = true;
            }
            try {
                String expireDate = getApp("EXPIREDATE");
                // isExpire becomes true only when expiry is required and lookupConvert finds the
                // date already past; any exception leaves it false.
                if (isNeedExpire) {
                    isExpire = lookupConvert(expireDate);
                } else {
                    isExpire = false;
                }
            } catch (Exception e5) {
                isExpire = false;
            }
        } catch (Exception e6) {
            // Any exception escaping the steps above ends in exit(100).
            exit(100);
        }
    }

    // Returns true when the given "year-month-day" date lies before the current time.
    private static boolean lookupConvert(String date) {
        try {
            String[] value = parseData(date, "-");
            int expYear = Integer.parseInt(value[0]);
            int expMonth = Integer.parseInt(value[1]);
            int expDate = Integer.parseInt(value[2]);
            Calendar calendar = Calendar.getInstance();
            // Calendar fields 5, 2 and 1 are DAY_OF_MONTH, MONTH (zero-based, hence the minus one)
            // and YEAR; the time of day stays at the moment getInstance was called.
            calendar.set(5, expDate);
            calendar.set(2, expMonth - 1);
            calendar.set(1, expYear);
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTime(new Date());
            return calendar.before(currentCal);
        } catch (Exception e) {
            // A malformed string or fewer than three fields yields false, meaning not expired.
            return false;
        }
    }

    /**
     * Splits SERIAL on commas: one field "TEST" gives mode 1, three fields starting with "TEST"
     * give mode 2 and store the third as userNumber, and a first field equal to the loader's
     * computed serial gives mode 0. Anything else calls exit(1), and an exception calls exit(2).
     */
    private byte parseSerialMode(String serial) {
        byte serialmode = (byte) 0;
        try {
            String[] str = serial.split(",");
            String instantSerial = file.computeSerial();
            if (str == null) {
                exit(0);
            }
            if (str.length == 1 && str[0].equals("TEST")) {
                return (byte) 1;
            }
            if (str.length == 3 && str[0].equals("TEST")) {
                userNumber = str[2];
                return (byte) 2;
            }
            if (str[0].equals(instantSerial)) {
                return serialmode;
            }
            exit(1);
        } catch (Exception e) {
            printError("Config setSerialMode error:" + e);
            exit(2);
        }
        return serialmode;
    }

    /**
     * Calls initInformation and makeAllUnlockCode, then rewrites record 0 and record 1 in that
     * order, each failure calling its own exit number.
     */
    public void format() {
        initInformation();
        makeAllUnlockCode();
        if (!saveRMSData(0)) {
            exit(13);
        }
        if (!saveRMSData(1)) {
            exit(14);
        }
    }

    /**
     * Reloads billing info through the static GameInfoLoader.loadInfo, calling exit(51) when it
     * reports failure.
     */
    public void resetBillingData() {
        if (!GameInfoLoader.loadInfo()) {
            exit(51);
        }
    }

    public boolean isVibration() {
        return this.mVibra;
    }

    /**
     * As in the other setters, the field is assigned before the save, so a failed save still
     * leaves the new value in memory when exit is called.
     */
    public void setVibration(boolean vibra) {
        this.mVibra = vibra;
        if (!saveRMSData(1)) {
            exit(43);
        }
    }

    public void setPlatform(int platform) {
    }

    public int getSMSAccount() {
        return this.sendAccount;
    }

    public void setSMSAccount(int sendAccount) {
        this.sendAccount = sendAccount;
        if (!saveRMSData(1)) {
            exit(11);
        }
    }

    public int getLife() {
        return this.life;
    }

    public void setLife(int life) {
        this.life = life;
        if (!saveRMSData(1)) {
            exit(40);
        }
    }

    public int getCoin() {
        return this.coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
        if (!saveRMSData(1)) {
            exit(41);
        }
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
        if (!saveRMSData(1)) {
            exit(8);
        }
    }

    public int getGameMode() {
        return this.gameMode;
    }

    /**
     * Returns without change while any of the first maxSMS unlock codes is marked used. Otherwise
     * it records whether the mode, read through MoActivity.con, was already normal, then saves
     * MODE_NORMAL.
     */
    public void setNormalMode() {
        for (int i = 0; i < this.maxSMS; i++) {
            if (this.unlockingCodeUsed[i]) {
                return;
            }
        }
        int game_mode = MoActivity.con.getGameMode();
        SKIP_SETMODE_LISTEN_SMS_SENDED = false;
        if (game_mode == MoActivity.MODE_NORMAL) {
            SKIP_SETMODE_LISTEN_SMS_SENDED = true;
        }
        setGameMode(MoActivity.MODE_NORMAL);
    }

    public int getMaxCoin() {
        return this.maxCoin;
    }

    public int getInputNum() {
        return this.inputNum;
    }

    public void setInputNum(int inputNum) {
        this.inputNum = inputNum;
        if (!saveRMSData(1)) {
            exit(6);
        }
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
        if (!saveRMSData(1)) {
            exit(42);
        }
    }

    public long getPlayTime() {
        return this.playTime;
    }

    public void setRemainBillingTimes(int remainBillingTimes) {
        this.remainBillingTimes = remainBillingTimes;
        if (!saveRMSData(1)) {
            exit(7);
        }
    }

    public int getRemainBillingTimes() {
        return this.remainBillingTimes;
    }

    public long get2ndPurchaseTime() {
        return this.start2ndPurchaseTime;
    }

    public void set2ndPurchaseTime(long start2ndPurchaseTime) {
        this.start2ndPurchaseTime = start2ndPurchaseTime;
        if (!saveRMSData(1)) {
            exit(54);
        }
    }

    /**
     * Claims the first unused unlock code: marks it used and stores the current billing option's
     * price, item type ("0" when the option or its type is missing or empty), option index and
     * short code. It then saves record 0 and returns the code.
     */
    public int getPinCode(String shortcode) {
        for (int i = 0; i < this.maxSMS; i++) {
            if (!this.unlockingCodeUsed[i]) {
                String itemType;
                this.unlockingCodeUsed[i] = true;
                // The price string has to parse as a float; otherwise parseFloat throws out of
                // this method.
                this.unlockingCodeMoney[i] = Float.parseFloat(file.getBillingConfig().getItemPrice(MScreen.current_indexBillingOption));
                BillingOption itemInfo = file.getBillingConfig().findItem(MScreen.current_indexBillingOption);
                if (itemInfo == null || (itemType = itemInfo.getItemType()) == null || itemType.length() == 0) {
                    itemType = "0";
                }
                this.save_itemtype[i] = Integer.parseInt(itemType);
                this.save_billing_index[i] = MScreen.current_indexBillingOption;
                this.shortcodesave[i] = shortcode;
                // If saving fails, exit(13) is called and 0 is returned instead of the code.
                if (!saveRMSData(0)) {
                    exit(13);
                    return 0;
                }
                return this.unlockingCode[i];
            }
        }
        // With all maxSMS codes used, the slot at firstUnlockingCodeIndex is regenerated and
        // reused, and the index advances round-robin. Example: with maxSMS 5 and index 4, slot 4
        // is reused and the index wraps to 0. Only the price is stored for a reused slot.
        makeUnlockCode(this.firstUnlockingCodeIndex, false);
        this.unlockingCodeUsed[this.firstUnlockingCodeIndex] = true;
        this.unlockingCodeMoney[this.firstUnlockingCodeIndex] = Float.parseFloat(file.getBillingConfig().getItemPrice(MScreen.current_indexBillingOption));
        int returnValue = this.unlockingCode[this.firstUnlockingCodeIndex];
        this.firstUnlockingCodeIndex++;
        if (this.firstUnlockingCodeIndex >= this.maxSMS) {
            this.firstUnlockingCodeIndex = 0;
        }
        if (saveRMSData(0)) {
            return returnValue;
        }
        exit(13);
        return 0;
    }

    /**
     * backupUnlockCode is static, so the value is shared across instances but still saved in
     * record 1.
     */
    public void setBackupUnlockCode(boolean backupUnlockCode) {
        MConfig.backupUnlockCode = backupUnlockCode;
        if (!saveRMSData(1)) {
            exit(15);
        }
    }

    public boolean isBackupUnlockCode() {
        return backupUnlockCode;
    }

    public float getMonthlyCap() {
        return this.monthlyCap;
    }

    public void setMonthlyCap(float monthlyCap) {
        this.monthlyCap = monthlyCap;
        if (!saveRMSData(1)) {
            exit(52);
        }
    }

    /**
     * Only positive amounts are added; zero or negative amounts change nothing and skip the save.
     */
    public void addCurrentM(long currentM) {
        if (currentM > 0) {
            this.currentM += currentM;
            if (!saveRMSData(1)) {
                exit(8);
            }
        }
    }

    /**
     * Subtracts only when the balance covers the amount, returning false otherwise without saving.
     * Example: balance 10 and amount 4 leave 6 and return true; amount 12 returns false.
     */
    public boolean reduceCurrentM(long currentM) {
        if (this.currentM >= currentM) {
            this.currentM -= currentM;
            if (!saveRMSData(1)) {
                exit(8);
            }
            return true;
        }
        return false;
    }

    public long getCurrentM() {
        return this.currentM;
    }

    public int getCurMonth() {
        return this.curMonth;
    }

    public int getCurYear() {
        return this.curYear;
    }

    public void setMonthYear(int curMonth, int curYear) {
        this.curMonth = curMonth;
        this.curYear = curYear;
        if (!saveRMSData(1)) {
            exit(53);
        }
    }

    /**
     * Columns of infoSMSChecking as read here: 0 country domain, 1 address, 2 the entry listed by
     * getCountryListSMSChecking, 4 frequency, 5 billing count, 6 price, 7 MNC, 8 the "multi" flag.
     * An index past the end gives null.
     */
    public String getCountryDomainSMSChecking(int indexOfCountryData) {
        return indexOfCountryData >= infoSMSChecking.length ? null : infoSMSChecking[indexOfCountryData][0];
    }

    public String getCountryMNC(int indexOfCountryData) {
        return indexOfCountryData >= infoSMSChecking.length ? null : infoSMSChecking[indexOfCountryData][7];
    }

    public String getAddressSMSChecking(int indexOfCountryData) {
        return indexOfCountryData >= infoSMSChecking.length ? null : infoSMSChecking[indexOfCountryData][1];
    }

    /**
     * In serial mode 1 the list gets one extra trailing entry "MBIZSERVER". Example: three rows in
     * mode 1 give four entries.
     */
    public String[] getCountryListSMSChecking() {
        int size = infoSMSChecking.length;
        int plus = 0;
        if (getSerialMode() == 1) {
            plus = 1;
        }
        String[] str = new String[(size + plus)];
        for (int i = 0; i < size; i++) {
            str[i] = infoSMSChecking[i][2];
        }
        if (plus == 1) {
            str[size] = "MBIZSERVER";
        }
        return str;
    }

    /**
     * Only the exact lowercase "multi" in column 8 counts as multi-billing.
     */
    public boolean isMultiBillingSMSChecking(int indexOfCountryData) {
        if (indexOfCountryData >= infoSMSChecking.length || !infoSMSChecking[indexOfCountryData][8].equals("multi")) {
            return false;
        }
        return true;
    }

    /**
     * Falls back to "00" only when reading the property throws.
     */
    public String getOperatorCode() {
        try {
            return getApp("OPERATORCODE");
        } catch (Exception e) {
            return "00";
        }
    }

    /**
     * Out-of-range indexes get the defaults " " here, -1 for the billing count and "1" for the
     * frequency.
     */
    public String getPriceSMSChecking(int indexOfCountryData) {
        return indexOfCountryData >= infoSMSChecking.length ? " " : infoSMSChecking[indexOfCountryData][6];
    }

    /**
     * Column 5 has to hold a decimal integer, or parseInt throws.
     */
    public int getBillingNumSMSChecking(int indexOfCountryData) {
        return indexOfCountryData >= infoSMSChecking.length ? -1 : Integer.parseInt(infoSMSChecking[indexOfCountryData][5]);
    }

    public String getFrequencySMSChecking(int indexOfCountryData) {
        return indexOfCountryData >= infoSMSChecking.length ? "1" : infoSMSChecking[indexOfCountryData][4];
    }

    /**
     * Rejects negative amounts and amounts above the balance; otherwise deducts through setCredit,
     * which saves record 1. Example: credit 50 and amount 20 leave 30.
     */
    public boolean deduceCredit(int credit) {
        if (credit < 0 || getCredit() < credit) {
            return false;
        }
        setCredit(getCredit() - credit);
        return true;
    }

    public void setCredit(int credit) {
        this.mCredit = credit;
        if (!saveRMSData(1)) {
            exit(40);
        }
    }

    public int getCredit() {
        return this.mCredit;
    }

    /**
     * Keeps a running total; int addition wraps past Integer.MAX_VALUE.
     */
    public void AddTotalPurchaseCredit(int purchaseCredit) {
        mTotalPurchaseCredit += purchaseCredit;
        if (!saveRMSData(1)) {
            exit(40);
        }
    }

    public int getTotalPurchasedCredit() {
        return mTotalPurchaseCredit;
    }

    public int getCountryCredit(int indexOfCountryData) {
        return 0;
    }

    public void setSelectedCountryIndex(int selectedCountryIndex) {
        this.selectedCountryIndex = selectedCountryIndex;
        if (!saveRMSData(1)) {
            exit(9);
        }
    }

    public int getSelectedCountryIndex() {
        return this.selectedCountryIndex;
    }

    /**
     * The stored value "NON" means nothing is selected and is reported as null.
     */
    public String getSelectedCountry() {
        return selectedCountry.equals("NON") ? null : selectedCountry;
    }

    public int getSerialMode() {
        return serialMode;
    }

    public String getBillingLanguage() {
        // As with the country, "NON" is reported as null.
        return selectedLanguage.equals("NON") ? null : selectedLanguage;
    }

    public void setBillingLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
        if (!saveRMSData(1)) {
            exit(10);
        }
    }

    public String getBackUpSelectedCountry() {
        return backUpSelectedCountry;
    }

    /**
     * The two backup setters, unlike most setters here, do not save a record.
     */
    public void setBackUpSelectedCountry(String backUpSelectedCountry) {
        MConfig.backUpSelectedCountry = backUpSelectedCountry;
    }

    public int getBackUpRemainBillingTimes() {
        return backUpRemainBillingTimes;
    }

    public void setBackUpRemainBillingTimes(int backUpRemainBillingTimes) {
        MConfig.backUpRemainBillingTimes = backUpRemainBillingTimes;
    }

    public String getIDCodeInternational() {
        return IDCodeInternational;
    }

    public void setIDCodeInternational(String iDCodeInternational) {
        IDCodeInternational = iDCodeInternational;
        if (!saveRMSData(1)) {
            exit(3);
        }
    }

    /**
     * Shows screen 4, then builds a query from service type, platform name, game key, real serial
     * and resource version. It appends the query to UPDATEURL or a built-in default and passes it
     * to the loader's startUpdate with the database file name. Any exception calls exit(431).
     */
    public void connectUpdate() {
        try {
            MScreen.getMScreen().MoShow(4);
            String platform = "platformid=" + getPlatformName(getPlatform()) + "&";
            // substring(3) drops the first three characters: a key "ABCDEF" contributes "DEF".
            String key = "gameid=" + file.buildKeyString().substring(3) + "&";
            String serial = "serialcode=" + getRealSerial() + "&";
            String res_version = "resourceversion=" + getResVersion();
            String url = getUpdateURL();
            if (url == null) {
                url = "http://update.example/index.php?";
            }
            url = url.trim();
            rawData = "servicetype=MBIZ_FREEMIUM&" + platform + key + serial + res_version;
            String src_url = url + rawData;
            file.startUpdate(src_url, dbName + "ppa");
        } catch (Exception e) {
            exit(431);
        }
    }

    public void setVibrationTime(int vibrationTime) {
        mVibrationTime = vibrationTime;
        if (!saveRMSData(1)) {
            exit(44);
        }
    }

    public int getVibrationTime() {
        return mVibrationTime;
    }

    /**
     * True only when WAPSUPPORT contains the current MCC as a substring and WAPURL is non-empty.
     * Example: WAPSUPPORT "111,222" with MCC "222" qualifies. Any exception gives false.
     */
    public boolean isWAPSupport() {
        try {
            String key = getApp("WAPSUPPORT");
            if (key == null || sysMCC == null) {
                return false;
            }
            String url = getApp("WAPURL");
            if (key.indexOf(sysMCC) < 0 || url == null || url.equals("")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when expiry is required yet EXPIREDATE is null or empty.
     */
    public boolean isNeedExpireAttri() {
        try {
            String expireDate = getApp("EXPIREDATE");
            if (isNeedExpire && (expireDate == null || expireDate.equalsIgnoreCase(""))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public String getUpdateURL() {
        try {
            return getApp("UPDATEURL");
        } catch (Exception e) {
            return null;
        }
    }

    public String getChannelID() {
        return file.getChannelId();
    }

    public String getKeyword() {
        return file.getKeyword();
    }

    public String getRegion() {
        return file.getBillingConfig().getCountryId(MScreen.current_indexBillingOption);
    }

    /**
     * If computeSerial throws, exit(899) is called and null is returned.
     */
    public String getRealSerial() {
        String ret_Serial = null;
        try {
            ret_Serial = file.computeSerial();
        } catch (Exception e) {
            exit(899);
        }
        return ret_Serial;
    }

    protected String getResVersion() {
        return file.history;
    }

    public boolean isShowSFCLogo() {
        return isSFCLogo;
    }

    /**
     * A non-null MCC property is used as given. If reading it throws, or it is null so that equals
     * throws, the configuration's mcc is used instead and "0" becomes null.
     */
    public String loadSysMCC() {
        try {
            String name = getApp("MCC");
            if (name.equals("null") || name != null) {
                sysMCC = name;
            } else {
                sysMCC = String.valueOf(cfg.mcc);
                if (sysMCC.equals("0")) {
                    sysMCC = null;
                }
            }
        } catch (Exception e) {
            sysMCC = String.valueOf(cfg.mcc);
            if (sysMCC.equals("0")) {
                sysMCC = null;
            }
        }
        return sysMCC;
    }

    /**
     * Follows the same rules as loadSysMCC, for the MNC.
     */
    public String loadSysMNC() {
        try {
            String name = getApp("MNC");
            if (name.equals("null") || name != null) {
                sysMNC = name;
            } else {
                sysMNC = String.valueOf(cfg.mnc);
                if (sysMNC.equals("0")) {
                    sysMNC = null;
                }
            }
        } catch (Exception e) {
            sysMNC = String.valueOf(cfg.mnc);
            if (sysMNC.equals("0")) {
                sysMNC = null;
            }
        }
        return sysMNC;
    }

    public String getMCC() {
        return sysMCC == null ? null : sysMCC;
    }

    public String getMNC() {
        return sysMNC == null ? null : sysMNC;
    }

    public String getPhoneName() {
        return phone == null ? null : phone;
    }

    public String getCountryDomain() {
        return mccCountry;
    }

    public String[] getCountryDomainSMSCheckingList() {
        String[] str = new String[infoSMSChecking.length];
        for (int i = 0; i < str.length; i++) {
            str[i] = infoSMSChecking[i][0];
        }
        return str;
    }

    /**
     * Reads app properties into runtime settings in a fixed order. One outer catch swallows any
     * exception, so a failure part-way leaves every later setting at its previous value.
     */
    protected void loadSystem() {
        try {
            int defaultVTime;
            String property;
            try {
                // VIBRATIONTIME defaults to 200 when missing or not an integer; setVibrationTime
                // then saves record 1.
                String temp = getApp("VIBRATIONTIME");
                if (temp != null) {
                    defaultVTime = Integer.parseInt(temp);
                } else {
                    defaultVTime = 200;
                }
            } catch (Exception e) {
                defaultVTime = 200;
            }
            setVibrationTime(defaultVTime);
            try {
                if (getApp("SFCLOGO").equals("true")) {
                    isSFCLogo = true;
                } else {
                    isSFCLogo = false;
                }
            } catch (Exception e2) {
                isSFCLogo = true;
            }
            try {
                // Whether PHONE throws or is null, handsetid falls back to "UNKWN" for key strings
                // shorter than 14 characters and "MBIZGLO" otherwise.
                handsetid = getApp("PHONE");
            } catch (Exception e3) {
                if (file.buildKeyString().length() < 14) {
                    handsetid = "UNKWN";
                } else {
                    handsetid = "MBIZGLO";
                }
            }
            if (handsetid == null) {
                if (file.buildKeyString().length() < 14) {
                    handsetid = "UNKWN";
                } else {
                    handsetid = "MBIZGLO";
                }
            }
            // parseSerialMode may call exit when the serial matches none of its cases.
            serial = getApp("SERIAL");
            serialMode = parseSerialMode(serial);
            int nNameNumber = 0;
            try {
                nNameNumber = Integer.parseInt(getApp("NAMENUMBER"));
            } catch (Exception e4) {
            }
            // With autoPlatform off, the platform comes from PLATFORM and PHONE (default "A_G1");
            // otherwise from device.version and NAMENUMBER, which stays 0 if it does not parse.
            if (!autoPlatform) {
                try {
                    phone = getApp("PHONE");
                    if (phone == null) {
                        phone = "A_G1";
                    }
                } catch (Exception e5) {
                    phone = "A_G1";
                }
                setPlatformOFF(getApp("PLATFORM"), phone);
            } else {
                setPlatformON(getSys("device.version"), nNameNumber);
            }
            try {
                // maxSMS keeps its earlier value if MAXSMSSEND is missing or not an integer; it
                // bounds the unlock-code loops.
                this.maxSMS = Integer.parseInt(getApp("MAXSMSSEND"));
            } catch (Exception e6) {
            }
            try {
                // Repeats the constructor's locale split, with the same two-letter results.
                localISOCode = String.valueOf(cfg.locale);
                if (localISOCode != null) {
                    domainISOCode = localISOCode.substring(localISOCode.length() - 2, localISOCode.length());
                    localISOCode = localISOCode.substring(0, 2);
                }
            } catch (Exception e7) {
            }
            mccCountry = file.getBillingConfig().getCountryId(MScreen.current_indexBillingOption);
            String isPrint = getApp("ERRORMSG");
            if (isPrint != null) {
                if (isPrint.equals("true")) {
                    isErrorPrint = true;
                } else {
                    isErrorPrint = false;
                }
            }
            // The block-list check runs only when both MCC and MNC are known.
            if (!(this.sysMNC == null || this.sysMCC == null)) {
                // MCC 505 or 530 turns the logo off, overriding the SFCLOGO property.
                if (sysMCC.equals("505") || sysMCC.equals("530")) {
                    isSFCLogo = false;
                }
                // Each block.txt line reads "mcc[,mnc...]": a line holding only the MCC matches
                // every MNC, otherwise one listed MNC has to match, and a match sets mccCountry to
                // "INTL".
                String[] blockInfo = loadLockFileTxt("/res/raw/block.txt");
                if (blockInfo != null) {
                    for (int i = 0; i < blockInfo.length; i++) {
                        String[] temp2 = parseData(blockInfo[i], ",");
                        if (temp2 != null && sysMCC.equals(temp2[0])) {
                            if (temp2.length <= 1) {
                                mccCountry = "INTL";
                            } else {
                                for (int j = 1; j < temp2.length; j++) {
                                    if (sysMNC.equals(temp2[j])) {
                                        mccCountry = "INTL";
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // orderCode is key + phone + country id for keys shorter than 14 characters, else key
            // + phone. Example: key "K1", phone "A_G1" and country "XX" give "K1A_G1XX".
            property = file.buildKeyString();
            String phoneName = phone;
            if (property.length() < 14) {
                StringBuilder stringBuilder = new StringBuilder(String.valueOf(property));
                stringBuilder.append(phoneName).append(file.getBillingConfig().getCountryId(MScreen.current_indexBillingOption));
                orderCode = stringBuilder.toString();
            } else {
                StringBuilder stringBuilder2 = new StringBuilder(String.valueOf(property));
                stringBuilder2.append(phoneName);
                orderCode = stringBuilder2.toString();
            }
            mccCountryLanguage = getCountryLanguage();
        } catch (Exception e11) {
        }
    }

    public String getHistory() {
        return file.getHistory();
    }

    public String[] getCountryList() {
        return null;
    }

    public String[] getCountryLanguage() {
        return file.getBillingConfig().getLanguageIds(MScreen.current_indexBillingOption);
    }

    public BillingItems getBillingItems() {
        return file.getBillingConfig();
    }

    /**
     * Returns null only when no loader has been created.
     */
    public String getOrderCodeHeader() {
        return file != null ? file.buildKeyString() : null;
    }

    /**
     * An index past the end gives null.
     */
    public String getOrderCodeSMSChecking(int nCountryIndex) {
        return nCountryIndex >= orderCodeSMSChecking.length ? null : orderCodeSMSChecking[nCountryIndex];
    }

    /**
     * Applies the same order-code rule as loadSystem but with file.getRegionId() as the suffix; it
     * does not use indexOfCountryData and overwrites the shared orderCode field.
     */
    public String getOrderCode(int indexOfCountryData) {
        String head = file.buildKeyString();
        String str = phone;
        switch (MConfig.platform) {
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                break;
            default:
                int currentPlatform = platform;
                break;
        }
        if (head.length() < 14) {
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(head));
            stringBuilder.append(str).append(file.getRegionId());
            orderCode = stringBuilder.toString();
        } else {
            StringBuilder stringBuilder2 = new StringBuilder(String.valueOf(head));
            stringBuilder2.append(str);
            orderCode = stringBuilder2.toString();
        }
        return orderCode;
    }
}
