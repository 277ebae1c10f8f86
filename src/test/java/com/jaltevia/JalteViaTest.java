/*
 * Robolectric tests drive the ad SDK end to end against a local StandInServer. setUp installs a
 * listener that turns each SDK callback into a string on a blocking queue, so a test can assert
 * the order of callbacks with nextEvent. serveCampaign programs the campaign and bundle responses,
 * and init points the SDK at the server. play acts as the host app and js acts as the web page;
 * together they reach the SDKActivity and the object it exposes to JavaScript. tearDown resets the
 * shared Flow state and stops the server after each test.
 */
package com.jaltevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.jaltevia.sdk.Flow;
import com.jaltevia.sdk.LoopingVideoExtractor;
import com.jaltevia.sdk.SDKActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JalteViaTest {
    private StandInServer server;
    /**
     * A blocking queue lets nextEvent wait, up to its timeout, for callbacks that arrive after
     * init or playAd has already returned.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        // Each callback becomes one string; onView encodes its flag, so a finished view reads
        // "view:true" and a closed one "view:false".
        JalteVia.setEventListener(new JalteViaEventListener() {
            public void onAdAvailable() { events.add("available"); }
            public void onAdUnavailable() { events.add("unavailable"); }
            public void onAdStart() { events.add("start"); }
            public void onAdEnd() { events.add("end"); }
            public void onView(boolean finished) { events.add("view:" + finished); }
        });
    }

    @After
    public void tearDown() {
        // Flow keeps the loaded campaign in a shared INSTANCE, so it is reset here; otherwise the
        // next test's init would start from this test's ad.
        Flow.resetSDK();
        server.stop();
    }

    /**
     * bundleEntries alternate entry path and entry contents as handed to StandInServer.zip, for
     * example "index.html", "<html>end card</html>", "img/logo.png", new byte[] {7}; tracking_url
     * keeps its {android_id} placeholder for the SDK to fill in.
     */
    private void serveCampaign(boolean withVideo, Object... bundleEntries) throws Exception {
        JSONObject campaign = new JSONObject()
                .put("bundle", server.url() + "/bundle.zip")
                .put("store_url", "market://details?id=com.example.game")
                .put("tracking_url", server.url() + "/track?device={android_id}")
                .put("cookie", "c1")
                .put("settings", "{\"lang\":\"en\"}");
        // Without withVideo, the campaign has no video_url, and the SDK then reports a null static
        // video path, as the last assertion of the play test checks.
        if (withVideo) {
            campaign.put("video_url", server.url() + "/video.mp4");
            server.serve("/video.mp4", new byte[] {1, 2, 3, 4});
        }
        // Calling serveCampaign again re-serves these paths, so a later fetch by the SDK receives
        // the new campaign.
        server.serve("/v1/serve", campaign.toString());
        server.serve("/bundle.zip", StandInServer.zip(bundleEntries));
    }

    private void init() {
        Map<String, String> params = new HashMap<>();
        // The SDK appends "/serve" to this base, which is why the tests look up requests for
        // "/v1/serve".
        params.put("server_url", server.url() + "/v1");
        JalteVia.init(RuntimeEnvironment.getApplication(), "app-1", params);
    }

    private String nextEvent() throws InterruptedException {
        // poll returns null on timeout rather than throwing; the assertion turns a missing
        // callback into a "no event" failure after 20 seconds.
        String e = events.poll(20, TimeUnit.SECONDS);
        assertNotNull("no event", e);
        return e;
    }

    /** Plays the host: playAd, then starts the activity it asked for. */
    private ActivityController<SDKActivity> play() {
        Activity host = Robolectric.setupActivity(Activity.class);
        assertTrue(JalteVia.playAd(host));
        // Robolectric records the started intent but does not launch it, so the activity is built
        // from that intent by hand; getNextStartedActivity also removes it from the record.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SDKActivity.class, started).setup();
    }

    private static WebView webView(Activity a) {
        // This assumes the WebView is the first child of the content view.
        return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Plays the page's part: a call on the object the activity registered for JavaScript. */
    private static Object js(Activity a, String name, Object... args) throws Exception {
        // This returns the object the activity passed to addJavascriptInterface under
        // "JalteViaSDK". The first public method with a matching name is invoked, whatever its
        // parameters; setAccessible is needed because invoking a public method of a non-public
        // class from another package fails otherwise.
        Object bridge = shadowOf(webView(a)).getJavascriptInterface("JalteViaSDK");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void initFetchesAdAndReportsAvailable() throws Exception {
        serveCampaign(true, "index.html", "<html>end card</html>", "img/logo.png", new byte[] {7});
        init();
        assertEquals("available", nextEvent());
        assertTrue(JalteVia.isAdAvailable());
        // The bundle's nested entries are unpacked under the data path with their folders intact.
        assertTrue(new File(Flow.INSTANCE.getDataFilePath(), "img/logo.png").isFile());

        StandInServer.Request request = server.requestsFor("/v1/serve").get(0);
        assertEquals("POST", request.method);
        assertTrue(request.bodyText(), request.bodyText().startsWith("app_id=app-1&os_name=Android&"));
        assertTrue(new File(Flow.INSTANCE.getStaticVideoPath().substring("file://".length())).isFile());
        String page = Flow.INSTANCE.getHtmlFileUrl();
        // The settings string {"lang":"en"} is percent-encoded into the query, after appId.
        assertTrue(page, page.endsWith("/index.html?appId=app-1&settings=%7B%22lang%22%3A%22en%22%7D"));
        assertTrue(new File(Flow.INSTANCE.getDataFilePath(), "index.html").isFile());
    }

    @Test
    public void serverFailureReportsUnavailable() throws Exception {
        // A 500 status makes the fetch fail, so the SDK reports unavailable and playAd refuses to
        // start anything.
        server.serve("/v1/serve", 500, "down".getBytes());
        init();
        assertEquals("unavailable", nextEvent());
        assertFalse(JalteVia.isAdAvailable());
        assertFalse(JalteVia.playAd(Robolectric.setupActivity(Activity.class)));
    }

    @Test
    public void playAdShowsVideoThenEndCardAndReportsTheView() throws Exception {
        serveCampaign(true, "index.html", "<html>end card</html>");
        init();
        assertEquals("available", nextEvent());

        ActivityController<SDKActivity> controller = play();
        assertEquals("start", nextEvent());
        SDKActivity activity = controller.get();
        // Index 1 of the player's root layout is taken to be the skip button; clicking it moves
        // from the video to the end card.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((ImageButton) root.getChildAt(1)).performClick(); // skip

        assertTrue(shadowOf(webView(activity)).getLastLoadedUrl().contains("/index.html?appId=app-1"));
        // APIVersion comes back boxed, so it is compared with the Integer 1.
        assertEquals(1, js(activity, "APIVersion"));
        // "download" finishes the activity, sends the tracking request and opens the store URL.
        // With no Android ID under Robolectric, {android_id} is filled in as NA.
        js(activity, "Call", "completed");
        js(activity, "Call", "download");
        assertTrue(activity.isFinishing());
        assertEquals("/track", server.requests.get(server.requests.size() - 1).path);
        assertEquals("device=NA", server.requestsFor("/track").get(0).query);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", store.getDataString());

        // The next campaign is served before destroy, because ending the ad triggers the next
        // fetch; it has no video, so its static video path is null.
        serveCampaign(false, "index.html", "<html>next</html>");
        controller.pause().stop().destroy();
        assertEquals("view:true", nextEvent());
        assertEquals("end", nextEvent());
        // the next ad has no video of its own
        assertEquals("available", nextEvent());
        assertNull(Flow.INSTANCE.getStaticVideoPath());
    }

    @Test
    public void closingBeforeTheEndReportsAnUnfinishedView() throws Exception {
        serveCampaign(false, "index.html", "<html>end card</html>");
        init();
        assertEquals("available", nextEvent());
        ActivityController<SDKActivity> controller = play();
        assertEquals("start", nextEvent());
        // Closing before any "completed" call reports the view as unfinished once the activity is
        // destroyed.
        js(controller.get(), "Call", "close");
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals("view:false", nextEvent());
        assertEquals("end", nextEvent());
    }

    /** An extractor whose sample time the test sets. */
    @Implements(MediaExtractor.class)
    public static class ShadowTimedExtractor extends ShadowMediaExtractor {
        /**
         * Robolectric creates the shadow instances itself, so the sample time is held in a static
         * field that the test sets before each read.
         */
        static long timeUs;

        @Implementation
        protected long getSampleTime() {
            return timeUs;
        }
    }

    @Test
    @Config(shadows = ShadowTimedExtractor.class)
    public void aLoopAfterAPlayTillEndSegmentLeftByForwardIsSkippable() throws Exception {
        LoopingVideoExtractor extractor = new LoopingVideoExtractor();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/clip.mp4"),
                MediaFormat.createVideoFormat("video/avc", 32, 24), new byte[64]);
        // Segment bounds are in milliseconds while sample times are in microseconds: 50_000 µs is
        // 50 ms, inside [0, 100]. The third value marks the first segment as play-till-end and the
        // second as the repeating loop, following this test's own comments.
        assertNotNull(extractor.init("/clip.mp4", "[[0, 100, 0], [200, 300, 1]]"));

        ShadowTimedExtractor.timeUs = 50_000; // forward inside the play-till-end segment
        // The second argument is the forward flag the test's comments refer to.
        extractor.readSampleData(ByteBuffer.allocate(64), true);
        ShadowTimedExtractor.timeUs = 150_000; // forward still set as the segment ends
        extractor.readSampleData(ByteBuffer.allocate(64), true);
        ShadowTimedExtractor.timeUs = 250_000; // inside the repeating loop that follows
        assertTrue(extractor.isInSkippableLoop());
    }

    @Test
    public void videoStartServesJpegFramesToThePage() throws Exception {
        final int w = 32, h = 24;
        // The bundle entry only makes clip.mp4 exist on disk; the samples come from the track
        // registered below for the same path.
        serveCampaign(false, "index.html", "<html>frames</html>", "clip.mp4", new byte[] {0});
        init();
        assertEquals("available", nextEvent());

        // the device's H.264 decoder, by the name VideoDecoder asks for: each sample becomes one
        // grey YUV420P frame
        ShadowMediaCodec.addDecoder("OMX.google.h264.decoder", new ShadowMediaCodec.CodecConfig(64, w * h * 3 / 2,
                (in, out) -> {
                    in.position(in.limit());
                    while (out.hasRemaining()) {
                        out.put((byte) 0x80);
                    }
                }));
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", w, h);
        // The data path is joined to "clip.mp4" with no separator, so it must already end in one.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(Flow.INSTANCE.getDataFilePath() + "clip.mp4"),
                format, new byte[64 * 8]);

        SDKActivity activity = play().get();
        // A return of 0 means the video started; the segment list here holds one play-till-end
        // segment from 0 to 1000.
        assertEquals(0, js(activity, "videoStart", "clip.mp4", "[[0, 1000, 0]]"));

        // videoNextFrame returns JSON with a url that the page would fetch; the WebViewClient
        // answers that URL from shouldInterceptRequest.
        JSONObject next = new JSONObject((String) js(activity, "videoNextFrame"));
        WebView web = webView(activity);
        byte[] jpeg = null;
        // The loop polls for up to 200×20 ms = 4 s, until the response starts with the JPEG start
        // marker FF D8; before a frame is decoded the response holds other data.
        for (int i = 0; i < 200 && jpeg == null; i++) {
            WebResourceResponse r = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, next.getString("url"));
            byte[] data = r.getData().readAllBytes();
            if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
                jpeg = data;
            } else {
                Thread.sleep(20);
            }
        }
        assertNotNull("no JPEG frame reached the page", jpeg);
        BufferedImage frame = ImageIO.read(new ByteArrayInputStream(jpeg));
        assertEquals(w, frame.getWidth());
        // The centre pixel is checked with a tolerance of 3 because JPEG compression is lossy.
        Color grey = new Color(frame.getRGB(w / 2, h / 2));
        for (int c : new int[] {grey.getRed(), grey.getGreen(), grey.getBlue()}) {
            assertEquals(0x80, c, 3);
        }
        // A path that climbs out of the bundle with ".." is refused with -1.
        assertEquals(-1, js(activity, "videoStart", "../../escape.mp4", "[]"));
    }
}
