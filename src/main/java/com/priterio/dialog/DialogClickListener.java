/*
 * Any click, whichever button, asks DialogManager to show dialog number 9.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface dialog, int which)
  {
    DialogManager.showDialog(9);
  }
}
