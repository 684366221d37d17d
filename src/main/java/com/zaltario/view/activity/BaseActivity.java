package com.zaltario.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.example.uilibrary.R;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.utils.FileUtils;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.Dialog.MgBuildedDialog;
import com.zaltario.view.Dialog.TipsDialog;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The base of the app's screens. A screen names its layout in getLayoutView() and sets up its
 * content in onCreateBinding(); while it exists it is on ViewManager's activity stack.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    /** The screen's loading dialog; Kotlin screens name it dialog, Java screens loading. */
    protected LoadingDialog loading;
    public LoadingDialog dialog;
    protected PopupWindow popupWindow;

    /**
     * @return the layout of the screen
     */
    protected abstract int getLayoutView();

    /**
     * Sets the content view and the screen's data; called from onCreate.
     */
    protected abstract void onCreateBinding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ViewManager.getInstance().addActivity(this);
        loading = new LoadingDialog(this);
        dialog = loading;
        onCreateBinding();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewManager.getInstance().removeActivity(this);
    }

    /**
     * Dark status bar icons (true), for a light bar, or light icons (false), for screens that draw
     * a dark header under the status bar. Needs Android 6.0; earlier versions keep their icons.
     */
    protected void setStatusBar(boolean darkIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Reads the user stored on the phone into the session (Constants.currentUser, userId and
     * userToken). Without a stored user the session is left as it is.
     *
     * @return the stored user, or null
     */
    protected UserEntityNew readUserInfoFromDB() {
        UserEntityNew user = SqliteDataManager.getInstance(context).getUser();
        SqliteDataManager.getInstance(context).close();
        if (user != null) {
            Constants.currentUser = user;
            if (user.getBasic_info() != null) {
                Constants.userId = user.getBasic_info().getUserAccount();
            }
            Constants.userToken = user.getToken();
        }
        return user;
    }

    /**
     * Records an install-attribution point ("launch", "sms", "join", "bindPhone"). No attribution
     * service is built in, so the point is written to the log.
     */
    protected void openInstall(String point) {
        Log.i("openInstall", "point=" + point);
    }

    /**
     * Dims the screen behind a popup: 1 is the normal screen, lower values darken it.
     */
    public void backgroundAlpha(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Hides the soft keyboard of the given screen, when a view of it has the focus.
     */
    public void hintKbTwo(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // ---- fragments shown by this screen (BaseFragment's helpers) ----

    public void addFragment(Fragment fragment, @IdRes int containerId) {
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment, @IdRes int containerId) {
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void hideFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Goes back to the fragment shown before the last add or replace.
     */
    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Shows the tip of a news type (or importance level) in a one-button dialog.
     */
    public void initNewsTypeTips(String info, Context mContext) {
        final TipsDialog builder = new TipsDialog(mContext, R.style.MyDialog);

        builder.setContentViews();
        builder.setTitle("提示");
        builder.setContent(info);

        builder.setOneBtnVisible();
        builder.setConfirmButtonTvColor(getResources().getColor(R.color.color_blue_tv));
        builder.setConfirmButton("已了解", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });

        builder.show();
    }

    /**
     * True when the touch falls outside the focused input field, so the keyboard can be hidden.
     * A focused view that is not an EditText, or no focused view, gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Builds the picture popup (popupWindow) the screen shows from the bottom: "拍照" starts the
     * camera under request 1, writing to a new file of FileUtils.newImageFilePath() (the folder the
     * clip screen takes the newest photo from); "从相册选择" opens the picture picker under request
     * 0; "取消" closes it. The screen is dimmed while it shows and restored when it closes.
     */
    protected void initPop() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffffffff);
        TextView takePhoto = popItem("拍照");
        TextView album = popItem("从相册选择");
        TextView cancel = popItem("取消");
        content.addView(takePhoto);
        content.addView(album);
        content.addView(cancel);

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (FileUtils.requestStoragePermission(BaseActivity.this)) {
                    return;
                }
                File file = new File(FileUtils.newImageFilePath());
                Uri photoUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(BaseActivity.this, "com.lornevan.edr.fileprovider", file);
                } else {
                    photoUri = Uri.fromFile(file);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 1);
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private TextView popItem(String text) {
        TextView item = new TextView(this);
        item.setText(text);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        return item;
    }

    /**
     * The "新建分组" dialog: a name of 1 to 16 characters creates the group on the server. The
     * handler gets -10 with the Result (its data the new group, also added to Constants.groupList
     * and stored for the user), -4, -5, 202 or -6 for the other return codes, -8 on a request
     * error and 0 without a network.
     */
    public void initBuildGroupDialog(final Context mContext, final Handler mHandler) {
        final MgBuildedDialog builder = new MgBuildedDialog(mContext, R.style.MyDialog);
        builder.setContentViews();
        builder.setTitle("新建分组");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (builder.getContentValue().equals("")) {
                    EDRApplication.getInstance().toastUtils.showToast("请输入名称");
                    return;
                }
                if (builder.getContentValue().length() > 16) {
                    EDRApplication.getInstance().toastUtils.showToast("超过8个汉字或者16个字符");
                    return;
                }
                buildGroup(mContext, mHandler, builder.getContentValue());
                builder.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.setCanceledOnTouchOutside(false);
        builder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(builder.getContent(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        builder.show();
    }

    private void buildGroup(Context mContext, final Handler mHandler, String groupName) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            mHandler.sendEmptyMessage(0);
            return;
        }
        RetrofitServiceImpl.getInstance(mContext).addInstitutionSubscribe(new Observer<Result<OptionalGroupEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<OptionalGroupEntity> obj) {
                if (obj == null) return;
                Message msg = new Message();
                if (obj.getReturncode().equals("0")) {
                    msg.what = -10;
                    if (Constants.groupList == null) {
                        Constants.groupList = new ArrayList<>();
                    }
                    OptionalGroupEntity entity = obj.getData();
                    if (entity != null) {
                        Constants.groupList.add(entity);
                        // The group dialog lists Constants.optionalGroups again on -10.
                        Constants.optionalGroups.add(entity);
                        SqliteDataManager.getInstance(EDRApplication.getInstance().getApplicationContext()).insertGroupTitle(Constants.userId, entity);
                        SqliteDataManager.getInstance(EDRApplication.getInstance().getApplicationContext()).close();
                    }
                } else if (obj.getReturncode().equals("100")) {
                    msg.what = -4;
                } else if (obj.getReturncode().equals("200")) {
                    msg.what = -5;
                } else if (obj.getReturncode().equals("202")) {
                    msg.what = 202;
                } else if (obj.getReturncode().equals("400")) {
                    msg.what = -6;
                }
                msg.obj = obj;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable e) {
                mHandler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {

            }
        }, Constants.userId, Constants.userToken, groupName);
    }
}
