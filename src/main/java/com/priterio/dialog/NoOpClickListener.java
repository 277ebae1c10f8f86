/*
 * Dialog button listener that ignores every click, for buttons that need a listener but no action.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // do nothing
    }
}
