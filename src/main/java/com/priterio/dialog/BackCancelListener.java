/*
 * Cancelling the dialog hands control back to the MIDlet through MScreen's backToMIDlet.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

import com.priterio.ui.MScreen;

final class BackCancelListener implements DialogInterface.OnCancelListener
{
  public final void onCancel(DialogInterface dialog)
  {
	  MScreen.getMScreen().backToMIDlet();
  }
}
