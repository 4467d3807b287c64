/*
 * Scan-completion callback holding the activity; its handler ignores the scanned path and URI, so
 * a finished scan triggers nothing here.
 */
package com.garrebex.top;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * メディアスキャン完了時のコールバック。
 *
 */
class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final TopActivity activity;

    MediaScanListener(TopActivity topActivity) {
        this.activity = topActivity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
