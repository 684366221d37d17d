/*
 * Downloads a file named by a URL into external storage, shows its progress on a ProgressBar and
 * then opens it with a view intent. The AsyncTask part only checks the name and starts an OkHttp
 * request. doInBackground returns the name at once, or null when the name escapes the storage
 * root, and onPostExecute shows an error toast on null. The download itself runs on OkHttp's
 * thread, where saveResponse streams the body to disk and publishes progress. DownLoadHandler
 * carries results back: message 1000 resets the bar, 1001 sets it, and 1002 hides it and opens the
 * file.
 */
package com.zaltario.thread;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import application.EDRApplication;

import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.OkHttpUtils;
import com.zaltario.utils.Constants;
import com.zaltario.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloaderTask extends AsyncTask {

    private Context context;
    private ProgressBar progressBar;

    /**
     * This handler is built with no explicit looper, so it binds to the looper of the thread that
     * constructs the task. Messages sent from OkHttp's thread are handled there.
     */
    private DownLoadHandler handler = new DownLoadHandler();

    class DownLoadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            int progress;
            switch (msg.what) {
                case 1000:
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    break;
                case 1001:
                    progress = msg.arg1;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                        progressBar.invalidate();
                    }

                    break;
                case 1002:
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        progressBar.invalidate();
                    }

                    // msg.obj is the file name sent with 1002. The file is opened only when
                    // FileUtils.fileExists is false for ViewManager's current path.
                    String extra = (String) msg.obj;
                    if (!FileUtils.fileExists(ViewManager.getInstance().getFilePath())) {
                        // The file is looked up in the external storage root, the same directory
                        // saveResponse writes to.
                        File dir = Environment.getExternalStorageDirectory();
                        File file = new File(dir, extra);
                        Intent intent;
                        intent = buildOpenIntent(file);
                        context.startActivity(intent);


                    }
                    break;

                default:
                    break;
            }
        }
    }

    public DownloaderTask(Context context, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.context = context;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (handler != null) {
            Message msg = new Message();
            msg.what = 1000;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected Object doInBackground(final Object[] objects) {
        // The callers' execute(url) on this raw task passes an Object[], so the URL is cast alone.
        return downloadFile((String) objects[0]);
    }

    protected String downloadFile(final String... args) {
        String fileUrl = args[0];
        // The name is the decoded last URL segment, e.g. .../docs/a%20b.pdf gives a b.pdf.
        final String fileName = URLDecoder.decode(fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
        File storageDir = Environment.getExternalStorageDirectory();
        try {
            // Rejects a name that resolves outside the storage root, such as one holding ../ after
            // decoding.
            if (!isInside(storageDir, new File(storageDir, fileName))) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // A file of the same name under the cache Files folder counts as already downloaded. The
        // name is returned with no request and no 1002 message, so nothing is opened.
        String existPath = Constants.cacheDirPath + "/Files/";
        File existDir = new File(existPath, fileName);
        if (existDir.exists()) {
            return fileName;
        }
        Request request = new Request.Builder().url(fileUrl).build();
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This runs on OkHttp's thread, so the error is shown through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // This runs on OkHttp's thread. The 1002 message follows saveResponse, so the file
                // is opened only after writing has ended. An error answer, or a body that could not
                // be saved, shows the same error as a failed request.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, null);
                    return;
                }
                saveResponse(fileName, response);
                if (handler != null && new File(Environment.getExternalStorageDirectory(), fileName).exists()) {
                    Message msg = new Message();
                    msg.what = 1002;
                    msg.obj = fileName;
                    handler.sendMessage(msg);
                } else {
                    onFailure(call, null);
                }
            }
        });
        // This is returned as soon as the request is queued, before any byte arrives, so
        // onPostExecute sees a non-null result even if the download later fails.
        return fileName;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(final Object o) {
        showResult((String) o);
    }

    protected void showResult(String result) {
        super.onPostExecute(result);
        // Null comes from the isInside rejection, a canonical-path error, or a failed download.
        if (result == null) {
            EDRApplication.getInstance().toastUtils.showToast("连接错误！请稍后再试！");
        }
    }


    @Override
    protected void onProgressUpdate(final Object[] values) {
        updateProgress((Integer[]) values);
    }

    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
        // Values come from publishProgress in saveResponse. Only the first is used, forwarded as
        // message 1001 with the percentage in arg1.
        if (values != null && values.length > 0) {
            int value = values[0];
            if (handler != null) {
                Message msg = new Message();
                msg.what = 1001;
                msg.arg1 = value;
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * From Android M up, the URI comes from FileProvider with a fixed authority, which must be
     * declared for this directory or getUriForFile throws. Below M, a plain file URI is used.
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-activity context.
     */
    public Intent buildOpenIntent(File file) {
        String type = getMimeType(file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(context, "com.lornevan.edr.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        // Grants the viewing app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);

        return intent;

    }

    /**
     * 文件下载
     */
    public void saveResponse(String localFileName, Response down) {
        //文件保存路径
        File dir = Environment.getExternalStorageDirectory();
        // An empty name or a null response writes nothing.
        if (TextUtils.isEmpty(localFileName) || down == null) {
            return;
        }
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String state = Environment.getExternalStorageState();
        // When storage is not mounted, the response is closed unread and no file is written.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(dir, localFileName);
            long lenghtTotal = 0;  //总长度
            long current = 0;
            int temp;
            byte in[] = new byte[2048];
            try {
                lenghtTotal = down.body().contentLength();
                inputStream = down.body().byteStream();
                // A second containment check against the same root runs before anything is
                // written.
                if (!isInside(dir, file)) {
                    return;
                }
                outputStream = new FileOutputStream(file);
                while ((temp = inputStream.read(in)) != -1) {
                    current += temp;
                    outputStream.write(in, 0, temp);
                    //算出下载百分比
                    publishProgress(new Integer[]{(int) ((double) current / (double) lenghtTotal * 100)});
                }
                outputStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The partial file is deleted, so the existence check in onResponse reports
                // failure.
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                }

            }
        } else {
            down.close();
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator is appended so
     * a sibling directory whose path only starts with the root's name does not pass.
     */
    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     */
    private static String getMimeType(File file) {
        String fName = file.getName();

        /* 获取文件的后缀名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        return !end.equals("pdf") && !end.equals("PDF") ? "*/*" : "application/pdf";
    }
}
