/*
 * Tests of catalogue and language updates against StandInServer. Each test serves a response,
 * starts the library or an update, and checks the exact query string the app sent. A new
 * TNBUnityConnector then runs initLib again to show that the stored result takes effect on the
 * next start. gridTexts reopens the purchase screen and reads each grid cell from the adapter, so
 * a test can compare the listed items in order. One test serves a server error and checks that the
 * catalogue stays at version 1 and the waiting purchase goes on.
 */
package com.priterio;

import static com.priterio.BillingStartTest.find;
import static com.priterio.BillingStartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.priterio.dialog.PurchaseMenu;
import com.priterio.ui.MScreen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Catalogue and language updates from the update server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends BillingTestBase {
    /**
     * The catalogue at version 2 with two PSMS items. The 1000 Gems item comes first, so the grid
     * lists it first.
     */
    static final String NEWER = "{\"history\": \"2\", \"level\": \"1\", \"key\": \"MZ0DEMO01\", \"config_code\": \"01G2TMB0000A0N\","
            + " \"channel_id\": \"CH01\", \"keyword\": \"BUY\", \"region_id\": \"UK\", \"items\": ["
            + "{\"type\": \"PSMS\", \"price_info\": \"88009\", \"item_price\": \"GBP 9.99\", \"item_value\": \"900\","
            + " \"item_info\": \"1000 Gems\", \"item_type\": \"1\", \"image\": \"item_gems.png\", \"country_id\": \"UK\","
            + " \"language_id\": \"en\", \"currency\": \"GBP\"},"
            + "{\"type\": \"PSMS\", \"price_info\": \"88001\", \"item_price\": \"GBP 1.50\", \"item_value\": \"100\","
            + " \"item_info\": \"100 Gems\", \"item_type\": \"1\", \"image\": \"item_gems.png\", \"country_id\": \"UK\","
            + " \"language_id\": \"en\", \"currency\": \"GBP\"}]}";

    /**
     * Each call opens a new purchase screen and collects every cell's texts from the adapter, in
     * cell order.
     */
    private List<String> gridTexts() {
        MoActivity activity = showPurchase().get();
        GridView grid = find(activity.findViewById(android.R.id.content), GridView.class);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            cells.addAll(texts(grid.getAdapter().getView(i, null, grid)));
        }
        return cells;
    }

    private String serial() throws Exception {
        // The serial the app sends as serialcode, computed the same way here so the full query can
        // be compared.
        return MData.file.computeSerial();
    }

    @Test
    public void aNewerCatalogueReplacesTheShippedOne() throws Exception {
        server.serve("/index.php?resourceversion", NEWER);
        initLib();
        showPurchase();
        // The update check runs in the background, so the test waits for the update-finished
        // screen.
        MScreen.getMScreen().CheckUpdate();
        waitFor(() -> screen() == MScreen.SCREEN_UPDATE_FINISH);
        assertEquals("servicetype=MBIZ_FREEMIUM&platformid=ANDROID&gameid=DEMO01&serialcode=" + serial()
                + "&resourceversion=1", server.requestsFor("/index.php").stream()
                .filter(r -> r.query.contains("resourceversion")).findFirst().get().query);
        // The stored history now matches NEWER's "history" value.
        assertEquals("2", MoActivity.con.getHistory());

        // A new connector and a second initLib load the stored catalogue, so the grid shows
        // NEWER's items.
        unity = new TNBUnityConnector();
        initLib();
        assertEquals(List.of("1000 Gems", "GBP 9.99", "100 Gems", "GBP 1.50"), gridTexts());
    }

    @Test
    public void aFailedUpdateLetsTheWaitingPurchaseGoOn() throws Exception {
        // The update request fails with HTTP 500.
        server.serve("/index.php?resourceversion", 500, "down".getBytes());
        initLib();
        MoActivity activity = showPurchase().get();
        MScreen.getMScreen().CheckUpdate();
        // After the failure the screen goes to the final state, and the purchase menu is still
        // there to continue.
        waitFor(() -> screen() == MScreen.SCREEN_FINAL);
        assertTrue(find(activity.findViewById(android.R.id.content), PurchaseMenu.class) != null);
        assertEquals(0, MConfig.Status_update_failed);
        // The catalogue version stays at the shipped "1".
        assertEquals("1", MoActivity.con.getHistory());
    }

    @Test
    public void theGameFetchesTheCatalogueForItsNextStart() throws Exception {
        server.serve("/index.php?level=", NEWER);
        initLib();
        // The level query is sent right away, before any purchase screen, and its answer is stored
        // for the next start.
        unity.MoInf.updateShortCode();
        assertEquals("servicetype=MBIZ_FREEMIUM&platformid=ANDROID&gameid=DEM&serialcode=" + serial()
                + "&infoversion=1&localeid=en_us&localeversion=&level=1&mcc=null",
                server.requestsFor("/index.php").stream().filter(r -> r.query.contains("level=")).findFirst().get().query);

        unity = new TNBUnityConnector();
        initLib();
        assertEquals("1000 Gems", gridTexts().get(0));
    }

    @Test
    public void aServedLanguageFileReplacesTheShippedStrings() throws Exception {
        // A valid language file whose string 2 is "Okay" is served, so its arrival can be seen
        // through LangLoader.
        server.serve("/index.php?mode=update_locale", languageFile("Okay"));
        unity.TNBInitLib("GameObject");
        waitFor(() -> "Okay".equals(LangLoader.getString(2)));
        StandInServer.Request request = server.requestsFor("/index.php").stream()
                .filter(r -> r.query.startsWith("mode=update_locale")).findFirst().get();
        assertEquals("mode=update_locale&servicetype=MBIZ_FREEMIUM&platformid=ANDROID&gameid=DEM&serialcode=" + serial()
                + "&infoversion=1&localeid=en-UK&localeversion=1", request.query);
        // The downloaded strings are written under the app's files directory, where the next start
        // can find them.
        assertTrue(new File(game.getFilesDir(), "priterio/UK_en_UK").isFile());

        // the next start, with nothing newer on the server, keeps the downloaded strings
        server.serve("/index.php?mode=update_locale", 404, new byte[0]);
        // Started again with a 404 for the locale, the app keeps the saved file: string 2 stays
        // "Okay" and string 4 is "Text 4".
        new TNBUnityConnector().TNBInitLib("GameObject");
        waitFor(() -> "Okay".equals(LangLoader.getString(2)));
        assertEquals("Text 4", LangLoader.getString(4));
    }

    /** A language file in LangLoader's layout: string 2 (OK) as given, the others "Text n". */
    private static byte[] languageFile(String ok) throws Exception {
        // Layout written: a UTF header, two ints, a name, then the strings. The 49 matches the
        // loop's count. Each writeUTF is a two-byte length followed by modified UTF-8.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF("2");
        out.writeInt(1);
        out.writeInt(49);
        out.writeUTF("en-English");
        for (int i = 0; i < 49; i++) {
            out.writeUTF(i == 2 ? ok : "Text " + i);
        }
        return bytes.toByteArray();
    }
}
