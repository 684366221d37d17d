package com.zaltario.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.common.utils.NetworkUtils;
import com.common.utils.SharedPrefsUtil;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitHelper;
import com.zaltario.thread.DownloadUtil;
import com.zaltario.view.Dialog.APKDLNoNettipDialog;
import com.zaltario.view.Dialog.ForceUpgradeAppDialog;
import com.zaltario.view.Dialog.MgNewVersionDiaglog;

import java.io.File;
import java.util.Calendar;

import application.EDRApplication;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * App version check and upgrade. Any response whose returncode is Constants.codeForceUpgrade (forced)
 * or codeOptionalUpgrade (optional) and whose data.version is newer than Constants.appVersion reaches
 * showForceUpgradeDialog through the response converter, which has already stored
 * Constants.apkUrl and Constants.apkSize. checkAppUpdate (once a day, type 0) and checkVersion (the
 * user asking, type 1) send the version check request that makes the server answer so.
 *
 * A forced upgrade shows ForceUpgradeAppDialog, which cannot be closed; an optional one shows
 * MgNewVersionDiaglog, and once the user closes it, optional upgrades are not offered again until
 * the next startInit or a manual check. Off Wi-Fi, APKDLNoNettipDialog asks before the APK is
 * downloaded. The APK is saved by DownloadUtil and handed to the package installer.
 */
public class EDRInitService {

    /** Automatic check: silent unless an upgrade is found. */
    public static final int CHECK_AUTO = 0;
    /** The user asked: says so when the app is up to date or the check fails. */
    public static final int CHECK_MANUAL = 1;

    /** Key of the day of the last automatic check, as NewMainActivity.onResume compares it. */
    public static final String KEY_UPDATE_DATE = "app_update_date";

    private static EDRInitService instance;

    /** The upgrade dialog on screen, so that one response after another shows it once. */
    private Dialog upgradeDialog;
    /** The user closed an optional upgrade in this session. */
    private boolean optionalDeclined;
    /** An upgrade dialog was shown since the last check request went out. */
    private boolean upgradeOffered;
    private boolean downloading;

    public static EDRInitService getInstance() {
        if (instance == null) {
            instance = new EDRInitService();
        }
        return instance;
    }

    /**
     * The main screen starts a new session: an optional upgrade may be offered again.
     */
    public void startInit() {
        optionalDeclined = false;
    }

    /**
     * The daily check (type CHECK_AUTO from NewMainActivity.onResume).
     */
    public void checkAppUpdate(int type) {
        requestVersion(type);
    }

    /**
     * The check the user asks for (type CHECK_MANUAL from the settings and from checkLasterVersion
     * links).
     */
    public void checkVersion(int type) {
        requestVersion(type);
    }

    /**
     * Today in the form NewMainActivity.onResume builds: year, month and day joined without
     * padding, e.g. "2024105" for 5 October 2024.
     */
    public static String today() {
        Calendar calendar = Calendar.getInstance();
        return "" + calendar.get(Calendar.YEAR)
                + (calendar.get(Calendar.MONTH) + 1)
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void requestVersion(final int type) {
        final Activity activity = ViewManager.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (type == CHECK_MANUAL) {
                toast(Constants.networkErrorMsg);
            }
            return;
        }
        if (type == CHECK_MANUAL) {
            optionalDeclined = false;
        }
        upgradeOffered = false;
        // The server answers an outdated version with codeForceUpgrade or codeOptionalUpgrade; the response
        // converter shows the dialog before onNext runs.
        RetrofitHelper.getInstance(activity).getService()
                .lowVersionTest(Constants.userId, Constants.userToken, Constants.appVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Result result) {
                        if (type == CHECK_AUTO) {
                            SharedPrefsUtil.saveString(activity, KEY_UPDATE_DATE, today());
                        } else if (!upgradeOffered && !isUpgradeCode(result == null ? null : result.getReturncode())) {
                            toast("当前已是最新版本");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (type == CHECK_MANUAL) {
                            toast(Constants.requestTimeoutMsg);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * True for the two upgrade returncodes (forced and optional).
     */
    public static boolean isUpgradeCode(String returnCode) {
        return String.valueOf(Constants.codeForceUpgrade).equals(returnCode)
                || String.valueOf(Constants.codeOptionalUpgrade).equals(returnCode);
    }

    /**
     * Offers the upgrade on the current screen. A dialog already showing is not shown twice; an
     * optional upgrade the user closed in this session is not offered again.
     *
     * @param info    the release notes
     * @param version the new version name
     * @param force   true for codeForceUpgrade: the dialog cannot be closed
     */
    public void showForceUpgradeDialog(String info, String version, final boolean force) {
        final Activity activity = ViewManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }
        if (!force && optionalDeclined) {
            return;
        }
        upgradeOffered = true;
        if (force) {
            upgradeDialog = new ForceUpgradeAppDialog.Builder(activity)
                    .setVersionName(version)
                    .setDescription(info)
                    .setForce(true)
                    .setListener(new ForceUpgradeAppDialog.ForceUpgradeAppListener() {
                        @Override
                        public void onClickUpgrade(DialogInterface dialog) {
                            // The dialog stays: the app cannot be used until it is upgraded.
                            startDownload(activity);
                        }

                        @Override
                        public void onClickLater(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        } else {
            MgNewVersionDiaglog dialog = new MgNewVersionDiaglog(activity, R.style.CustomDialog);
            dialog.setContentViews();
            dialog.setVersion(version != null && (version.startsWith("v") || version.startsWith("V")) ? version : "v" + version);
            dialog.setContent(info == null ? "" : info.replace("\\n", "\n"));
            dialog.setConfirmButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownload(activity);
                }
            });
            dialog.setCloseButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    optionalDeclined = true;
                }
            });
            upgradeDialog = dialog;
        }
        upgradeDialog.show();
    }

    /**
     * Downloads Constants.apkUrl; off Wi-Fi only after the user agrees to use mobile data.
     */
    private void startDownload(final Activity activity) {
        if (downloading) {
            toast("新版本正在下载");
            return;
        }
        if (TextUtils.isEmpty(Constants.apkUrl)) {
            toast("下载地址无效");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            toast(Constants.networkErrorMsg);
            return;
        }
        if (NetworkUtils.isWifiConnected(activity)) {
            downloadApk(activity);
            return;
        }
        APKDLNoNettipDialog tip = new APKDLNoNettipDialog(activity, R.style.CustomDialog);
        tip.setContentViews();
        tip.setSize(TextUtils.isEmpty(Constants.apkSize) ? "" : "安装包大小：" + Constants.apkSize);
        tip.setNegativeButton("取消", null);
        tip.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk(activity);
            }
        });
        tip.show();
    }

    private void downloadApk(final Activity activity) {
        downloading = true;
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle("正在下载新版本");
        progress.setMax(100);
        progress.setCancelable(false);
        progress.show();
        File dir = Environment.getExternalStorageDirectory();
        DownloadUtil.getInstance().download(apkUrl(), dir.getAbsolutePath(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onComplete(final String fileName) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        progress.dismiss();
                        installApk(activity, new File(Environment.getExternalStorageDirectory(), fileName));
                    }
                });
            }

            @Override
            public void onProgress(final int value) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setProgress(value);
                    }
                });
            }

            @Override
            public void onFailure() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        progress.dismiss();
                        toast("下载失败，请稍后重试");
                    }
                });
            }
        });
    }

    /**
     * Constants.apkUrl, a path under the server's base resolved against Constants.currentBaseUrl
     * the way the app resolves its picture paths.
     */
    static String apkUrl() {
        String url = Constants.apkUrl;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return StringUtils.trimPathTail(Constants.currentBaseUrl, url) + url;
    }

    /**
     * Hands the APK to the package installer; from Android 7 through the app's FileProvider.
     */
    private void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private void toast(String text) {
        EDRApplication app = EDRApplication.getInstance();
        if (app != null && app.toastUtils != null) {
            app.toastUtils.showToast(text);
        }
    }
}
