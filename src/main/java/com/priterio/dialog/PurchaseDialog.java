/*
 * Dialog using the platform Theme_Dialog style; it adds a static counter and a parentDialog link
 * for other code to set, and passes focus changes straight to Dialog.
 */
package com.priterio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @hide
 */
public final class PurchaseDialog extends Dialog
	implements DialogInterface
{
	public static int instanceCount = 0;
	public PurchaseDialog parentDialog;

	public PurchaseDialog(Context context)
	{
		super(context, android.R.style.Theme_Dialog);
	}

	public final void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
	
}
