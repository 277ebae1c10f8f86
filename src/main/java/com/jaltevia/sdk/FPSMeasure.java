/*
 * Counts calls to check and, every 300 calls, logs the rate per second over the elapsed
 * milliseconds, then starts a new window. For example, 300 calls in 5000 ms log 60.0.
 */
package com.jaltevia.sdk;

class FPSMeasure {
    private int counter;
    private long startT = -1;
    private String desc;

    public FPSMeasure(String _desc) {
        desc = _desc;
    }

    public void check() {
        if (startT == -1) {
            startT = System.nanoTime();
        }

        counter++;

        if (counter >= 300) {
            long curT = System.nanoTime();
            long deltaT = (curT - startT) / 1000000;
            float fps = (float) (counter * 1000) / deltaT;
            AppLog.v("FPSMeasure", desc + ": " + fps + " : " + deltaT);
            startT = curT;
            counter = 0;
        }
    }
}
