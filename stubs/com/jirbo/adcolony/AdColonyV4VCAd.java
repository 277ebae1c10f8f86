/*
 * Stand-in for AdColony 2.x (com.jirbo.adcolony), an ad network SDK that is not served.
 * Only the members the AdColony adapter calls; zone status and attempt results are plain
 * state that a test or the example sets.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    /** A value-for-value ad also rewards its listeners, successfully when it was watched. */
    @Override
    public void show() {
        super.show();
        AdColonyV4VCReward reward = new AdColonyV4VCReward(shown(), AdColony.v4vcCurrency.get(zoneId));
        for (AdColonyV4VCListener l : AdColony.v4vcListeners) {
            l.onAdColonyV4VCReward(reward);
        }
    }
}
