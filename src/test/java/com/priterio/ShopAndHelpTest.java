/*
 * Robolectric tests of the purchase screen: picking a grid cell, the buy form and the help screen;
 * the shop that sells for M and tells Unity; and how Back leaves each screen. Game info, initLib,
 * showPurchase and the dialog helpers come from BillingTestBase. Each screen swaps the activity's
 * content view, so the tests read content() again after every click. They also find buttons by
 * their position in the view tree.
 */
package com.priterio;

import static com.priterio.BillingStartTest.find;
import static com.priterio.BillingStartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.priterio.dialog.BillingLayout;
import com.priterio.dialog.BillingListView;
import com.priterio.dialog.PurchaseHelpView;
import com.priterio.dialog.PurchaseMenu;
import com.priterio.dialog.PurchaseStyle;
import com.priterio.dialog.StateButton;
import com.priterio.ui.NoticeLayout;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The item-billing price list, the multi-currency shop, help, and the Back key. */
@RunWith(RobolectricTestRunner.class)
public class ShopAndHelpTest extends BillingTestBase {

    /**
     * The screen view is the first child of the activity's android.R.id.content frame, so this
     * returns whichever screen is currently installed.
     */
    private static View content(MoActivity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Depth-first walk in child order, so index 0 is the first StateButton in tree order. A
     * StateButton's own children are not searched, and a view with none yields an empty list.
     */
    private static List<StateButton> buttons(View view) {
        List<StateButton> found = new ArrayList<>();
        if (view instanceof StateButton) {
            found.add((StateButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The Back key, as the screen's view gets it when it has the focus. */
    private static void pressBack(MoActivity activity) {
        // Only a key-down event is sent, straight to the screen view, without going through the
        // activity's key dispatch.
        content(activity).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aCellOfTheGridStartsThatOptionsPurchaseAndHelpReturnsToTheGrid() throws Exception {
        initLib();
        MoActivity activity = showPurchase().get();
        GridView grid = find(content(activity), GridView.class);
        // Position 1 and id 1 select the grid's second cell, whose price and label the buy form
        // must then show.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertTrue(content(activity) instanceof PurchaseMenu);
        List<String> form = texts(content(activity));
        assertTrue(form.toString(), form.contains("GBP 3.00") && form.contains("250 Gems"));
        // at density 2 the texts are as many dp as their style gives, not twice that
        assertEquals(PurchaseStyle.tinyTextSize, textDp(content(activity), LangLoader.getString(25)), 0);

        // the buy form's back button: the price list again; its help button: help, whose back returns
        buttons(content(activity)).get(0).performClick();
        assertTrue(content(activity) instanceof BillingLayout);
        // On the price list, the second StateButton in tree order is the help button.
        buttons(content(activity)).get(1).performClick();
        assertTrue(content(activity) instanceof PurchaseHelpView);
        // The texts are joined with spaces so one string check can span all of the help screen's
        // text views.
        String help = String.join(" ", texts(content(activity)));
        assertTrue(help, help.startsWith("Help Purchases are charged") && help.contains("Your user ID: "));
        assertEquals(PurchaseStyle.bodyTextSize, textDp(content(activity), "Help"), 0);
        buttons(content(activity)).get(0).performClick();
        assertTrue(content(activity) instanceof BillingLayout);
    }

    @Test
    public void theShopShowsItsItemsAndSellsForM() throws Exception {
        useGameInfo(PayPalPurchaseTest.SHOP);
        initLib();
        // A balance of 100 M is what the list header shows as " x 100".
        MoActivityInf.con.addCurrentM(100);
        MoActivity activity = showPurchase().get();
        assertTrue(content(activity) instanceof BillingListView);
        GridView rows = find(content(activity), GridView.class);
        List<String> shown = new ArrayList<>(texts(content(activity)));
        // The cells are built straight from the adapter, so the check does not depend on which
        // cells the grid has laid out.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            shown.addAll(texts(rows.getAdapter().getView(i, null, rows)));
        }
        assertTrue(shown.toString(), shown.containsAll(List.of(" x 100", "Sword", "50 M", "Chests", "120 M")));

        // enough M: bought
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The confirmation text has a U+FFFC character after the amount, where the unit goes.
        assertEquals(List.of(LangLoader.getString(7), "Buy 'Sword' for 50 \uFFFC?"), dialogTexts().subList(0, 2));
        click(dialogView(), LangLoader.getString(25));
        // Buying the Sword costs 50, so 100 − 50 leaves 50, and the header changes to " x 50".
        assertEquals(50, MoActivityInf.con.getCurrentM());
        assertTrue(texts(content(activity)).contains(" x 50"));
        assertEquals("You bought 'Sword'.", dialogTexts().get(1));
        // The message to Unity arrives asynchronously, so the test polls before reading it.
        waitFor(() -> !UnityPlayer.messages.isEmpty());
        assertEquals("GameObject.OnReceiveMessage(sword:1)", UnityPlayer.messages.get(0));

        // too little M: nothing changes
        click(dialogView(), LangLoader.getString(2));
        // Chests cost 120 M against a balance of 50 M, so this purchase must be refused.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        click(dialogView(), LangLoader.getString(25));
        assertEquals("Not enough \uFFFC to buy 'Chests'. Buy more?", dialogTexts().get(1));
        assertEquals(50, MoActivityInf.con.getCurrentM());
        // Only the Sword message is there, so the refused purchase sent nothing to the game.
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void theBackKeyLeavesEachScreen() throws Exception {
        initLib();
        MoActivity grid = showPurchase().get();
        pressBack(grid);
        assertTrue(grid.isFinishing());

        useGameInfo(PayPalPurchaseTest.SHOP);
        // A fresh connector, so that initLib runs again with the shop's game info.
        unity = new TNBUnityConnector();
        initLib();
        MoActivity shop = showPurchase().get();
        pressBack(shop);
        assertTrue(shop.isFinishing());

        // With NEEDEXPIRE set, the purchase opens on the notice screen instead of the price list.
        MData.app.put("NEEDEXPIRE", "true");
        unity = new TNBUnityConnector();
        initLib();
        MoActivity notice = showPurchase().get();
        assertTrue(content(notice) instanceof NoticeLayout);
        pressBack(notice);
        // Back on the notice is checked through the screen state, not through isFinishing.
        assertEquals(33, screen());
    }
}
