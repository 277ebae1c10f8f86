/*
 * Runs the ad SDK end to end in one Robolectric test. A StandInServer answers /serve with an ad
 * description and serves the video bytes and a zipped end card page. HostActivity registers itself
 * as the listener and initialises the SDK with that server's URL. The test waits for
 * onAdAvailable, calls playAd and builds the SDKActivity from the Intent the host started. It
 * clicks the layout's second child, then drives the page's JavaScript bridge with "completed" and
 * "download", printing each event, the store Intent's data and the tracking request's query.
 * waitFor is also used by the other examples.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltevia.JalteVia;
import com.jaltevia.JalteViaEventListener;
import com.jaltevia.sdk.Flow;
import com.jaltevia.sdk.SDKActivity;

import java.lang.reflect.Method;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The ad SDK's host app, run under Robolectric (the Android host): it points the SDK at the ad
 * server stand-in, waits for an ad, plays it, and prints the events it receives. The example then
 * plays the user's and the end card page's part: skip the video, watch to the end, tap download.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {
    /**
     * HostActivity.onCreate reads this field, so run() must assign it before the activity is
     * created; it is static because Robolectric constructs the activity itself.
     */
    static String serverUrl;

    public static class HostActivity extends Activity implements JalteViaEventListener {
        /**
         * These flags are volatile so that a write from whichever thread delivers a callback is
         * seen by the waitFor loop.
         */
        volatile boolean available;
        volatile boolean ended;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // The listener is set before init, so any event the SDK raises during or after init
            // reaches this activity.
            JalteVia.setEventListener(this);
            JalteVia.init(this, "example-app", Collections.singletonMap("server_url", serverUrl));
        }

        public void onAdAvailable() { System.out.println("event: onAdAvailable"); available = true; }
        public void onAdUnavailable() { System.out.println("event: onAdUnavailable"); }
        public void onAdStart() { System.out.println("event: onAdStart"); }
        public void onAdEnd() { System.out.println("event: onAdEnd"); ended = true; }
        public void onView(boolean finished) { System.out.println("event: onView(" + finished + ")"); }
    }

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        serverUrl = server.url();
        server.serve("/serve", new JSONObject()
                .put("video_url", serverUrl + "/video.mp4")
                .put("bundle", serverUrl + "/bundle.zip")
                .put("store_url", "market://details?id=com.example.game")
                .put("tracking_url", serverUrl + "/track?device={android_id}").toString());
        server.serve("/video.mp4", new byte[] {0, 0, 0, 24});
        server.serve("/bundle.zip", StandInServer.zip("index.html", "<html><body>End card</body></html>"));

        // setupActivity runs onCreate, so the SDK is initialised here with serverUrl.
        HostActivity host = Robolectric.setupActivity(HostActivity.class);
        // waitFor gives up after about 15 s without failing, so playAd runs even if no ad became
        // available.
        waitFor(() -> host.available);
        System.out.println("playAd: " + JalteVia.playAd(host));

        // Robolectric records started activities instead of launching them, so the ad activity is
        // built from the recorded Intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<SDKActivity> ad = Robolectric.buildActivity(SDKActivity.class, intent).setup();
        // The first child of the content view is the player layout: its child 0 is printed as the
        // video view and its child 1 is clicked. After the click, the content's first child is
        // cast to WebView, so this depends on the click replacing the layout with the end card
        // page.
        ViewGroup root = (ViewGroup) ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("shows: " + root.getChildAt(0).getClass().getSimpleName() + " with a skip button");
        root.getChildAt(1).performClick();
        WebView page = (WebView) ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("end card: " + shadowOf(page).getLastLoadedUrl());

        Object bridge = shadowOf(page).getJavascriptInterface("JalteViaSDK");
        // Call is looked up by reflection; setAccessible lets invoke work even when the bridge's
        // class is not public.
        Method call = bridge.getClass().getMethod("Call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "completed");
        call.invoke(bridge, "download");
        // The store Intent is started from the ad activity, not from the host.
        System.out.println("store opened: " + shadowOf(ad.get()).getNextStartedActivity().getDataString());
        // get(0) throws when no request reached /track.
        System.out.println("tracking request: " + server.requestsFor("/track").get(0).query);
        // Destroying the ad activity completes its lifecycle; the host then waits for onAdEnd.
        ad.pause().stop().destroy();
        waitFor(() -> host.ended);

        JalteVia.turnAdsOff();
        Flow.resetSDK(); // the next example in this JVM starts afresh
        server.stop();
    }

    interface Condition { boolean met(); }

    /**
     * Each round first checks the condition, then runs the main looper's pending tasks and sleeps
     * 50 ms to give background threads time. After 300 rounds (about 15 s plus idle time) it
     * returns quietly, even if the condition is still false.
     */
    static void waitFor(Condition c) throws InterruptedException {
        for (int i = 0; i < 300 && !c.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
