/*
 * Finishes the owning downloader activity whenever a dialog using this listener is cancelled, for
 * example by the back key.
 */
package com.priterio.downloader;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {
    private MoDownloaderActivity activity;

    CancelFinishListener(MoDownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
