package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.priterio.LangLoader;
import com.priterio.MoActivity;
import com.priterio.TNBUnityConnector;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Unity's part, run under Robolectric: the game's player Activity starts the billing SDK with
 * TNBInitLib and opens the purchase screen with TNBShowPurchase; the example prints what the
 * purchase screen shows and what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /** Unity's player Activity. */
    public static class UnityPlayerActivity extends Activity {
        TNBUnityConnector connector;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            UnityPlayer.currentActivity = this;
            connector = new TNBUnityConnector();
            connector.TNBInitLib("GameObject");
        }
    }

    @Test
    public void run() throws Exception {
        UnityPlayerActivity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        AdSdkExample.waitFor(() -> "OK".equals(LangLoader.getString(2)));

        game.connector.TNBShowPurchase();
        Intent intent = shadowOf(game).getNextStartedActivity();
        MoActivity purchase = Robolectric.buildActivity(MoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = ((ViewGroup) purchase.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("purchase screen: " + screen.getClass().getSimpleName());
        print(screen, "  ");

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
