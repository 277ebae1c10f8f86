/*
 * Positive-button handler of the code 2 price dialog: sends code 0 with MScreen.selectIndex
 * through MoActivity.mInstance.send.
 */
package com.priterio.dialog;

import android.content.DialogInterface;

import com.priterio.MoActivity;
import com.priterio.ui.MScreen;

final class ConfirmListener implements DialogInterface.OnClickListener {
    ConfirmListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MoActivity.mInstance.send(0, MScreen.selectIndex);
    }
}
