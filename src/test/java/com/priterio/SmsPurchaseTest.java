/*
 * Tests of the SMS purchase path. buyFirstOption drives the price list until the app sends the
 * purchase SMS through Robolectric's SmsManager shadow. sent() replays that SMS's sent
 * PendingIntent with a result code, and receive() broadcasts an incoming SMS built by deliverPdu.
 * The unlock code a test answers with is read back from the outgoing text through MData's code
 * tables by claimedCode. The purchase field keeps the activity controller, so a test can close the
 * screen between sending and unlocking.
 */
package com.priterio;

import static com.priterio.BillingStartTest.find;
import static com.priterio.BillingStartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.priterio.dialog.DialogManager;
import com.priterio.dialog.PurchaseStyle;
import com.priterio.ui.MScreen;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** SMS purchase and unlock, from the price list through the device's SMS, to the game. */
@RunWith(RobolectricTestRunner.class)
public class SmsPurchaseTest extends BillingTestBase {
    /**
     * Set by buyFirstOption and theMonthlyCapBlocks. It keeps the purchase activity's lifecycle in
     * the test's hands.
     */
    private ActivityController<MoActivity> purchase;

    /** The price list's first cell, then Buy and OK: the purchase SMS goes out. */
    private ShadowSmsManager.TextSmsParams buyFirstOption() throws Exception {
        initLib();
        purchase = showPurchase();
        GridView grid = find(purchase.get().findViewById(android.R.id.content), GridView.class);
        // Position 0 is the first cell, priced at GBP 1.50, whose SMS goes to 88001.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(purchase.get().findViewById(android.R.id.content), LangLoader.getString(25));
        assertEquals(List.of(LangLoader.getString(7), "Buy for GBP 1.50?"), dialogTexts());
        click(dialogView(), LangLoader.getString(2));
        // The SMS is sent off the test thread, so the test polls for it. It then idles the main
        // looper so that UI work posted after sending has run before the SMS is returned.
        waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The network's part: the result of sending the SMS. */
    private void sent(ShadowSmsManager.TextSmsParams sms, int result) throws Exception {
        // The saved intent is the one the app wrapped in the sent PendingIntent, so broadcasting
        // it reaches the app's own sent-status receiver.
        Intent sentIntent = shadowOf(sms.getSentIntent()).getSavedIntent();
        // An ordered broadcast is used because it carries an initial result code. The receiver
        // reads the code as the send result: RESULT_OK or an SmsManager error.
        game.sendOrderedBroadcast(sentIntent, null, null, null, result, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The network's part: an SMS comes in. */
    private void receive(String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The "pdus" extra holds one raw PDU. Its sender, 88001, is the same number the purchase
        // SMS went to.
        intent.putExtra("pdus", new Object[] {deliverPdu("88001", text)});
        // The broadcast carries the BROADCAST_SMS permission, so a receiver that requires the
        // sender to hold it is not skipped.
        game.sendBroadcast(intent, "android.permission.BROADCAST_SMS");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks each of the maxSMS slots and returns the first used code that ends the text after a
     * space. For example, a text ending " 482913" with slot 3 used and holding 482913 gives
     * 482913. If no slot matches, the test fails with the text in the message.
     */
    private static int claimedCode(String text) {
        for (int i = 0; i < MData.maxSMS; i++) {
            if (MData.unlockingCodeUsed[i] && text.endsWith(" " + MData.unlockingCode[i])) {
                return MData.unlockingCode[i];
            }
        }
        throw new AssertionError("no claimed code in " + text);
    }

    @Test
    public void aPurchaseSendsTheSmsAndTheUnlockSmsGrants() throws Exception {
        ShadowSmsManager.TextSmsParams sms = buyFirstOption();
        assertEquals("88001", sms.getDestinationAddress());
        int code = claimedCode(sms.getText());
        assertTrue(sms.getText().startsWith("BUY MZ0DEMO01A_G1UK "));
        sent(sms, Activity.RESULT_OK);
        assertEquals(MoActivity.MODE_SMSSEND, MoActivityInf.con.getGameMode());
        // After a successful send, this month's total reads 100.
        assertEquals(100f, MoActivityInf.con.getMonthlyCap(), 0);

        // This text ends in a number that is not a claimed code, so nothing is granted and the
        // mode stays SMS-send.
        receive("Hello, nothing to unlock here 123");
        assertTrue(UnityPlayer.messages.isEmpty());
        assertEquals(MoActivity.MODE_SMSSEND, MoActivityInf.con.getGameMode());

        receive("Your unlock code is " + code);
        assertEquals(LangLoader.getString(16), dialogTexts().get(0));
        waitFor(() -> !UnityPlayer.messages.isEmpty());
        assertEquals("GameObject.OnReceiveMessage(1:100)", UnityPlayer.messages.get(0));
        assertEquals(MoActivity.MODE_NORMAL, MoActivityInf.con.getGameMode());
        // The log upload is asynchronous. The test waits until a /log request body carries the
        // PSMS billing type.
        waitFor(() -> server.requestsFor("/log").stream().anyMatch(r -> r.bodyText().contains("\"bpi\":\"PSMS\"")));
        // the server didn't answer SUCC: the log stays for the next upload
        assertTrue(new String(Files.readAllBytes(new File(game.getFilesDir(), "priterio2/8926ad").toPath()), "UTF-8")
                .contains("PSMS"));
    }

    @Test
    public void anUnlockSmsWhileThePurchaseScreenIsClosedGrantsWhenItOpens() throws Exception {
        ShadowSmsManager.TextSmsParams sms = buyFirstOption();
        sent(sms, Activity.RESULT_OK);
        // The purchase activity is destroyed before the unlock SMS arrives, so the receiver has no
        // screen to show the grant on.
        purchase.pause().stop().destroy();
        receive("code " + claimedCode(sms.getText()));
        // The receiver starts MoActivity. The test builds the activity from that very intent to
        // see the grant dialog it opens.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(MoActivity.class.getName(), started.getComponent().getClassName());
        org.robolectric.Robolectric.buildActivity(MoActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LangLoader.getString(16), dialogTexts().get(0));
        waitFor(() -> !UnityPlayer.messages.isEmpty());
        assertEquals("GameObject.OnReceiveMessage(1:100)", UnityPlayer.messages.get(0));
    }

    @Test
    public void threeWrongCodesGiveTheWrongCodeDialogs() throws Exception {
        // The unlock wait is set so that the no-unlock path is reached while the test polls.
        MData.app.put("UNLOCKTIME", "300");
        sent(buyFirstOption(), Activity.RESULT_OK);
        waitForCodeDialog();
        String[] dialogs = new String[3];
        for (int i = 0; i < 3; i++) {
            // The code 000000 is typed each time as a code that is not claimed.
            typeCode("000000");
            dialogs[i] = dialogTexts().get(1);
            // OK is pressed after the first two wrong-code dialogs to type again. The third dialog
            // is left showing.
            if (i < 2) {
                click(dialogView(), LangLoader.getString(2));
            }
        }
        // The first two wrong codes give dialog 23, and the third gives dialog 20.
        assertEquals(List.of(LangLoader.getString(23), LangLoader.getString(23), LangLoader.getString(20)), List.of(dialogs));
        assertTrue(UnityPlayer.messages.isEmpty());
        // Every typed code is counted, wrong ones included.
        assertEquals(3, MoActivityInf.con.getInputNum());
    }

    @Test
    public void noUnlockInTimeOffersTheCodeDialogAndTheTypedCodeGrants() throws Exception {
        MData.app.put("UNLOCKTIME", "300");
        ShadowSmsManager.TextSmsParams sms = buyFirstOption();
        sent(sms, Activity.RESULT_OK);
        waitForCodeDialog();
        typeCode(String.valueOf(claimedCode(sms.getText())));
        assertEquals(LangLoader.getString(16), dialogTexts().get(0));
        waitFor(() -> !UnityPlayer.messages.isEmpty());
        assertEquals("GameObject.OnReceiveMessage(1:100)", UnityPlayer.messages.get(0));
        assertEquals(MoActivity.MODE_NORMAL, MoActivityInf.con.getGameMode());
    }

    /** The unlock time passes: dialog 5, and its OK opens the code dialog (9). */
    private void waitForCodeDialog() throws Exception {
        // The test polls until dialog 5's text (string 22) appears, which happens only once the
        // unlock time has run out.
        waitFor(() -> dialogTexts().contains(LangLoader.getString(22)));
        click(dialogView(), LangLoader.getString(2));
        assertEquals(LangLoader.getString(0), dialogTexts().get(0));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aSendFailureShowsTheFailureDialog() throws Exception {
        ShadowSmsManager.TextSmsParams sms = buyFirstOption();
        // at density 2 the progress dialog's title is as many dp as its style gives, not twice that
        assertEquals(PurchaseStyle.titleTextSize, textDp(dialogView(), LangLoader.getString(9)), 0);
        // The dialog opened here is captured as the progress spinner, which the send failure must
        // close.
        DialogManager.showDialog(258);
        Dialog spinner = ShadowDialog.getLatestDialog();
        sent(sms, SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertFalse(spinner.isShowing());
        assertEquals(List.of(LangLoader.getString(10), LangLoader.getString(13)), dialogTexts());
        assertEquals(PurchaseStyle.subtitleTextSize, textDp(dialogView(), LangLoader.getString(13)), 0);
        // A failed send puts the game back in normal mode rather than leaving it waiting for an
        // unlock.
        assertEquals(MoActivity.MODE_NORMAL, MoActivityInf.con.getGameMode());
    }

    @Test
    public void theMonthlyCapBlocks() throws Exception {
        initLib();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, and the year is given as years since 1900, as
        // java.util.Date counts them. This marks the stored total as belonging to the current
        // month.
        MoActivityInf.con.setMonthYear(now.get(Calendar.MONTH), now.get(Calendar.YEAR) - 1900);
        // The total is set to 50 below the maximum, which the first option exceeds, so the
        // purchase is refused before any SMS.
        MoActivityInf.con.setMonthlyCap(MData.MAX_MONTHLYCAP - 50);
        purchase = showPurchase();
        GridView grid = find(purchase.get().findViewById(android.R.id.content), GridView.class);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(List.of(LangLoader.getString(10), LangLoader.getString(11)), dialogTexts());
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // a new month starts from nothing
        MoActivityInf.con.setMonthYear(now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) - 1900);
        // With the stored month now different from the current one, the total is reset, and the
        // same cell goes through to the final screen.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(MScreen.SCREEN_FINAL, screen());
        assertEquals(0f, MoActivityInf.con.getMonthlyCap(), 0);
    }

    /** The code typed into the code dialog (9), OK. */
    private void typeCode(String code) {
        View dialog = dialogView();
        // The first EditText in the dialog's tree takes the code.
        find(dialog, EditText.class).setText(code);
        click(dialog, LangLoader.getString(2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU from the address, the text in the 7-bit alphabet. */
    public static byte[] deliverPdu(String from, String text) {
        // The PDU is built from a few fixed header bytes, then the sender as swapped semi-octets,
        // two zero bytes, a fixed seven-byte block, and the text.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // The length is the count of digits, not bytes: "88001" gives 5.
        out.write(from.length());
        out.write(0x81);
        // Each pair of digits packs into one byte with the second digit in the high nibble. An odd
        // last digit gets 0xF. For "88001": 0x88, 0x00, 0xF1.
        for (int i = 0; i < from.length(); i += 2) {
            int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xf;
            out.write((hi << 4) | (from.charAt(i) - '0'));
        }
        out.write(0x00);
        out.write(0x00);
        out.write(new byte[] {0x62, 0x21, 0x21, 0x21, 0x21, 0x21, 0x00}, 0, 7);
        // The text length is written as a count of septets (characters), not of packed bytes.
        out.write(text.length());
        int acc = 0;
        int bits = 0;
        // Each character's low 7 bits are appended above the bits already held, and every full
        // byte is flushed. For "Hi": 'H' = 0x48 leaves 7 bits; 'i' = 0x69 << 7 gives acc 0x34C8,
        // so 0xC8 is written, and the last 6 bits leave 0x34.
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Leftover bits form one final byte, with the unused high bits set to zero.
        if (bits > 0) {
            out.write(acc & 0xff);
        }
        return out.toByteArray();
    }
}
