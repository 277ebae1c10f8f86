/*
 * Fills the item-billing grid from the given list of BillingOption objects. getView turns the
 * option at a position into a ProductItemView cell, and reuses the recycled view when it is one.
 */
package com.priterio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priterio.dialog.ProductItemView;

import java.util.ArrayList;

/**
 * The cells of the item-billing grid: each billing option's image, name and price as shown.
 */
public final class ProductAdapter extends BaseAdapter
{
	private final MoActivity activity;
	private final ArrayList options;

	public ProductAdapter(MoActivity activity, ArrayList options)
	{
		this.activity = activity;
		this.options = options;
	}

	public final int getCount() { return options.size(); }

	public final Object getItem(int position) { return options.get(position); }

	public final long getItemId(int position) { return position; }

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		BillingOption option = (BillingOption) options.get(position);
		// When a recycled view of another type is passed in, it is dropped and a new cell is
		// built. A reused cell still shows the old option, so every field below must be set again.
		ProductItemView cell = convertView instanceof ProductItemView ? (ProductItemView) convertView : new ProductItemView(activity);
		cell.setIcon(BillingOption.getIconDrawable(option.getImage()));
		cell.setTitle(option.getItemInfo());
		cell.setPrice(option.getItemPrice());
		// The cell's tag is its BillingOption.
		cell.setTag(option);
		return cell;
	}
}
