package com.priterio;

/**
 * An item of the multi-currency shop, bought with the "M" balance. BillingItems.getShopItems
 * fills it from the game info: the name holds the cost in M, the description the quantity given,
 * the subtitle the item's name as shown, the id its unit type, the price its image.
 */
public final class ShopItem
{
	/**
	 * Every field starts as "", never null, so an unset getter returns "".
	 */
	private String name = "";
	private String description = "";
	private String subtitle = "";
	private String id = "";
	/**
	 * price holds an image name, not a price: ShopItemAdapter passes it to
	 * BillingOption.getIconDrawable.
	 */
	private String price = "";
	private String currency = "";

	public final String getName() { return name; }
	public final void setName(String name) { this.name = name; }
	public final String getDescription() { return description; }
	public final void setDescription(String description) { this.description = description; }
	public final String getSubtitle() { return subtitle; }
	public final void setSubtitle(String subtitle) { this.subtitle = subtitle; }
	public final String getId() { return id; }
	public final void setId(String id) { this.id = id; }
	public final String getPrice() { return price; }
	public final void setPrice(String price) { this.price = price; }
	public final String getCurrency() { return currency; }
	public final void setCurrency(String currency) { this.currency = currency; }
}
