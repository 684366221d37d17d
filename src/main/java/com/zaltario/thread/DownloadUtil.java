/*
 * Downloads a URL with OkHttp into a given directory and reports progress, completion or failure
 * to an OnDownloadListener. download queues the request and returns at once. The callbacks then
 * run on OkHttp's worker thread, which picks the file name, checks that it stays inside the
 * directory, streams the body to disk in 2048-byte chunks and calls the listener. One shared
 * instance holds the OkHttpClient used for every download.
 */
package com.zaltario.thread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private static DownloadUtil instance;

    private final OkHttpClient client;

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static DownloadUtil getInstance() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    private DownloadUtil() {
        client = new OkHttpClient();
    }

    /**
     * @param url      下载连接
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        final String[] fileName = {URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1))};
        final File dir = new File(saveDir);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An HTTP error status closes the response and reports failure before any file is
                // created.
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onFailure();
                    return;
                }
                String content = response.header("Content-Disposition", null);
                // A Content-Disposition name wins over the URL name: the text between the first
                // and last double quote, e.g. attachment; filename="report.pdf" gives report.pdf.
                // Without two distinct quotes the URL name stays.
                if (content != null && content.contains("filename")
                        && content.indexOf("\"") < content.lastIndexOf("\"")) {
                    fileName[0] = URLDecoder.decode(content.substring(content.indexOf("\"") + 1, content.lastIndexOf("\"")));
                }
                InputStream is = null;
                final File file = new File(dir, fileName[0]);
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // Refuses a name that resolves outside dir, e.g. one holding ../ after
                    // decoding, before the output file is opened.
                    if (!isInside(dir, file)) {
                        listener.onFailure();
                        return;
                    }
                    final long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is sent only when the body length is known, e.g. 1024 of 4096
                        // bytes gives 25.
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onProgress(progress);
                        }
                    }
                    fos.flush();
                    // onComplete receives the bare file name, not the full path.
                    listener.onComplete(fileName[0]);
                } catch (Exception e) {
                    // Any exception while opening, reading or writing ends in onFailure.
                    listener.onFailure();
                } finally {
                    // Close errors are swallowed, so the listener gets no second callback from
                    // them.
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                }
            }
        });
    }


    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator is appended so
     * a sibling such as /data/dl2/x does not pass as inside /data/dl.
     */
    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * These callbacks are invoked on OkHttp's thread, so UI code in them must switch threads
     * itself.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onComplete(String path);

        /**
         * 下载进度
         */
        void onProgress(int progress);

        /**
         * 下载失败
         */
        void onFailure();
    }
}
