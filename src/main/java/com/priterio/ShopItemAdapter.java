/*
 * Adapts the shop's ShopItem list to ListItemView rows. Each field goes where BillingItems stores
 * it: the subtitle is the title, the name is the cost and the price names the image.
 */
package com.priterio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priterio.dialog.ListItemView;
import com.priterio.ui.MScreen;

import java.util.ArrayList;

/**
 * The rows of the multi-currency shop: each shop item's image, name and cost in M. A row's tag is
 * its ShopItem.
 */
public final class ShopItemAdapter extends BaseAdapter
{
	private final MoActivity activity;
	private final ArrayList items;

	public ShopItemAdapter(MoActivity activity, ArrayList items)
	{
		this.activity = activity;
		this.items = items;
	}

	public final int getCount() { return items.size(); }

	public final Object getItem(int position) { return items.get(position); }

	public final long getItemId(int position) { return position; }

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ShopItem item = (ShopItem) items.get(position);
		// A reused row keeps the last item's values until every setter below runs, so none may be
		// skipped.
		ListItemView row = convertView instanceof ListItemView ? (ListItemView) convertView : new ListItemView(activity);
		// getPrice holds the image's name here, not a price.
		row.setIcon(BillingOption.getIconDrawable(item.getPrice()));
		row.setTitle(item.getSubtitle());
		// The name holds the cost in M, so a name of "50" shows as "50 M".
		row.setSubtitle(item.getName() + " M");
		// Every row gets the same M icon as its arrow, looked up through the shared ResManager.
		row.setArrow(ResManager.getInstance().getDrawableByID(MScreen.str_shop_iconM));
		row.setTag(item);
		return row;
	}
}
