/*
 * Click handler for the billing list view's navigation: the back button finishes the shared
 * MoActivity instance and the help button shows the help screen.
 */
package com.priterio.dialog;

import android.view.View;

import com.priterio.MoActivity;
import com.priterio.ui.MScreen;

/**
 * @hide
 */
public final class NavigationClickListener implements View.OnClickListener {
	private BillingListView screen;
	public NavigationClickListener(BillingListView screen) {
		this.screen = screen;
	}
	public final void onClick(View view) {
		// Views are matched by identity, so clicks from any other view do nothing.
		if (view == screen.backButton) {
			MoActivity.mInstance.finish();
		} else if (view == screen.helpButton) {
			MScreen.getMScreen().show(MScreen.SCREEN_HELP);
		}

	}
}
