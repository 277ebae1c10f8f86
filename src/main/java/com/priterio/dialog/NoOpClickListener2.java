package com.priterio.dialog;

import android.content.DialogInterface;

/**
 * Positive-button handler that only closes the dialog.
 */
final class NoOpClickListener2 implements DialogInterface.OnClickListener {
    NoOpClickListener2() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //--NO_OPERATION
    }
}
