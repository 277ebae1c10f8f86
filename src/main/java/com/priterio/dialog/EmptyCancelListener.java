/*
 * Cancelling the dialog runs no action, because onCancel has an empty body.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

final class EmptyCancelListener implements DialogInterface.OnCancelListener
{
  public final void onCancel(DialogInterface dialog)
  {
  }
}
