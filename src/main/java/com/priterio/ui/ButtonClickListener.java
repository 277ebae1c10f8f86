/*
 * Routes clicks on a NoticeLayout's buttons to MScreen. OK and left trigger a vibration and then a
 * command action, right opens the help screen, and every click is ignored while SMS_KEYLOCK is
 * set.
 */
package com.priterio.ui;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener
{
	private NoticeLayout screen;

	public ButtonClickListener(NoticeLayout noticeLayout)
	{
		this.screen = noticeLayout;
	}

	public final void onClick(View view)
	{
		if (!MScreen.SMS_KEYLOCK)
		{
			if (view == this.screen.okButton || view == this.screen.leftButton)
			{
				MScreen.getMScreen().doVibrate();
				// OK runs the screen's own command; left runs the static left command. When the
				// chosen command is null, no action follows the vibration.
				String nextAction = (view == this.screen.okButton) ? this.screen.command : NoticeLayout
						.getLeftCommand();
				if (nextAction != null)
				{
					MScreen.getMScreen().commandAction(nextAction);
				}
			} else if (view == this.screen.rightButton)
			{
				MScreen.getMScreen().show(MScreen.SCREEN_HELP);
			}
		}
	}
}
