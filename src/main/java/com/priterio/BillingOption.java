/*
 * Holds the string fields of one billing option, which BillingItems fills through the setters,
 * plus static helpers that build the icons shown beside prices. Both icon helpers pick a size in
 * dp from DialogManager.pending and DialogManager.heightUnit. They raise it to 60 dp when
 * DialogManager.baseScale is at least 3, then convert it to pixels with that same scale. The
 * resource they load is either MScreen.str_shop_iconM or the current billing option's image name
 * with its last four characters removed. Width and height are set equal in every branch, so the
 * icons are square.
 */
package com.priterio;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.priterio.dialog.DialogManager;
import com.priterio.downloader.UpdateSettings;
import com.priterio.ui.MScreen;

public final class BillingOption
{
	private String type = "";
	/**
	 * Starts as null until setId runs; BillingItems passes its counter as decimal text.
	 */
	private String id;
	private String shortcode = "";
	private String priceInfo = "";
	private String itemPrice = "";
	private String itemValue = "";
	private String itemInfo = "";
	private String itemType = "";
	private String image = "";
	private String countryName = "";
	private String countryId = "";
	private String languageId = "";
	private String frequency = "";
	private String separator = "";
	private String currency = "";
	private String priceId = "";
	private String shortPrice = "";
	/**
	 * Unlike most fields, this starts as null rather than "".
	 */
	private String disclaimer;

	/**
	 * Rounds to the nearest pixel. At scale 1.5, 15 dp is 22.5, and adding 0.5 gives 23 px.
	 */
	public static int dpToPx(int dp)
	{
		final float scale = DialogManager.baseScale;
		return (int)(dp * scale + 0.5f);
	}

	/**
	 * The resource for imageId must be a BitmapDrawable, or the cast throws. The bitmap is resized
	 * with filtering to exactly the target size, whatever its aspect ratio.
	 */
	public static Drawable loadScaledDrawable(String imageId, int targetWidth, int targetHeight)
	{
		BitmapDrawable bitmapDrawable = (BitmapDrawable)ResManager.getInstance().getDrawableByID(imageId);
		Bitmap bitmap = bitmapDrawable.getBitmap();
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
		return new BitmapDrawable(scaledBitmap);
	}

	public static Drawable getShopIconDrawable()
	{
		int dpWidth = 60;
		int dpHeight = 15;

		// Tiers while a dialog is pending: below 330 gives 15 dp, and above 330 but below 900
		// gives 20 dp. A heightUnit of exactly 330 or 500 fails every strict test and gets 40 dp,
		// as does 900 and above.
		if (DialogManager.pending)
		{
			if (DialogManager.heightUnit < 330)
			{
				dpHeight = 15;
				dpWidth = 15;
			}
			else if (DialogManager.heightUnit < 500 && DialogManager.heightUnit > 330)
			{
				dpHeight = 20;
				dpWidth = 20;
			}
			else if (DialogManager.heightUnit > 500 && DialogManager.heightUnit < 900)
			{
				dpHeight = 20;
				dpWidth = 20;
			}
			else
			{
				dpHeight = 40;
				dpWidth = 40;
			}
		}
		else
		{
			// Tiers without a pending dialog: below 250 gives 15 dp, and above 250 but below 600
			// gives 20 dp, with 400 to 599 caught by the third test. Exactly 250, or 600 and
			// above, gives 40 dp.
			if (DialogManager.heightUnit < 250)
			{
				dpHeight = 15;
				dpWidth = 15;
			}
			else if (DialogManager.heightUnit < 400 && DialogManager.heightUnit > 250)
			{
				dpHeight = 20;
				dpWidth = 20;
			}
			else if (DialogManager.heightUnit > 330 && DialogManager.heightUnit < 600)
			{
				dpHeight = 20;
				dpWidth = 20;
			}
			else
			{
				dpHeight = 40;
				dpWidth = 40;
			}
		}

		// Overrides every tier. At baseScale 3.0 the result is 60 dp, which dpToPx turns into 180
		// px.
		if (DialogManager.baseScale >= 3.0f)
		{
			dpHeight = 60;
			dpWidth = 60;
		}

		int widthPx = dpToPx(dpWidth);
		int heightPx = dpToPx(dpHeight);

		String iconId = MScreen.str_shop_iconM;

		// With more than one option, or a single-currency activity, the icon comes from an
		// option's image. A pending unlock code's billing index takes priority over the current
		// selection, and -1 means no code is pending.
		if (MScreen.activity != null)
		{
			if (MoActivity.con.getBillingItems().hasMultipleItems() || !MScreen.activity.isMultiCurrency())
			{
				int indexBilling = MScreen.Current_INDEX_BILLING_WITH_UNLOCK_CODE;

				if (indexBilling == -1)
				{
					indexBilling = MScreen.current_indexBillingOption;
				}

				String imageName = MoActivity.con.getBillingItems().getImage(indexBilling);
				// Removes a four-character extension such as ".png". A name shorter than four
				// characters makes substring throw, and that includes the "" that getImage returns
				// for an unknown index.
				imageName = imageName.substring(0, imageName.length() - 4);
				iconId = imageName;
			}
		}

		return loadScaledDrawable(iconId, widthPx, heightPx);
	}

	/**
	 * "coin.png" becomes "coin". An empty id returns null without a lookup, and an id of one to
	 * three characters makes substring throw.
	 */
	public static Drawable getIconDrawable(String id)
	{
		String imageId = "";

		if (id.length() > 0)
		{
			imageId = id.substring(0, id.length() - 4);
		}

		return imageId.isEmpty() ? null : ResManager.getInstance().getDrawableByID(imageId);
	}

	public static Drawable getBillingIconDrawable()
	{
		int dpWidth = 20;
		int dpHeight;

		// Same size tiers as getShopIconDrawable, and every branch assigns both dpHeight and
		// dpWidth.
		if (DialogManager.pending)
		{
			if (DialogManager.heightUnit < 330)
			{
				dpHeight = 15;
				dpWidth = 15;
			}
			else if (DialogManager.heightUnit < 500 && DialogManager.heightUnit > 330)
			{
				dpHeight = 20;
				dpWidth = 20;
			}
			else if (DialogManager.heightUnit > 500 && DialogManager.heightUnit < 900)
			{
				dpHeight = 20;
				dpWidth = 20;
			}
			else
			{
				dpHeight = 40;
				dpWidth = 40;
			}
		}
		else
		{
			if (DialogManager.heightUnit < 250)
			{
				dpHeight = 15;
				dpWidth = 15;
			}
			else if (DialogManager.heightUnit < 400 && DialogManager.heightUnit > 250)
			{
				dpHeight = 20;
				dpWidth = 20;
			}
			else if (DialogManager.heightUnit > 330 && DialogManager.heightUnit < 600)
			{
				dpHeight = 20;
				dpWidth = 20;
			}
			else
			{
				dpHeight = 40;
				dpWidth = 40;
			}
		}

		if (DialogManager.baseScale >= 3.0f)
		{
			dpHeight = 60;
			dpWidth = 60;
		}

		int widthPx = dpToPx(dpWidth);
		int heightPx = dpToPx(dpHeight);

		String iconId = MScreen.str_shop_iconM;

		if (MScreen.activity != null)
		{
			if (MoActivity.con.getBillingItems().hasMultipleItems() || !MScreen.activity.isMultiCurrency())
			{
				// Unlike getShopIconDrawable, this ignores any pending unlock-code index and
				// always uses the current selection.
				int indexBilling = MScreen.current_indexBillingOption;
				String imageName = MoActivity.con.getBillingItems().getImage(indexBilling);
				imageName = imageName.substring(0, imageName.length() - 4);
				iconId = imageName;
			}
			else if (MScreen.activity != null && MScreen.activity.isMultiCurrency())
			{
				iconId = MScreen.str_shop_iconM;
			}
			else if (MScreen.activity != null && (MScreen.activity.isSMSPurchase() || MScreen.activity.isPaypalPurchase()))
			{
				int indexBilling = MScreen.current_indexBillingOption;
				String imageName = MoActivity.con.getBillingItems().getImage(indexBilling);
				imageName = imageName.substring(0, imageName.length() - 4);
				iconId = imageName;
			}
		}

		return loadScaledDrawable(iconId, widthPx, heightPx);
	}

	/**
	 * Prints to standard output only while UpdateSettings.enabled is true.
	 */
	public static void debugPrint(String message)
	{
		if (UpdateSettings.enabled)
		{
			System.out.println(message);
		}
	}

	public final String getType()
	{
		return this.type;
	}

	public final void setType(String type)
	{
		this.type = type;
	}

	public final String getShortcode()
	{
		return this.shortcode;
	}

	public final void setShortcode(String shortcode)
	{
		this.shortcode = shortcode;
	}

	public final String getPriceInfo()
	{
		return this.priceInfo;
	}

	public final void setPriceInfo(String priceInfo)
	{
		this.priceInfo = priceInfo;
	}

	public final String getItemPrice()
	{
		return this.itemPrice;
	}

	public final void setItemPrice(String itemPrice)
	{
		this.itemPrice = itemPrice;
	}

	public final String getItemValue()
	{
		return this.itemValue;
	}

	public final void setItemValue(String itemValue)
	{
		this.itemValue = itemValue;
	}

	public final String getItemInfo()
	{
		return this.itemInfo;
	}

	public final void setItemInfo(String itemInfo)
	{
		this.itemInfo = itemInfo;
	}

	public final String getItemType()
	{
		return this.itemType;
	}

	public final void setItemType(String itemType)
	{
		this.itemType = itemType;
	}

	public final String getImage()
	{
		return this.image;
	}

	public final void setImage(String image)
	{
		this.image = image;
	}

	public final String getCountryName()
	{
		return this.countryName;
	}

	public final void setCountryName(String countryName)
	{
		this.countryName = countryName;
	}

	public final String getCountryId()
	{
		return this.countryId;
	}

	public final void setCountryId(String countryId)
	{
		this.countryId = countryId;
	}

	public final String getLanguageId()
	{
		return this.languageId;
	}

	public final void setLanguageId(String languageId)
	{
		this.languageId = languageId;
	}

	public final String getFrequency()
	{
		return this.frequency;
	}

	public final void setFrequency(String frequency)
	{
		this.frequency = frequency;
	}

	public final String getSeparator()
	{
		return this.separator;
	}

	public final void setSeparator(String separator)
	{
		this.separator = separator;
	}

	public final String getCurrency()
	{
		return this.currency;
	}

	public final void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public final String getPriceId()
	{
		return this.priceId;
	}

	public final void setPriceId(String priceId)
	{
		this.priceId = priceId;
	}

	public final String getShortPrice()
	{
		return this.shortPrice;
	}

	public final void setShortPrice(String shortPrice)
	{
		this.shortPrice = shortPrice;
	}

	public final String getId()
	{
		return this.id;
	}

	public final void setId(String id)
	{
		this.id = id;
	}

	public final String getDisclaimer()
	{
		return this.disclaimer;
	}

	public final void setDisclaimer(String disclaimer)
	{
		this.disclaimer = disclaimer;
	}
}
