/*
 * List item click handler that reads the ShopItem stored as the clicked row's tag, parses its
 * numeric fields and asks the billing list view to show a purchase dialog for that item.
 */
package com.priterio.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.priterio.ShopItem;

/**
 * @hide
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	private BillingListView screen;

	ItemClickListener(BillingListView screen) {
		this.screen = screen;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			String itemIndex = ((ShopItem)view.getTag()).getDescription();
			long perItemPrice = 0;
			// An empty description leaves the per-item price at 0 instead of reaching the parse.
			if (itemIndex.length() != 0)
				perItemPrice = Long.parseLong(itemIndex);
			// The name must parse as a long amount; a name such as "abc" throws and ends up in the
			// toast below.
			screen.showPurchaseDialog(Long.parseLong(((ShopItem)view.getTag()).getName()), ((ShopItem)view.getTag()).getSubtitle(), perItemPrice, ((ShopItem)view.getTag()).getId());
		}
		catch (NumberFormatException nfe) {
			// position is zero-based, so the message numbers rows from 1; a duration of 0 is the
			// short toast length.
			Toast.makeText(screen.tokenActivity, "Bought item " + (position+1) + " failure", 0).show();
		}
	}
}
