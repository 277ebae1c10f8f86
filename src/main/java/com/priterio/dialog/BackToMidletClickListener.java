/*
 * Clicking any dialog button calls backToMIDlet on the shared MScreen and ignores which button it
 * was.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

import com.priterio.ui.MScreen;

final class BackToMidletClickListener implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface dialog, int which)
  {
    MScreen.getMScreen().backToMIDlet();
  }
}
