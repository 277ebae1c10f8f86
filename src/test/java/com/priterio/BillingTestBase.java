package com.priterio;

import static com.priterio.BillingStartTest.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priterio.ui.MScreen;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The Unity host's part: its player Activity, TNBInitLib and TNBShowPurchase; the update server stand-in. */
public abstract class BillingTestBase {
    protected Activity game;
    protected TNBUnityConnector unity;
    protected StandInServer server;

    @Before
    public void startGame() throws Exception {
        server = new StandInServer();
        // The SDK keeps static instances. Clearing them makes each test behave like a fresh
        // process.
        MoActivityInf.mInstance = null;
        MoActivity.mInstance = null;
        // a fresh process: no option of an earlier test's price list is selected
        MScreen.current_indexBillingOption = 0;
        // messages is static and would otherwise carry over from an earlier test.
        UnityPlayer.messages.clear();
        // The SMS shadow is shared too, so it is cleared so that a test sees only its own
        // messages.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        game = Robolectric.setupActivity(Activity.class);
        // This is set before any SDK call, so the SDK finds the game's activity through
        // UnityPlayer.
        UnityPlayer.currentActivity = game;
        // the shipped settings, in the TEST serial mode and with the update server at the stand-in
        Map<String, String> settings = settings(game);
        // The map returned is MData.app itself, so TNBInitLib sees these changes.
        settings.put("SERIAL", "TEST");
        settings.put("UPDATEURL", server.url() + "/index.php?");
        settings.put("LOGURL", server.url() + "/log");
        unity = new TNBUnityConnector();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The shipped settings, read afresh as TNBInitLib reads them; a caller changes them by its own call. */
    public static Map<String, String> settings(Activity game) {
        MData.activity = game;
        // Clearing app forces getApp to read the shipped settings again, losing any earlier
        // changes.
        MData.app = null;
        MData.getApp("GAMETITLE");
        return MData.app;
    }

    protected void initLib() throws InterruptedException {
        // String 2 reading "OK" marks the end of LangLoader's load.
        unity.TNBInitLib("GameObject");
        // the language strings load on LangLoader's thread
        waitFor(() -> "OK".equals(LangLoader.getString(2)));
    }

    /** TNBShowPurchase, then Android starts the Activity it asked for. */
    protected ActivityController<MoActivity> showPurchase() {
        unity.TNBShowPurchase();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(MoActivity.class.getName()));
        ActivityController<MoActivity> controller = Robolectric.buildActivity(MoActivity.class, intent).setup();
        // Runs posted main-thread work so the first screen is set before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    protected interface Condition {
        boolean met();
    }

    protected static void waitFor(Condition condition) throws InterruptedException {
        // Waits up to 400 × 25 ms = 10 s. The main looper's clock and real time both advance,
        // since the SDK uses both posted tasks and its own threads.
        for (int i = 0; i < 400 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // Checking once more makes a timeout fail with "timed out".
        assertTrue("timed out", condition.met());
    }

    protected static int screen() {
        return MScreen.screenIndex;
    }

    /** The dialog on top: the last one shown that still shows. */
    public static View dialogView() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the newest dialog skips dismissed ones beneath it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog");
    }

    static List<String> dialogTexts() {
        List<String> all = texts(dialogView());
        // Strings 2, 3 and 4 are dropped, so tests compare only the rest of the dialog's text.
        all.removeIf(t -> t.equals(LangLoader.getString(2)) || t.equals(LangLoader.getString(3))
                || t.equals(LangLoader.getString(4)));
        return all;
    }

    public static void click(View root, String text) {
        View button = findText(root, text);
        assertTrue("no " + text, button != null);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The size of the shown text, in dp. */
    static float textDp(View root, String text) {
        TextView view = (TextView) findText(root, text);
        // getTextSize is in pixels. For example, 24 px at density 1.5 is 16 dp.
        return view.getTextSize() / view.getResources().getDisplayMetrics().density;
    }

    static View findText(View view, String text) {
        // Only shown views match, so a hidden label with the same text is passed over.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The game info a downloaded update would leave in the record store: it wins over the shipped one. */
    protected void useGameInfo(String json) throws Exception {
        File records = new File(game.getFilesDir(), "priterio");
        records.mkdirs();
        // The file is written as UTF-8 under files/priterio, next to the records the SDK writes.
        Files.write(new File(records, "Demo_dbppa").toPath(), json.getBytes("UTF-8"));
    }
}
