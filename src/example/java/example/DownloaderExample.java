/*
 * Checks the downloader end to end. serveGameData makes the server answer the JSON query with
 * SUCC, the zip's size and the zip's URL. network leaves Wi-Fi as the only connected network. run
 * starts MoDownloaderActivity from a launcher Intent, prints the query it sent and the texts of
 * its dialogs, waits until it starts another activity, and lists the unpacked files. It then
 * builds that activity as GameActivity and prints the line it read. print and list walk view trees
 * and folders depth first.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priterio.downloader.MoDownloaderActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/**
 * Android's part, run under Robolectric: it starts MoDownloaderActivity from the launcher on
 * Wi-Fi, with the download server stand-in (at DOWNLOADURL of the settings) serving a small zip;
 * the downloader then starts the game's activity named by MAINACTIVITYCLASS: GameActivity here.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderExample {
    /** The port of DOWNLOADURL in res/raw/tnbconfig.dat. */
    public static final int DOWNLOAD_PORT = 18742;

    /** The game: it reads its level from the downloaded data. */
    public static class GameActivity extends Activity {
        /**
         * Stays null when the file can't be opened or read, so the screen shows "Level: null".
         */
        String level;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // try-with-resources closes the reader; any exception, including one from a null
            // stream, leaves level null.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    MoDownloaderActivity.getAssetsStorageDataSDCardInputStream(this, "level1.txt")))) {
                // Only the first line is kept: "The first level" from run's zip.
                level = in.readLine();
            } catch (Exception e) {
                level = null;
            }
            TextView text = new TextView(this);
            text.setText("Level: " + level);
            setContentView(text);
        }
    }

    /** The download server's answers: the JSON for the device and the zip it names. */
    public static void serveGameData(StandInServer server, byte[] zip) throws Exception {
        // size is zip.length so it matches the bytes /data.zip serves; data is an absolute URL
        // built from server.url().
        server.serve("/split/index.php", new JSONObject().put("status", "SUCC").put("size", zip.length)
                .put("data", server.url() + "/data.zip").toString());
        server.serve("/data.zip", zip);
    }

    /**
     * For each of Wi-Fi and mobile, installs a NetworkInfo that is connected only when its type
     * equals connectedType. TYPE_WIFI gives Wi-Fi CONNECTED and mobile DISCONNECTED; any other
     * value leaves both disconnected.
     */
    public static void network(int connectedType) {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo.State state = type == connectedType ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            // The arguments are detailed state, type, subtype 0, available true, and state.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    type == connectedType ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, state));
        }
    }

    @Test
    public void run() throws Exception {
        // A fixed port, because the downloader takes its URL from the settings rather than from
        // this test.
        StandInServer server = new StandInServer(DOWNLOAD_PORT);
        serveGameData(server, StandInServer.zip("assets/level1.txt", "The first level\n", "raw/sounds.txt", "beep\n"));
        // Set before the activity is built, so the connectivity state is in place from onCreate
        // on.
        network(ConnectivityManager.TYPE_WIFI);

        MoDownloaderActivity downloader = Robolectric.buildActivity(MoDownloaderActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // A timeout here is not a failure; get(0) on the next line still throws if no query
        // reached the server.
        AdSdkExample.waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty());
        System.out.println("downloader asked: " + server.requestsFor("/split/index.php").get(0).query);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("it shows:");
            print(dialog.getWindow().getDecorView());
        }
        // peekNextStartedActivity does not consume the Intent, so getNextStartedActivity below
        // still returns it.
        AdSdkExample.waitFor(() -> shadowOf(downloader).peekNextStartedActivity() != null);

        File root = new File(MoDownloaderActivity.getPathRootStorageDataSDCard(downloader));
        System.out.println("files landed in " + root + ":");
        list(root, "  ");
        Intent game = shadowOf(downloader).getNextStartedActivity();
        System.out.println("started: " + game.getComponent().getClassName());
        // Building GameActivity with the downloader's Intent runs its onCreate, which reads
        // level1.txt through getAssetsStorageDataSDCardInputStream.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        // The content's first child is the TextView that GameActivity.onCreate set.
        System.out.println("the game shows: " + ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText());
        server.stop();
    }

    /**
     * Prints every non-empty TextView, buttons included since Button extends TextView, visiting
     * children in order.
     */
    static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void list(File dir, String indent) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is missing or not a folder; nothing is printed then.
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Folders end in "/" and are listed again two spaces deeper; files show their length
            // in bytes.
            System.out.println(indent + f.getName() + (f.isDirectory() ? "/" : " (" + f.length() + " bytes)"));
            if (f.isDirectory()) {
                list(f, indent + "  ");
            }
        }
    }
}
