/*
 * Stand-in for AdColony 2.x (com.jirbo.adcolony), an ad network SDK that is not served.
 * Only the members the AdColony adapter calls; zone status and attempt results are plain
 * state that a test or the example sets.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdColony {
    static final Map<String, String> zoneStatus = new ConcurrentHashMap<>();
    static final Map<String, String> v4vcCurrency = new ConcurrentHashMap<>();
    static final List<AdColonyAdAvailabilityListener> availabilityListeners = new CopyOnWriteArrayList<>();
    static final List<AdColonyV4VCListener> v4vcListeners = new CopyOnWriteArrayList<>();
    static String attemptResult = "shown";
    static String configuredAppId;

    /**
     * Only keeps the app id and ignores the options and zones; AdColony itself starts fetching ads
     * for the zones here.
     */
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        configuredAppId = appId;
    }

    public static boolean isZoneV4VC(String zoneId) {
        return v4vcCurrency.containsKey(zoneId);
    }

    /** "unknown" until the zone's status is set: "loading", "active", "off", ... */
    public static String statusForZone(String zoneId) {
        return zoneStatus.getOrDefault(zoneId, "unknown");
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    // ---- the network's part, set by a test or the example ----

    /** Sets the zone's status and tells the availability listeners whether it is active. */
    public static void setZoneStatus(String zoneId, String status) {
        zoneStatus.put(zoneId, status);
        for (AdColonyAdAvailabilityListener l : availabilityListeners) {
            l.onAdColonyAdAvailabilityChange("active".equals(status), zoneId);
        }
    }

    /** Makes the zone a value-for-value zone paying in the named currency. */
    public static void setV4VCZone(String zoneId, String currencyName) {
        v4vcCurrency.put(zoneId, currencyName);
    }

    /** How the next shown ad ends: "shown", "noFill", "notShown", "canceled" or "skipped". */
    public static void setAttemptResult(String result) {
        attemptResult = result;
    }

    public static void reset() {
        zoneStatus.clear();
        v4vcCurrency.clear();
        availabilityListeners.clear();
        v4vcListeners.clear();
        attemptResult = "shown";
        configuredAppId = null;
    }
}
