package com.priterio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.priterio.ui.MScreen;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The Unity host's part: its player Activity, TNBInitLib and TNBShowPurchase; the update server stand-in. */
public abstract class BillingTestBase {
    protected Activity game;
    protected TNBUnityConnector unity;
    protected StandInServer server;

    @Before
    public void startGame() throws Exception {
        server = new StandInServer();
        MoActivityInf.mInstance = null;
        MoActivity.mInstance = null;
        UnityPlayer.messages.clear();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        game = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = game;
        // the shipped settings, with the update server at the stand-in
        MData.activity = game;
        MData.app = null;
        MData.getApp("GAMETITLE");
        MData.app.put("UPDATEURL", server.url() + "/index.php?");
        MData.app.put("LOGURL", server.url() + "/log");
        unity = new TNBUnityConnector();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void initLib() throws InterruptedException {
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
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    protected interface Condition {
        boolean met();
    }

    protected static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.met());
    }

    protected static int screen() {
        return MScreen.screenIndex;
    }
}
