/*
 * Polls, through Handler messages, an SMS-based unlock tracked by a SmsReceiverRegistrar running
 * on its own thread. While the registrar is RUNNING, each poll updates the current dialog's
 * progress from MScreen.startUnlockTime. When the unlock time runs out, each poll ends the wait,
 * shows dialog 5 and unregisters the receiver.
 */
package com.priterio.ui;

import android.os.Handler;
import android.os.Message;

import com.priterio.MData;
import com.priterio.MoActivityInf;
import com.priterio.SmsReceiverRegistrar;
import com.priterio.dialog.DialogManager;

final class UnlockHandler extends Handler
{
	private NoticeLayout unlockScreen;
	private boolean polling = false;
	private boolean stopped = false;
	/**
	 * The 30000 ms default is replaced by the UNLOCKTIME app setting. If that parse throws, the
	 * catch skips autoStart and the thread start, so neither the checker nor polling runs.
	 */
	private int unlockTime = 30000;
	private boolean autoStart = true;
	private SmsReceiverRegistrar unlockChecker;

	public UnlockHandler(NoticeLayout unlockScreen, boolean autoStart)
	{
		this.unlockScreen = unlockScreen;

		try
		{
			this.unlockChecker = new SmsReceiverRegistrar(MoActivityInf.gameActivity);
			this.unlockTime = Integer.valueOf(MData.getApp("UNLOCKTIME"));
			this.autoStart = autoStart;

			new Thread(unlockChecker).start();

			if(this.autoStart)
			{
				startPolling();
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void startPolling() 
	{
		// The flag stops a second message loop from starting alongside a running one.
		if (!(this.polling)) 
		{
			this.polling = true;
			this.sendEmptyMessage(0);
		}
	}

	public final void restart()
	{
		// Both flags are cleared so startPolling sends a new first message. A new thread is
		// started on the same registrar.
		this.polling=false;
		this.stopped=false;
		new Thread(unlockChecker).start();
		this.startPolling();
	}

	public final void stop() 
	{
		// Only read in handleMessage, so one further poll may still be processed.
		this.stopped = true;
	}

	public final void unregisterChecker()
	{
		MoActivityInf.gameActivity.unregisterReceiver(this.unlockChecker.receiver);
	}

	public final void handleMessage(Message msg)
	{
		boolean unreg = false;

		switch(unlockChecker.getState())
		{
			case RUNNING:
				int time = this.unlockTime;
				if (DialogManager.currentDialog != null)
				{
					// The progress value works out as elapsed / (unlockTime / 100). With 30000 ms,
					// the divisor is 300, so 15000 ms elapsed gives 50.
					DialogManager.currentDialog.setProgress((int)((System.currentTimeMillis() - MScreen.startUnlockTime)) / (time / 100));
				}

				// A startUnlockTime of -1 marks no wait in progress. Resetting it to -1 makes this
				// timeout branch run once.
				if (System.currentTimeMillis() - MScreen.startUnlockTime > this.unlockTime && MScreen.startUnlockTime != -1L)
				{
					this.unlockScreen.stopTimer();
					MScreen.startUnlockTime = -1L;
					unreg = true;
					DialogManager.dismissDialog();
					DialogManager.showDialog(5);
					this.unregisterChecker();
				}
			break;
		}

		// keep polling every 50 ms until the unlock finished or polling was stopped
		if (!unreg && !this.stopped)
		{
			this.sendMessageDelayed(this.obtainMessage(), 50L);
		}
	}
}
