/*
 * Full-screen splash view. The constructor starts a thread that loads MScreen.mzLogo if it is
 * absent, holds it for about three seconds, then clears it and sends SCREEN_NO to the MScreen
 * handler. onDraw fills the view white and centres the logo, and every key event is consumed.
 */
package com.priterio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.priterio.MoActivity;
import com.priterio.ResManager;

final class LogoView extends ImageView implements Runnable {
	private Thread loaderThread = null;

	public LogoView(Context context) {
		super(context);
		loaderThread = new Thread(this);
		loaderThread.start();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int sW;
		int sH;
		// Landscape swaps sW and sH, and the draw call swaps them back. So on an 800x480 canvas a
		// 200x100 logo lands at 300, 190 either way.
		if (!MoActivity.isLandscape) {
			sW = canvas.getWidth();
			sH = canvas.getHeight();
		} else {
			sW = canvas.getHeight();
			sH = canvas.getWidth();
		}
		// mzLogo is null before loading and after run clears it. Then getWidth throws and the
		// catch ignores it, leaving only the white fill.
		try {
			Paint s = new Paint();
			s.setColor(Color.WHITE);
			canvas.drawPaint(s);
			if (!MoActivity.isLandscape) {
				canvas.drawBitmap(MScreen.mzLogo, sW / 2
						- MScreen.mzLogo.getWidth() / 2, sH / 2
						- MScreen.mzLogo.getHeight() / 2, s);
			} else {
				canvas.drawBitmap(MScreen.mzLogo, sH / 2
						- MScreen.mzLogo.getWidth() / 2, sW / 2
						- MScreen.mzLogo.getHeight() / 2, s);
			}
		} catch (Exception ex) {
			// skip exception.
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public final void run() {
		long t = System.currentTimeMillis();
		boolean stop = false;
		if (MScreen.mzLogo == null) {
			MScreen.mzLogo = ResManager.getInstance().getBitmapByID("tnblogo");
			// Uses postInvalidate because run executes off the UI thread.
			postInvalidate();
		}

		// show the logo for about three seconds
		while (!stop) {
			try {
				// Polls every 100 ms; any exception, such as an interrupt, ends the wait early.
				if (System.currentTimeMillis() - t > 3000L) {
					stop = true;
				} else
					Thread.sleep(100L);
			} catch (Exception e) {
				stop = true;
			}
		}

		MScreen.mzLogo = null;
		System.gc();
		MScreen.getMScreen().handler.sendEmptyMessage(MScreen.SCREEN_NO);
	}
}
