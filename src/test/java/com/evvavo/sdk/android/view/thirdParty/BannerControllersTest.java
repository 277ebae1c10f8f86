/*
 * Robolectric tests of the JalteVia and AdColony banner controllers that check the order of
 * listener events each reports. Events are recorded as strings in heard. JalteVia loads from a
 * StandInServer whose routes a test serves before loading, while AdColony's zone status and play
 * result are set on its class directly. setUp resets AdColony and the controller's static instance
 * so tests share no state, and tearDown resets the SDK and stops the server.
 */
package com.evvavo.sdk.android.view.thirdParty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evvavo.sdk.android.datasource.dataobjects.ExternalBannerInfo;
import com.jaltevia.JalteVia;
import com.jaltevia.sdk.Flow;
import com.jaltevia.sdk.SDKActivity;
import com.jirbo.adcolony.AdColony;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BannerControllersTest {
    /**
     * Synchronized because the ad SDK adds events from its own thread while the test thread reads
     * the size.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private final ExternalVideoAdListener listener = new ExternalVideoAdListener() {
        public void onReceiveAd() { heard.add("received"); }
        public void onFailedToReceiveAd() { heard.add("failed"); }
        public void onShow() { heard.add("shown"); }
        public void onClose() { heard.add("closed"); }
        public void onVideoStarted() { heard.add("started"); }
        public void onVideoFinished() { heard.add("finished"); }
    };
    private Activity activity;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        server = new StandInServer();
        AdColony.reset();
        AdColonyBannerController.instance = null;
    }

    @After
    public void tearDown() {
        Flow.resetSDK();
        server.stop();
    }

    private static ExternalBannerInfo info(String... keyValues) {
        Map<String, Object> settings = new HashMap<>();
        // Arguments are read as key and value pairs, so info("appid", "app9", "zoneid", "z1")
        // gives {appid=app9, zoneid=z1}. An odd count fails on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            settings.put(keyValues[i], keyValues[i + 1]);
        }
        return new ExternalBannerInfo(settings);
    }

    /** Runs the main looper until the listener has heard n things (the ad SDK works on its own thread). */
    private void awaitHeard(int n) throws InterruptedException {
        // At most 400 rounds of 25 ms, about ten seconds. The main looper is idled each round
        // because callbacks posted to it run only then.
        for (int i = 0; i < 400 && heard.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // This asserts exactly n, so an extra event heard before the loop stops also fails.
        assertEquals(n, heard.size());
    }

    /** The delayed failure's time passes. */
    private static void idleFailDelay() {
        // Moves the paused main looper one millisecond past FAIL_DELAY_MS, so a failure posted
        // with that delay has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ExternalVideoBannerController.FAIL_DELAY_MS + 1));
    }

    private JalteViaBannerController loadJalteVia() {
        // the host app's own init points the SDK at the ad server stand-in; the adapter's init is ignored
        JalteVia.init(activity, "app-1", Collections.singletonMap("server_url", server.url()));
        JalteViaBannerController controller = new JalteViaBannerController(activity, info("app_id", "app-1"));
        controller.loadBanner(listener);
        return controller;
    }

    private void serveAd() throws Exception {
        // The bundle and tracking URLs point back at the same server, so the whole ad load is
        // answered by it.
        server.serve("/serve", new JSONObject().put("bundle", server.url() + "/bundle.zip")
                .put("store_url", "market://details?id=x").put("tracking_url", server.url() + "/t").toString());
        server.serve("/bundle.zip", StandInServer.zip("index.html", "<html></html>"));
    }

    @Test
    public void jalteViaReportsReceivedThenShowsTheAd() throws Exception {
        serveAd();
        JalteViaBannerController controller = loadJalteVia();
        awaitHeard(1);
        assertEquals("received", heard.get(0));
        idleFailDelay();
        // After a successful load the delay passes without a late failure being added.
        assertEquals(1, heard.size());

        controller.showBanner();
        // showBanner starts SDKActivity, and the test builds that activity from the same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<SDKActivity> ad = Robolectric.buildActivity(SDKActivity.class, intent).setup();
        // The ad page is the first child of the content view, and its JavaScript bridge is
        // registered as JalteViaSDK.
        WebView page = (WebView) ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0);
        Object bridge = shadowOf(page).getJavascriptInterface("JalteViaSDK");
        Method call = bridge.getClass().getMethod("Call", String.class);
        // setAccessible lets the call go through even when the bridge's class is not public.
        call.setAccessible(true);
        call.invoke(bridge, "completed");
        call.invoke(bridge, "close");
        ad.pause().stop().destroy();
        awaitHeard(5);
        // JalteVia reports started before shown, while AdColony below reports shown before
        // started.
        assertEquals("[received, started, shown, finished, closed]", heard.toString());
    }

    @Test
    public void jalteViaReportsAFailedLoadOnce() throws Exception {
        // The serve route answers HTTP 400, so the load fails.
        server.serve("/serve", 400, "unknown app".getBytes());
        loadJalteVia();
        awaitHeard(1);
        idleFailDelay();
        // Running past the delay after a failure adds no second failure.
        assertEquals("[failed]", heard.toString());
    }

    @Test
    public void adColonyReportsReceivedWhenTheZoneTurnsActiveAndShows() throws Exception {
        AdColonyBannerController controller = new AdColonyBannerController(activity, info("appid", "app9", "zoneid", "z1"));
        controller.loadBanner(listener);
        // Turning the zone active is what reports received.
        AdColony.setZoneStatus("z1", "active");
        idleFailDelay();
        assertEquals("[received]", heard.toString());

        controller.showBanner();
        // The whole show sequence is heard without idling the looper.
        assertEquals("[received, shown, started, finished, closed]", heard.toString());
    }

    @Test
    public void adColonyReportsFailureWhenNothingComesOrNothingFills() throws Exception {
        AdColonyBannerController controller = new AdColonyBannerController(activity, info("appid", "app9", "zoneid", "z1"));
        controller.loadBanner(listener);
        // With no zone status set, the delay expires and one failure is reported.
        idleFailDelay();
        assertEquals("[failed]", heard.toString());

        AdColony.setZoneStatus("z1", "active");
        AdColony.setAttemptResult("noFill");
        controller.showBanner();
        // The noFill failure appears only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed, failed]", heard.toString());

        // A skipped play reports shown, started and closed, with no finished.
        AdColony.setAttemptResult("skipped");
        controller.showBanner();
        assertEquals("[failed, failed, shown, started, closed]", heard.toString());
    }
}
