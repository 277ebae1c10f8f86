package com.priterio;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game info ("ppa") file: the game's keys and the billing catalogue, a JSON object. The copy
 * in the record store (a downloaded update) wins over the one shipped under assets/.
 */
public class GameInfoLoader {
    private final String name;
    /**
     * info and billingConfig stay null until a load succeeds; the getters that read info then
     * throw NullPointerException.
     */
    private JSONObject info;
    private BillingItems billingConfig;

    /** The catalogue's version: a changed history means an update took place. */
    public String history = "";
    public String level = "";

    public GameInfoLoader(String name) {
        this.name = name;
        // A failed load here is silent; loadInfo reports failure.
        load();
    }

    /** Reloads the game info of MData.file; false when it can't be read. */
    public static boolean loadInfo() {
        // Reloads MData.file in place. parse assigns fields only after the whole catalogue has
        // parsed, so a failed reload keeps the previous game info.
        return MData.file != null && MData.file.load();
    }

    private boolean load() {
        try {
            // The record store copy wins over the shipped asset.
            InputStream in = MData.checkRMSFile(name) ? MData.getRecordDataInputStream(name)
                    : MData.activity.getAssets().open(name);
            parse(MData.readAll(in));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void parse(byte[] data) throws Exception {
        JSONObject json = new JSONObject(new String(data, "UTF-8"));
        BillingItems items = new BillingItems();
        JSONArray list = json.getJSONArray("items");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            Map<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, item.getString(key));
            }
            items.addItem(map);
        }
        info = json;
        billingConfig = items;
        // A missing history or level gives "".
        history = json.optString("history");
        level = json.optString("level");
    }

    public BillingItems getBillingConfig() {
        return billingConfig;
    }

    /** The game's key, the head of every order code. */
    public String buildKeyString() {
        return info.optString("key");
    }

    /** The serial of this game in this app: the first ten hex digits of MD5(key:package). */
    public String computeSerial() throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] digest = md5.digest((buildKeyString() + ":" + MData.activity.getPackageName()).getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // The & 0xff keeps a negative byte as two digits: -1 prints as FF, not FFFFFFFF. Five
            // bytes make ten uppercase hex digits.
            hex.append(String.format("%02X", digest[i] & 0xff));
        }
        return hex.toString();
    }

    public String getChannelId() {
        return info.optString("channel_id");
    }

    public String getKeyword() {
        return info.optString("keyword");
    }

    public String getRegionId() {
        return info.optString("region_id");
    }

    public String getHistory() {
        return history;
    }

    /** Carrier, provider type and manufacturer codes at fixed positions (see TransactionLogger). */
    public String getConfigCode() {
        return info.optString("config_code");
    }

    /**
     * Fetches the URL and keeps what it answers as the record name when it is game info; false
     * when the fetch fails or the answer isn't game info.
     */
    public boolean download(String url, String name) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            byte[] data = MData.readAll(con.getInputStream());
            // Throws unless the answer holds an items array, so a record is never replaced by an
            // answer that isn't game info.
            new JSONObject(new String(data, "UTF-8")).getJSONArray("items");
            return MData.writeRecordByte(name, data);
        } catch (Exception e) {
            return false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * download for the update screen, which loads the new game info (resetDatabase) and compares
     * its history with the old one; a failure sets MConfig.Status_update_failed.
     */
    public void startUpdate(String url, String name) {
        // Only sets the failure flag; a later success doesn't clear it.
        if (!download(url, name)) {
            MConfig.Status_update_failed = 1;
        }
    }
}
