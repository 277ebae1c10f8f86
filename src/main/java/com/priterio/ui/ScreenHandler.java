/*
 * Forwards the what code of every message to MScreen.MoShow on the handler's thread.
 */
package com.priterio.ui;

import android.os.Handler;
import android.os.Message;

final class ScreenHandler extends Handler {
	private MScreen screen;
	
	ScreenHandler(MScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void handleMessage(Message msg) {
		screen.MoShow(msg.what);
		super.handleMessage(msg);
	}
}
