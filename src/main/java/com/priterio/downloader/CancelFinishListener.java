package com.priterio.downloader;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {
    private MoDownloaderActivity activity;

    private CancelFinishListener(MoDownloaderActivity mAppCompatActivity) {
        activity = mAppCompatActivity;
    }

    CancelFinishListener(MoDownloaderActivity mAppCompatActivity, byte ignored) {
        this(mAppCompatActivity);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
