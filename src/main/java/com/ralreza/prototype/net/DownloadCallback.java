/*
 * Adapts FileDownloadListener so a subclass handles only completion: completed forwards to
 * onDownloaded, and pending, progress, paused, error and warn do nothing.
 */
package com.ralreza.prototype.net;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * A download that matters only once its file is complete.
 */
public abstract class DownloadCallback extends FileDownloadListener {

    protected abstract void onDownloaded(BaseDownloadTask task);

    @Override
    protected void completed(BaseDownloadTask task) {
        onDownloaded(task);
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    /**
     * A subclass learns nothing of a failed download unless it overrides error itself.
     */
    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
