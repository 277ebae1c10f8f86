/*
 * Stand-in for AdColony 2.x (com.jirbo.adcolony), an ad network SDK that is not served.
 * Only the members the AdColony adapter calls; zone status and attempt results are plain
 * state that a test or the example sets.
 */
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
    public AdColonyVideoAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }
}
