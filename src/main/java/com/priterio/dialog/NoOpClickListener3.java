package com.priterio.dialog;

import android.content.DialogInterface;

/**
 * Does nothing on click; the dialog's own dismiss behaviour still applies.
 */
final class NoOpClickListener3
  implements DialogInterface.OnClickListener
{

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
