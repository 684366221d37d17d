package com.zaltario.thread;

import android.content.Context;
import android.webkit.DownloadListener;
import android.widget.ProgressBar;

/**
 * Hands a file that a web page offers for download to DownloaderTask, which shows its progress.
 */
public class MyWebViewDownLoadListener implements DownloadListener {
    private Context context;
    private ProgressBar progressBar;

    public MyWebViewDownLoadListener(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        new DownloaderTask(context, progressBar).execute(url);
    }
}
