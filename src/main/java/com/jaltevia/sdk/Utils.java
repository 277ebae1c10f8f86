/*
 * Small SDK helpers: URI component encoding built on URLEncoder, and a join that keeps the
 * interrupt.
 */
package com.jaltevia.sdk;

import java.net.URLEncoder;

class Utils {
    /**
     * Encodes as JavaScript's encodeURIComponent does; null when the value can't be encoded.
     */
    static String encodeURIComponent(String s) {
        try {
            // URLEncoder writes a space as '+' and escapes !'()~, which encodeURIComponent leaves
            // alone; "a b!" becomes "a+b%21", then "a%20b!".
            return URLEncoder.encode(s, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (Exception e) {
            return null;
        }
    }

    static void joinNoExc(Thread t) {
        try {
            t.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it, and returns without waiting
            // any further.
            Thread.currentThread().interrupt();
        }
    }
}
