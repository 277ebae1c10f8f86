/*
 * Drives two mediation adapters from one activity. The first loads through the ad SDK against a
 * StandInServer whose /serve answers with an end card bundle and a store URL. The test shows it,
 * plays the ad activity and sends "completed" and "close" through the page bridge. The second
 * adapter is loaded with a zone that is then set active. Every listener writes the name of its
 * last callback into lastHeard, and waitFor polls that field, so each wait ends on the next
 * matching callback.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evvavo.sdk.android.datasource.dataobjects.ExternalBannerInfo;
import com.evvavo.sdk.android.view.thirdParty.AdColonyBannerController;
import com.evvavo.sdk.android.view.thirdParty.ExternalVideoAdListener;
import com.evvavo.sdk.android.view.thirdParty.ExternalVideoBannerController;
import com.evvavo.sdk.android.view.thirdParty.JalteViaBannerController;
import com.jaltevia.JalteVia;
import com.jaltevia.sdk.Flow;
import com.jaltevia.sdk.SDKActivity;
import com.jirbo.adcolony.AdColony;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The mediation core's part, run under Robolectric: an Activity builds each adapter, loads a
 * banner with a listener that prints what it hears, and shows it once it is received. The
 * ad server stand-in serves JalteVia's ad; the AdColony stand-in's zone is turned active here.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

    public static class CoreActivity extends Activity {
        /**
         * Set on the controller's activity before setup, because buildActivity does not run
         * onCreate and onCreate reads this field.
         */
        String serverUrl;
        /**
         * Starts as "" so no wait succeeds before the first callback; volatile so waitFor's loop
         * sees writes from callback threads.
         */
        volatile String lastHeard = "";

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // the app's own JalteVia setting: its ad server
            JalteVia.init(this, "example-app", Collections.singletonMap("server_url", serverUrl));
        }

        /**
         * Registers a listener that prints each callback prefixed with name and records it, then
         * returns the same controller so the caller can keep it.
         */
        ExternalVideoBannerController load(String name, ExternalVideoBannerController controller) {
            controller.loadBanner(new ExternalVideoAdListener() {
                public void onReceiveAd() { print("onReceiveAd"); }
                public void onFailedToReceiveAd() { print("onFailedToReceiveAd"); }
                public void onShow() { print("onShow"); }
                public void onClose() { print("onClose"); }
                public void onVideoStarted() { print("onVideoStarted"); }
                public void onVideoFinished() { print("onVideoFinished"); }

                void print(String what) {
                    System.out.println(name + ": " + what);
                    lastHeard = what;
                }
            });
            return controller;
        }
    }

    /**
     * Pairs consecutive arguments as key and value. For example, info("appid", "app9", "zoneid",
     * "zone1") gives {appid=app9, zoneid=zone1}; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static ExternalBannerInfo info(String... keyValues) {
        Map<String, Object> settings = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            settings.put(keyValues[i], keyValues[i + 1]);
        }
        return new ExternalBannerInfo(settings);
    }

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        server.serve("/serve", new JSONObject().put("bundle", server.url() + "/bundle.zip")
                .put("store_url", "market://details?id=com.example.game").toString());
        server.serve("/bundle.zip", StandInServer.zip("index.html", "<html><body>End card</body></html>"));

        ActivityController<CoreActivity> controller = Robolectric.buildActivity(CoreActivity.class);
        controller.get().serverUrl = server.url();
        // setup runs onCreate, which initialises the SDK with serverUrl.
        CoreActivity core = controller.setup().get();

        ExternalVideoBannerController jalteVia = core.load("JalteVia",
                new JalteViaBannerController(core, info("app_id", "example-app")));
        // showBanner is called only after the adapter reports onReceiveAd.
        AdSdkExample.waitFor(() -> core.lastHeard.equals("onReceiveAd"));
        jalteVia.showBanner();
        // Android starts the ad; the page reports the video watched and closes
        Intent intent = shadowOf(core).getNextStartedActivity();
        ActivityController<SDKActivity> ad = Robolectric.buildActivity(SDKActivity.class, intent).setup();
        WebView page = (WebView) ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0);
        Object bridge = shadowOf(page).getJavascriptInterface("JalteViaSDK");
        Method call = bridge.getClass().getMethod("Call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "completed");
        // "close" follows "completed", as the page would send them.
        call.invoke(bridge, "close");
        ad.pause().stop().destroy();
        AdSdkExample.waitFor(() -> core.lastHeard.equals("onClose"));

        ExternalVideoBannerController adColony = core.load("AdColony",
                new AdColonyBannerController(core, info("appid", "app9", "zoneid", "zone1")));
        // The zone becomes active after the load has started. Because lastHeard still holds
        // "onClose", the wait below ends only on the second adapter's own onReceiveAd.
        AdColony.setZoneStatus("zone1", "active");
        AdSdkExample.waitFor(() -> core.lastHeard.equals("onReceiveAd"));
        adColony.showBanner();

        JalteVia.turnAdsOff();
        Flow.resetSDK(); // the next example in this JVM starts afresh
        server.stop();
    }
}
