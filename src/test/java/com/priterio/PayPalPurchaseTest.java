/*
 * The PayPal tests drive a checkout from the shop screen. checkOut stores the SHOP game info where
 * a downloaded update would put it, starts the library, opens MoActivity and primes the PayPal
 * class with the next result. It then clicks the shop's button and runs the PayPalActivity it
 * started. Each test then reads the pending payment, the dialog texts by their LangLoader indices,
 * the M balance, the Unity messages, or the requests logged on the server.
 */
package com.priterio;

import static com.priterio.BillingStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalActivity;
import com.paypal.android.MEP.PayPalPayment;
import com.priterio.dialog.PriceOptionView;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * PayPal through its stand-in. Through the buy form PayPal is switched off (MScreen's dispatch
 * shows "No Service"); the shop with no SMS items checks out with PayPal, and a paid payment
 * credits the option's units to the M balance.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPalPurchaseTest extends BillingTestBase {
    /**
     * SHOP holds one paypal item and two shop_item entries. The checkout test expects a subtotal
     * of 500, which matches item_value rather than item_price "GBP 5.00".
     */
    static final String SHOP = "{\"history\": \"1\", \"key\": \"MZ0DEMO01\", \"config_code\": \"01G2TMB0000A0N\","
            + " \"channel_id\": \"CH01\", \"keyword\": \"BUY\", \"region_id\": \"UK\", \"items\": ["
            + "{\"type\": \"paypal\", \"item_price\": \"GBP 5.00\", \"item_value\": \"500\", \"item_info\": \"500 M\","
            + " \"item_type\": \"\", \"image\": \"icon_m.png\", \"country_id\": \"UK\", \"language_id\": \"en\", \"currency\": \"GBP\"},"
            + "{\"type\": \"shop_item\", \"item_price\": \"50\", \"item_value\": \"1\", \"item_info\": \"Sword\","
            + " \"item_type\": \"sword\", \"image\": \"item_sword.png\"},"
            + "{\"type\": \"shop_item\", \"item_price\": \"120\", \"item_value\": \"3\", \"item_info\": \"Chests\","
            + " \"item_type\": \"chest\", \"image\": \"item_chest.png\"}]}";

    private MoActivity purchase;

    /** The shop's button: the checkout starts, and PayPal's activity runs as Android would run it. */
    private void checkOut(String result) throws Exception {
        useGameInfo(SHOP);
        initLib();
        purchase = showPurchase().get();
        // reset clears anything an earlier test left; with no result set, the payment stays
        // unpaid.
        PayPal.reset();
        if (result != null) {
            PayPal.setNextResult(result);
        }
        // Intents started before the checkout are drained first, so the next one read is the
        // checkout's own.
        while (shadowOf(purchase).getNextStartedActivityForResult() != null) {
            // the starts before the checkout's
        }
        // The first PriceOptionView found is the shop's button, and its first child takes the
        // click.
        PriceOptionView shopButton = find(purchase.findViewById(android.R.id.content), PriceOptionView.class);
        ((ViewGroup) shopButton).getChildAt(0).performClick();
        // The wait ends either when the checkout starts an activity or when the dialog for code 35
        // appears, which is the offline case where no activity starts.
        waitFor(() -> shadowOf(purchase).peekNextStartedActivityForResult() != null || dialogShowing(35));
        ShadowActivity.IntentForResult started = shadowOf(purchase).getNextStartedActivityForResult();
        if (started != null) {
            Intent checkout = started.intent;
            assertEquals(1, started.requestCode);
            assertEquals(PayPalActivity.class.getName(), checkout.getComponent().getClassName());
            // Robolectric only records the start, so PayPalActivity is built and set up here to
            // run its lifecycle.
            Robolectric.buildActivity(PayPalActivity.class, checkout).setup();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Code 35 maps to string 30 and any other code to string 29; dialogView throws AssertionError
     * when no dialog shows, which counts here as false.
     */
    private static boolean dialogShowing(int code) {
        try {
            return dialogTexts().contains(LangLoader.getString(code == 35 ? 30 : 29));
        } catch (AssertionError noDialog) {
            return false;
        }
    }

    @Test
    public void checkoutCarriesTheOptionAndEndsUnpaidByDefault() throws Exception {
        checkOut(null);
        PayPalPayment payment = PayPal.getPendingPayment();
        assertEquals("GBP", payment.getCurrencyType());
        assertEquals(new BigDecimal("500"), payment.getSubtotal());
        assertEquals("Demo Game", payment.getMerchantName());
        assertEquals("500 M", payment.getInvoiceData().getInvoiceItems().get(0).getName());
        assertTrue(payment.getDescription().contains("transaction_logs_http"));
        // An unpaid checkout leaves the balance at 0, sends nothing to Unity and keeps the shop on
        // screen; its progress dialog must still close.
        assertEquals(0, MoActivityInf.con.getCurrentM());
        assertTrue(UnityPlayer.messages.isEmpty());
        assertTrue(find(purchase.findViewById(android.R.id.content), PriceOptionView.class) != null);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void aFailedPaymentShowsTheFailureDialog() throws Exception {
        checkOut(PayPal.RESULT_FAILED);
        // A failed payment shows string 27 with string 29, and the balance stays 0.
        assertEquals(List.of(LangLoader.getString(27), LangLoader.getString(29)), dialogTexts());
        assertEquals(0, MoActivityInf.con.getCurrentM());
    }

    @Test
    public void aPaidPaymentCreditsTheUnitsAndLogsIt() throws Exception {
        // The server answers the log upload with SUCC, which the test expects to lead to deletion
        // of the local log copy.
        server.serve("/log", "SUCC");
        checkOut(PayPal.RESULT_SUCCEEDED);
        assertEquals(LangLoader.getString(16), dialogTexts().get(0));
        assertEquals(500, MoActivityInf.con.getCurrentM());
        waitFor(() -> server.requestsFor("/log").stream().anyMatch(r -> r.bodyText().contains("\"bpi\":\"PAYF\"")));
        // the server took the log: the local copy goes
        waitFor(() -> !new File(game.getFilesDir(), "priterio2/8926ad").exists());
    }

    @Test
    public void offlineShowsTheUnavailableDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the checkout shows string 27 with the unavailable string 30
        // instead of starting PayPal.
        shadowOf(cm).setActiveNetworkInfo(null);
        checkOut(null);
        assertEquals(List.of(LangLoader.getString(27), LangLoader.getString(30)), dialogTexts());
    }

    @Test
    public void thePayPalOptionOfThePriceListIsSwitchedOff() throws Exception {
        initLib();
        MoActivity activity = showPurchase().get();
        GridView grid = find(activity.findViewById(android.R.id.content), GridView.class);
        // Position 2 is the third price-list option of the shipped catalogue, the treasure chest,
        // whose click shows string 10 and "No Service".
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(List.of(LangLoader.getString(10), "No Service"), dialogTexts());
    }
}
