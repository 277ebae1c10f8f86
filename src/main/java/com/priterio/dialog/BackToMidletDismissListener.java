/*
 * Each dismissal of the dialog, however it is triggered, sends control back to the MIDlet screen.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

import com.priterio.ui.MScreen;

final class BackToMidletDismissListener implements DialogInterface.OnDismissListener
{
  public final void onDismiss(DialogInterface dialog)
  {
    MScreen.getMScreen().backToMIDlet();
  }
}
