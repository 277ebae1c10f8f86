/*
 * Confirms a purchase fixed at construction: it deducts the stored amount from the activity's
 * balance, and on success updates the screen and records the purchase, else shows the info dialog
 * for the item.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

import com.priterio.MoActivityInf;

/**
 * @hide
 */
final class PurchaseConfirmListener implements DialogInterface.OnClickListener {
	private BillingListView screen;
	private final long amount, unitValue;
	private final String unitType;
	private final String itemId;
	
	PurchaseConfirmListener(BillingListView screen, long amount, String unitType, long unitValue, String itemId) {
		this.screen = screen;
		this.amount = amount;
		this.unitType = unitType;
		this.unitValue = unitValue;
		this.itemId = itemId;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// The count text, the unit type and value records, the game item update and the
		// confirmation run only when reduceCurrentM reports success.
		if (screen.tokenActivity.reduceCurrentM(this.amount)) {
			screen.amountText.setText(" x " + screen.tokenActivity.getCurrentM());
			MoActivityInf.addUnitType(this.unitType);
			MoActivityInf.addUnitValue(this.unitValue);
			MoActivityInf.mInstance.updateItem4Game();
			BillingListView.showUnitConfirm(this.itemId);
		} else {
			screen.showInfoDialog(this.itemId);

		}		
	}

}
