package com.zaltario.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.UserEntityNew;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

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
}
