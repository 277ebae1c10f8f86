/*
 * Robolectric tests that launch MoDownloaderActivity with the launcher intent against
 * StandInServer on DownloaderExample's port. /split/index.php answers with a JSON status, size and
 * data URL, and /data.zip with a one-file zip. The activity reaches the server on other threads,
 * so idleUntil both advances the main looper and sleeps until a condition holds. The tests cover a
 * Wi-Fi download that starts the game and is skipped on the next start, an unsupported device, the
 * mobile-data size prompt, no network, and retry after a failed download.
 */
package com.priterio.downloader;

import static com.priterio.BillingStartTest.texts;
import static com.priterio.BillingTestBase.click;
import static com.priterio.BillingTestBase.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import example.DownloaderExample;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** MoDownloaderActivity started as Android starts it, against the download server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private StandInServer server;
    private byte[] zip;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown.
        server = new StandInServer(DownloaderExample.DOWNLOAD_PORT);
        zip = StandInServer.zip("assets/level1.txt", "The first level\n");
        // These static flags outlive an activity, so each test starts them cleared.
        MoDownloaderActivity.noInternetShown = false;
        MoDownloaderActivity.wasPaused = false;
        MoDownloaderActivity.updateFailedPending = false;
        // Wi-Fi by default; some tests switch to mobile data or no network before starting.
        DownloaderExample.network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MoDownloaderActivity start() {
        // setup() takes the activity through create, start and resume, as a launcher start would.
        return Robolectric.buildActivity(MoDownloaderActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private void serve(String status, long size) throws Exception {
        // Serves, for example, {"status":"SUCC","size":N,"data":"<server url>/data.zip"}. Then the
        // zip is served at that path.
        server.serve("/split/index.php", new JSONObject().put("status", status).put("size", size)
                .put("data", server.url() + "/data.zip").toString());
        server.serve("/data.zip", zip);
    }

    /** Lets the UI thread run until done holds, for up to 10 s: the server is asked on another thread. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms give about 10 s. idleFor advances the looper's clock and sleep lets
        // the server threads run. A timeout returns quietly, and the caller's next assertion
        // reports it.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    private static Intent waitForGame(Activity downloader) throws InterruptedException {
        // peek does not take the intent off the queue; get then takes it, so the next check sees
        // only later starts.
        idleUntil(() -> shadowOf(downloader).peekNextStartedActivity() != null);
        return shadowOf(downloader).getNextStartedActivity();
    }

    private static boolean dialogShows() {
        // True if any dialog shown so far is still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    /** The texts of the dialog on top, once one shows. */
    private static List<String> dialogTexts() throws InterruptedException {
        idleUntil(DownloaderTest::dialogShows);
        return texts(dialogView());
    }

    private static void clickDialogButton(String label) throws InterruptedException {
        idleUntil(DownloaderTest::dialogShows);
        click(dialogView(), label);
    }

    @Test
    public void onWifiItDownloadsUnzipsAndStartsTheGameAndTheNextStartGoesStraightThere() throws Exception {
        serve("SUCC", zip.length);
        MoDownloaderActivity downloader = start();
        Intent game = waitForGame(downloader);
        // The first request's query must begin with these device and package parameters.
        assertTrue(server.requestsFor("/split/index.php").get(0).query
                .startsWith("hmi=00&pkn=com.priterio.tnbunityconnector&hsr=480x800&hsi=A_G1&hsw="));
        assertEquals(DownloaderExample.GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(downloader.isFinishing());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                MoDownloaderActivity.getAssetsStorageDataSDCardInputStream(downloader, "level1.txt")))) {
            assertEquals("The first level", in.readLine());
        }
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("DownloaderPreferences", Context.MODE_PRIVATE)
                .getBoolean("isDownloaded", false));

        // The saved isDownloaded flag sends the second start straight to the game. The single
        // request in total shows that the server was not asked again.
        MoDownloaderActivity again = start();
        assertEquals(DownloaderExample.GameActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.requestsFor("/split/index.php").size());
    }

    @Test
    public void anUnsupportedDeviceIsTold() throws Exception {
        serve("FAIL", 0);
        MoDownloaderActivity downloader = start();
        assertEquals(List.of(LocalizedStrings.getUnsupportedTitle(), LocalizedStrings.getUnsupportedMessage(),
                LocalizedStrings.getExitLabel()), dialogTexts());
        // With status FAIL, the zip is never requested.
        assertTrue(server.requestsFor("/data.zip").isEmpty());
        // a later mobile-data alert has its own dialog
        MoDownloaderActivity.showErrorAlert(downloader, ErrorType.DOWNLOAD3G);
        assertEquals(LocalizedStrings.getDownload3GMessage(), dialogTexts().get(1));
    }

    @Test
    public void onMobileDataALargeDownloadAsksFirstAndASmallOneDoesNot() throws Exception {
        DownloaderExample.network(ConnectivityManager.TYPE_MOBILE);
        // 20 × 1,048,576 bytes is 20 MiB, large enough on mobile data for the app to ask before
        // downloading. The 5 MiB case below downloads without asking.
        serve("SUCC", 20L * 1048576);
        MoDownloaderActivity downloader = start();
        assertEquals(LocalizedStrings.getDownload3GMessage(), dialogTexts().get(1));
        assertTrue(server.requestsFor("/data.zip").isEmpty());
        clickDialogButton(LocalizedStrings.getDownloadLabel());
        assertNotNull(waitForGame(downloader));

        // Clearing the preferences removes the downloaded flag, so the next start asks the server
        // again.
        RuntimeEnvironment.getApplication().getSharedPreferences("DownloaderPreferences", Context.MODE_PRIVATE)
                .edit().clear().commit();
        serve("SUCC", 5L * 1048576);
        assertNotNull(waitForGame(start()));
    }

    @Test
    public void withoutANetworkItAsksForOne() throws Exception {
        // -1 stands for no active network here, so the no-internet dialog shows.
        DownloaderExample.network(-1);
        start();
        assertEquals(LocalizedStrings.getNoInternetMessage(), dialogTexts().get(1));
        // Nothing at all reached the server.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aFailedDownloadOffersRetry() throws Exception {
        serve("SUCC", zip.length);
        // The zip path is overridden with HTTP 500 after serve() set it.
        server.serve("/data.zip", 500, "down".getBytes());
        MoDownloaderActivity downloader = start();
        // The test waits for the failure message itself, since another dialog could be showing
        // first.
        idleUntil(() -> dialogShows() && texts(dialogView()).contains(LocalizedStrings.getUpdateFailedMessage()));
        assertEquals(LocalizedStrings.getUpdateFailedTitle(), dialogTexts().get(0));
        assertFalse(downloader.isFinishing());

        // The working zip is served again before Retry is pressed.
        server.serve("/data.zip", zip);
        clickDialogButton(LocalizedStrings.getRetryLabel());
        assertNotNull(waitForGame(downloader));
        // Retry asks /split/index.php again, which makes two requests.
        assertEquals(2, server.requestsFor("/split/index.php").size());
    }
}
