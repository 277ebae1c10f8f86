/*
 * Robolectric tests cover the billing library's start and its purchase screen, on top of
 * BillingTestBase. Each test prepares settings, runs TNBInitLib through initLib or directly, and
 * often opens MoActivity with showPurchase. It then checks static state in MData, MScreen and
 * MoActivityInf, the views shown, or the messages queued on UnityPlayer. texts and find walk a
 * view tree depth-first and are shared with the other billing tests.
 */
package com.priterio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.priterio.dialog.BillingLayout;
import com.priterio.ui.MScreen;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BillingStartTest extends BillingTestBase {

    @Test
    public void firstRunWritesBothRecordsAndTheNextRunLoadsThem() throws Exception {
        initLib();
        File records = new File(game.getFilesDir(), "priterio");
        assertTrue(new File(records, "Demo_db0").isFile());
        assertTrue(new File(records, "Demo_db1").isFile());
        // The codes are cloned so the comparison after the second run uses the first run's values,
        // even if the array is replaced or changed when the records reload.
        int[] codes = MData.unlockingCode.clone();
        assertEquals(5, codes.length);
        for (int code : codes) {
            assertTrue(code >= 100000 && code <= 999999);
        }
        MoActivityInf.con.setCredit(7);

        // A new connector models the next run: its MoInf is a new object, but the codes and the
        // credit of 7 must come back from the records written above.
        TNBUnityConnector nextRun = new TNBUnityConnector();
        nextRun.TNBInitLib("GameObject");
        assertNotEquals(unity.MoInf, nextRun.MoInf);
        assertArrayEquals(codes, MData.unlockingCode);
        assertEquals(7, MoActivityInf.con.getCredit());
        assertEquals(0, MData.exitCode);
    }

    @Test
    public void aWrongSerialEndsTheSdk() throws Exception {
        // A serial other than TEST ends the SDK with exit code 1. Re-reading the shipped settings
        // drops the TEST serial set in the base class, and a missing serial gives exit code 2.
        MData.app.put("SERIAL", "0123456789");
        unity.TNBInitLib("GameObject");
        assertEquals(1, MData.exitCode);
        assertTrue(showPurchase().get().isFinishing());

        // the shipped settings carry no serial
        settings(game);
        unity = new TNBUnityConnector();
        unity.TNBInitLib("GameObject");
        assertEquals(2, MData.exitCode);
        assertTrue(showPurchase().get().isFinishing());
    }

    @Test
    public void expiryScreens() throws Exception {
        // A past EXPIREDATE gives screen 32, a missing one gives screen 33 with the "MISSING
        // EXPIREDATE" text, and a future one opens the price list. A new connector is made before
        // each case so initLib starts again.
        MData.app.put("NEEDEXPIRE", "true");
        MData.app.put("EXPIREDATE", "2000-01-31");
        initLib();
        showPurchase();
        assertEquals(32, screen());

        MData.app.remove("EXPIREDATE");
        unity = new TNBUnityConnector();
        initLib();
        MoActivity activity = showPurchase().get();
        assertEquals(33, screen());
        assertTrue(texts(activity.findViewById(android.R.id.content)).contains("MISSING EXPIREDATE"));

        MData.app.put("EXPIREDATE", "2999-01-31");
        unity = new TNBUnityConnector();
        initLib();
        showPurchase();
        assertEquals(MScreen.SCREEN_PRICELIST, screen());
    }

    @Test
    public void showPurchaseOpensThePriceListOfTheShippedCatalogue() throws Exception {
        initLib();
        ActivityController<MoActivity> controller = showPurchase();
        View content = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof BillingLayout);
        assertEquals(MScreen.SCREEN_PRICELIST, screen());
        GridView grid = find(content, GridView.class);
        assertEquals(3, grid.getAdapter().getCount());
        List<String> cells = new ArrayList<>();
        // Each grid cell contributes its visible texts in order, the name and then the price,
        // giving six strings for three options.
        for (int i = 0; i < 3; i++) {
            cells.addAll(texts(grid.getAdapter().getView(i, null, grid)));
        }
        assertEquals(List.of("100 Gems", "GBP 1.50", "250 Gems", "GBP 3.00", "Treasure chest", "GBP 5.00"), cells);
        assertTrue(texts(content).contains("Shop"));

        // with SFCLOGO, the logo shows first, then the price list
        MData.app.put("SFCLOGO", "true");
        unity = new TNBUnityConnector();
        initLib();
        ViewGroup window = showPurchase().get().findViewById(android.R.id.content);
        View logo = window.getChildAt(0);
        // The logo counts as drawn once this colour appears on the middle row of what it paints;
        // the next wait then needs the logo's own thread to swap in the price list.
        waitFor(() -> drawn(logo).contains(0xFFE65100));
        // the logo's own thread hands on to the price list
        waitFor(() -> window.getChildAt(0) instanceof BillingLayout);
    }

    /** The colours on the middle row of what the view draws. */
    private static Set<Integer> drawn(View view) {
        // The bitmap takes the view's laid-out size, so the view must already be measured and laid
        // out when this is called.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            colours.add(bitmap.getPixel(x, bitmap.getHeight() / 2));
        }
        return colours;
    }

    @Test
    public void aGrantReachesUnityAsTypeAndQuantity() throws Exception {
        initLib();
        // A grant of type "1" with value 100 reaches Unity as "1:100". updateItem4Game delivers it
        // asynchronously, hence the wait.
        MoActivityInf.addUnitType("1");
        MoActivityInf.addUnitValue(100);
        unity.MoInf.updateItem4Game();
        waitFor(() -> !UnityPlayer.messages.isEmpty());
        assertEquals("GameObject.OnReceiveMessage(1:100)", UnityPlayer.messages.get(0));
    }

    /**
     * Visibility is checked on each TextView alone, not on its parents, so text inside a hidden
     * ViewGroup is still collected; texts come in pre-order.
     */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty()) {
                found.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * Returns the first match in pre-order, the view itself before its children, or null when
     * nothing matches.
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
