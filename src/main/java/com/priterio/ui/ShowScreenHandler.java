/*
 * A Handler that shows the MScreen screen whose id arrives as the message's what field.
 */
package com.priterio.ui;

import android.os.Handler;
import android.os.Message;

final class ShowScreenHandler extends Handler 
{
	private MScreen screen;

	ShowScreenHandler(MScreen screen) 
	{
		this.screen = screen;
	}

	public final void handleMessage(Message msg) 
	{
		this.screen.show(msg.what);
		super.handleMessage(msg);
	}
}
