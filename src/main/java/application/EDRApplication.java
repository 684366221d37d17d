package application;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.utils.SharedPrefsUtil;
import com.common.utils.ToastUtil;
import com.elmeto.greenDao.com.datalayer.daoManger.DaoManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.OkHttpUtils;
import com.zaltario.utils.Constants;

/**
 * The app's Application: one instance, reached through getInstance(). At start it makes ready
 * what the screens expect: the shared toast, the preference context, the cache path, ARouter,
 * greenDAO's DaoManager and the SmartRefresh defaults.
 */
public class EDRApplication extends Application {

    /**
     * Told when the server or the app finds the session gone; it sends the user back to the
     * login screen with the given message.
     */
    public interface LoginExpiredHandler {
        void handle(String info);
    }

    private static EDRApplication instance;

    /** The one toast every screen shows its messages through. */
    public ToastUtil toastUtils;
    /** True for a debuggable build: the dev server defaults and the ARouter log apply. */
    public boolean isDebug;
    /** Share and log in through the second WeChat app id (Constants.wxAppIdSecondary). */
    public boolean useSecondaryWxAppId = false;
    public LoginExpiredHandler loginExpiredHandler;

    public static EDRApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        SharedPrefsUtil.setAppContext(this);
        toastUtils = new ToastUtil(this);
        Constants.cacheDirPath = getCacheDir().getAbsolutePath();
        // The greenDAO session the home page caches (HomeConfigBean, HomeNewsBean) are kept in.
        DaoManager.getInstance().init(this);
        // The shared client of OkHttpUtils' raw-URL requests (quotes, atlas, surrounding news).
        OkHttpUtils.init(this);
        // The default header and footer of every SmartRefreshLayout.
        SmartviewKt.intiSmartview();
        if (isDebug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        loginExpiredHandler = info -> EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), info);
    }
}
