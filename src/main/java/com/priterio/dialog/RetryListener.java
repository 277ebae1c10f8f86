/*
 * Button handler that reopens the code 2 price dialog by calling DialogManager.showDialog(2).
 */
package com.priterio.dialog;

import android.content.DialogInterface;

final class RetryListener implements DialogInterface.OnClickListener {
    RetryListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogManager.showDialog(2);
    }
}
