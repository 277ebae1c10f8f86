/*
 * Holds one SmsReceiver for an activity and, when run, registers it for incoming-SMS broadcasts.
 * Only senders holding the BROADCAST_SMS permission can deliver those broadcasts. Errors during
 * creation or registration are swallowed.
 */
package com.priterio;

import android.app.Activity;
import android.content.IntentFilter;

public final class SmsReceiverRegistrar implements Runnable
{
	private TaskState state = TaskState.RUNNING;
	private Activity activity;
	public SmsReceiver receiver;
	/**
	 * SmsReceiver writes its success text here before showing dialog 4.
	 */
	public static String displayText = "";

	public SmsReceiverRegistrar(Activity activity)
	{
		try
		{
			this.activity = activity;
			this.receiver = new SmsReceiver();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final synchronized TaskState getState()
	{
		return this.state;
	}

	@Override
	public final void run()
	{
		try
		{
			this.activity.registerReceiver(this.receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), "android.permission.BROADCAST_SMS", null);
		}
		catch (Exception e) {}
	}
}
