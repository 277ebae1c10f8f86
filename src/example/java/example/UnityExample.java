package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.priterio.BillingStartTest;
import com.priterio.BillingTestBase;
import com.priterio.LangLoader;
import com.priterio.MoActivity;
import com.priterio.SmsPurchaseTest;
import com.priterio.TNBUnityConnector;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Unity's part, run under Robolectric: the game's player Activity starts the billing SDK with
 * TNBInitLib and opens the purchase screen with TNBShowPurchase; the player buys the first item
 * by SMS, the example playing the SMS network's part. It prints what the screens show and what
 * Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /** Unity's player Activity. */
    public static class UnityPlayerActivity extends Activity {
        TNBUnityConnector connector;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // Set before the connector is built and TNBInitLib runs.
            UnityPlayer.currentActivity = this;
            // the shipped settings carry no serial: the example runs the SDK in its TEST serial mode
            BillingTestBase.settings(this).put("SERIAL", "TEST");
            connector = new TNBUnityConnector();
            connector.TNBInitLib("GameObject");
        }
    }

    @Test
    public void run() throws Exception {
        UnityPlayerActivity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        // Waits until the SDK's text 2 reads "OK", the same text clicked in the confirm dialog
        // below.
        AdSdkExample.waitFor(() -> "OK".equals(LangLoader.getString(2)));

        game.connector.TNBShowPurchase();
        Intent intent = shadowOf(game).getNextStartedActivity();
        MoActivity purchase = Robolectric.buildActivity(MoActivity.class, intent).setup().get();
        // Runs what the purchase screen posted while starting, so its views are in place.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = ((ViewGroup) purchase.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("purchase screen: " + screen.getClass().getSimpleName());
        print(screen, "  ");

        // the player buys the first item by SMS
        GridView grid = BillingStartTest.find(screen, GridView.class);
        // The row view is built from the adapter at position 0 with id 0, as a tap on the first
        // item would be.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The click swaps the content, so the screen is fetched again.
        screen = ((ViewGroup) purchase.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("buy form: " + screen.getClass().getSimpleName());
        print(screen, "  ");
        BillingTestBase.click(screen, LangLoader.getString(25));
        View confirm = BillingTestBase.dialogView();
        System.out.println("dialog:");
        print(confirm, "  ");
        BillingTestBase.click(confirm, LangLoader.getString(2));
        AdSdkExample.waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        System.out.println("SMS sent to " + sms.getDestinationAddress() + ": " + sms.getText());

        // the network: the SMS went out, and the unlock SMS comes back with the code
        Intent sentResult = shadowOf(sms.getSentIntent()).getSavedIntent();
        // RESULT_OK as the initial result code tells the sent-intent receiver the SMS went out.
        game.sendOrderedBroadcast(sentResult, null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The code is the SMS's last space-separated word; for example, text ending " 123456"
        // gives "123456". A text without a space yields the whole text.
        String code = sms.getText().substring(sms.getText().lastIndexOf(' ') + 1);
        Intent incoming = new Intent("android.provider.Telephony.SMS_RECEIVED");
        incoming.putExtra("pdus", new Object[] {SmsPurchaseTest.deliverPdu(sms.getDestinationAddress(), "Your code: " + code)});
        // Sent with BROADCAST_SMS as the required permission of the receiver, as the platform
        // delivers SMS.
        game.sendBroadcast(incoming, "android.permission.BROADCAST_SMS");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("dialog:");
        print(BillingTestBase.dialogView(), "  ");
        AdSdkExample.waitFor(() -> !UnityPlayer.messages.isEmpty());
        System.out.println("Unity received: " + UnityPlayer.messages);
    }

    /** The texts a person sees, with the rows of a grid or list as they are drawn. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                System.out.println(indent + "row " + (i + 1) + ":");
                print(grid.getAdapter().getView(i, null, grid), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
