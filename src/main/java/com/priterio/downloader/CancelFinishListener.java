package com.priterio.downloader;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {
    private MoDownloaderActivity activity;

    CancelFinishListener(MoDownloaderActivity mAppCompatActivity) {
        activity = mAppCompatActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
