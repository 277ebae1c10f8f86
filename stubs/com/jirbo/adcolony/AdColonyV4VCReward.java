/*
 * Stand-in for AdColony 2.x (com.jirbo.adcolony), an ad network SDK that is not served.
 * Only the members the AdColony adapter calls; zone status and attempt results are plain
 * state that a test or the example sets.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
    private final boolean success;
    private final String name;

    AdColonyV4VCReward(boolean success, String name) {
        this.success = success;
        this.name = name;
    }

    public boolean success() {
        return success;
    }

    public String name() {
        return name;
    }
}
