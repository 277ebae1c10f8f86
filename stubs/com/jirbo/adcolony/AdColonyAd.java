/*
 * Stand-in for AdColony 2.x (com.jirbo.adcolony), an ad network SDK that is not served.
 * Only the members the AdColony adapter calls; zone status and attempt results are plain
 * state that a test or the example sets.
 */
package com.jirbo.adcolony;

public class AdColonyAd {
    final String zoneId;
    AdColonyAdListener listener;
    private String result = "";

    AdColonyAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean isReady() {
        return "active".equals(AdColony.statusForZone(zoneId));
    }

    /** Plays the attempt as AdColony.setAttemptResult says: started unless not filled or not shown. */
    public void show() {
        // Ends at once with the set result, where AdColony first plays the video.
        String attempt = AdColony.attemptResult;
        if (listener != null && !"noFill".equals(attempt) && !"notShown".equals(attempt)) {
            listener.onAdColonyAdStarted(this);
        }
        result = attempt;
        if (listener != null) {
            listener.onAdColonyAdAttemptFinished(this);
        }
    }

    public boolean shown() {
        return "shown".equals(result);
    }

    public boolean noFill() {
        return "noFill".equals(result);
    }

    public boolean notShown() {
        return "notShown".equals(result);
    }

    public boolean canceled() {
        return "canceled".equals(result);
    }

    public boolean skipped() {
        return "skipped".equals(result);
    }
}
