/*
 * Collects billing entries that arrive as string maps and answers lookups on them by numeric id.
 * addItem sorts each map by its type: PSMS and paypal entries become BillingOption objects in
 * their own lists, shop_item maps are kept as they are, and other types are dropped. Every per-id
 * getter goes through findItem and returns a fixed default when no option has that id. The aliases
 * at the end reuse those getters and the count checks.
 */
package com.priterio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BillingItems
{
	/**
	 * Next id to hand out. Both option lists share it, so ids are unique across PSMS and PayPal,
	 * follow insertion order and start at "0".
	 */
	private int idCounter = 0;
	/**
	 * Holds raw shop_item maps. They take no id and become ShopItem objects only inside
	 * getShopItems.
	 */
	private List shopItems = new ArrayList();
	ArrayList psmsItems = new ArrayList();
	ArrayList paypalItems = new ArrayList();

	/**
	 * Turns a missing key into the given default. A value that is not a String makes the cast
	 * throw ClassCastException.
	 */
	private static String getMapString(Map map, String key, String default_)
	{
		String value = (String)map.get(key);
		return value == null ? default_ : value;
	}

	/**
	 * Every field it sets gets an empty string when its key is absent. The option always takes the
	 * next counter value as its id, so two maps with the same content still get different ids.
	 */
	private void addBillingItem(ArrayList list, Map map)
	{
		BillingOption item = new BillingOption();
		item.setId(String.valueOf(this.idCounter));
		this.idCounter += 1;
		item.setType(getMapString(map, "type", ""));
		item.setShortcode(getMapString(map, "shortcode", ""));
		item.setItemType(getMapString(map, "item_type", ""));
		item.setPriceInfo(getMapString(map, "price_info", ""));
		item.setItemPrice(getMapString(map, "item_price", ""));
		item.setItemValue(getMapString(map, "item_value", ""));
		item.setItemInfo(getMapString(map, "item_info", ""));
		item.setItemType(getMapString(map, "item_type", ""));
		getMapString(map, "one_time", "");
		item.setImage(getMapString(map, "image", ""));
		getMapString(map, "image_add", "");
		item.setCountryName(getMapString(map, "country_name", ""));
		item.setCountryId(getMapString(map, "country_id", ""));
		item.setLanguageId(getMapString(map, "language_id", ""));
		item.setFrequency(getMapString(map, "frequency", ""));
		getMapString(map, "billing_num", "");
		item.setSeparator(getMapString(map, "separator", ""));
		item.setCurrency(getMapString(map, "currency", ""));
		item.setPriceId(getMapString(map, "price_id", ""));
		item.setShortPrice(getMapString(map, "short_price", ""));
		item.setDisclaimer(getMapString(map, "disclaimer", ""));
		list.add(item);
	}

	/**
	 * Linear search, PSMS list first and then PayPal, for the option whose id text equals the
	 * decimal form of id. Ids start at 0, so -1 never matches and the result is null.
	 */
	public final BillingOption findItem(int id)
	{
		Iterator it = this.psmsItems.iterator();
		BillingOption bo = null;

		while (it.hasNext())
		{
			bo = (BillingOption)it.next();

			if (bo.getId().equalsIgnoreCase(String.valueOf(id)))
			{
				return bo;
			}
		}

		it = this.paypalItems.iterator();

		while (it.hasNext())
		{
			bo = (BillingOption)it.next();

			if (bo.getId().equalsIgnoreCase(String.valueOf(id)))
			{
				return bo;
			}
		}

		return null;
	}

	/**
	 * Builds new ShopItem objects from the stored maps on every call. The keys map as follows:
	 * item_price to name, item_value to description, item_info to subtitle, item_type to id, image
	 * to price and image_add to currency.
	 */
	public final ArrayList getShopItems()
	{
		ArrayList items = new ArrayList();
		Iterator it = this.shopItems.iterator();

		while (it.hasNext())
		{
			ShopItem objItem = new ShopItem();
			Map map = (Map)it.next();
			objItem.setName(getMapString(map, "item_price", ""));
			objItem.setDescription(getMapString(map, "item_value", ""));
			objItem.setSubtitle(getMapString(map, "item_info", ""));
			objItem.setId(getMapString(map, "item_type", ""));
			getMapString(map, "one_time", "");
			objItem.setPrice(getMapString(map, "image", ""));
			objItem.setCurrency(getMapString(map, "image_add", ""));
			items.add(objItem);
		}

		return items;
	}

	/**
	 * The type is trimmed and compared without case, so " psms " goes into the PSMS list. A
	 * missing type becomes "", which matches no branch and leaves every list unchanged.
	 */
	public final void addItem(Map map)
	{
		String type = getMapString(map, "type", "");
		type = type.toString().trim();

		if (type.equalsIgnoreCase("PSMS"))
		{
			addBillingItem(this.psmsItems, map);
		}
		else if (type.equalsIgnoreCase("paypal"))
		{
			addBillingItem(this.paypalItems, map);
		}
		else if (type.equalsIgnoreCase("shop_item"))
		{
			// The map itself is stored, not a ShopItem built from it.
			shopItems.add(map);
		}
	}

	/**
	 * Returns the option's priceInfo field, or "" when no option has this id.
	 */
	public final String getShortcode(int id)
	{
		BillingOption bo = findItem(id);
		return (bo == null) ? "" : bo.getPriceInfo();
	}

	/**
	 * Counts only PSMS options, so PayPal options alone leave this false.
	 */
	public final boolean hasPsmsItems()
	{
		return psmsItems.size() > 0;
	}

	/**
	 * Returns the option's itemPrice field, or "" for an unknown id.
	 */
	public final String getPriceInfo(int id)
	{
		BillingOption bo = findItem(id);
		return (bo == null) ? "" : bo.getItemPrice();
	}

	/**
	 * Counts both kinds together. One PSMS and one PayPal option give 2, which is true; a single
	 * option of either kind gives false.
	 */
	public final boolean hasMultipleItems()
	{
		return psmsItems.size() + paypalItems.size() > 1;
	}

	/**
	 * Returns the option's itemValue field, or "" for an unknown id. getPrice and getUnitString
	 * both land here.
	 */
	public final String getItemPrice(int id)
	{
		BillingOption bo = findItem(id);
		return (bo == null) ? "" : bo.getItemValue();
	}

	/**
	 * Returns the option's itemInfo field, or "" for an unknown id. getItemName lands here.
	 */
	public final String getItemValue(int id)
	{
		BillingOption bo = findItem(id);
		return (bo == null) ? "" : bo.getItemInfo();
	}

	public final String getImage(int id)
	{
		BillingOption bo = findItem(id);
		return (bo == null) ? "" : bo.getImage();
	}

	public final String getCountryName(int id)
	{
		BillingOption bo = findItem(id);
		return (bo == null) ? "" : bo.getCountryName();
	}

	public final String getCountryId(int id)
	{
		BillingOption bo = findItem(id);
		return (bo == null) ? "" : bo.getCountryId();
	}

	/**
	 * Splits on slashes, so "en/de" gives {"en", "de"}. An unknown id gives {"en"}, and an option
	 * stored without language_id gives {""}.
	 */
	public final String[] getLanguageIds(int id)
	{
		BillingOption bo = findItem(id);
		String languages = (bo == null) ? "en" : bo.getLanguageId();

		try
		{
			return languages.split("/");
		}
		catch (Exception e)
		{
			return (new String[] {"en"});
		}
	}

	public final String getFrequency(int id)
	{
		BillingOption bo = findItem(id);
		// Unknown ids give "1" here rather than "".
		return (bo == null) ? "1" : bo.getFrequency();
	}

	public final String getCurrency(int id)
	{
		BillingOption bo = findItem(id);
		// Unknown ids give "0".
		return (bo == null) ? "0" : bo.getCurrency();
	}

	// The names the screens use; each gives what an existing getter gives.

	/** The price as a number, which is also the units an option gives. */
	public final String getPrice(int id)
	{
		return getItemPrice(id);
	}

	public final String getUnitString(int id)
	{
		return getItemPrice(id);
	}

	/** The item's name. */
	public final String getItemName(int id)
	{
		return getItemValue(id);
	}

	/** Item billing (several billing options) rather than e-money (one option). */
	public final boolean isItemBilling()
	{
		return hasMultipleItems();
	}

	public final boolean hasItems()
	{
		// Same test as hasPsmsItems, so PayPal-only data reports no items.
		return hasPsmsItems();
	}
}
