package com.priterio.dialog;

import android.view.KeyEvent;
import android.view.View;

final class InputKeyListener2 implements View.OnKeyListener
{

	private DialogBuilder input;
	
	InputKeyListener2(DialogBuilder twoButtonsDialog)
	{
		this.input = twoButtonsDialog;
	}

	public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
	{
		
		// The underline turns accent-coloured once the field has any text. Returning false lets
		// the key still reach the field.
		if(input.inputField.getText().length() > 0) 
			input.inputFooter.setBackgroundColor(PurchaseStyle.accentColor);
		else
			input.inputFooter.setBackgroundColor(PurchaseStyle.backgroundColor);
		return false;
	}

}
