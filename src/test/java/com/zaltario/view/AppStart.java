package com.zaltario.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): runs the backend stand-in, points the app's server setting at it,
 * and starts the app from the manifest's launcher activity as a new user would on a fresh install,
 * following the app's own routing from screen to screen (through the guide's pages to its button). Each screen shown is kept as a PNG in
 * target/screens/ and the activities passed are printed. -Dstart.user=<phone> (with
 * -Dstart.password, default 123456) starts it as that returning user instead: the user is logged
 * in at the server and stored on the phone as the login screen stores it.
 * Not a test of its own: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("backend.port", 0));
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());

        String account = System.getProperty("start.user");
        if (account != null) {
            storeReturningUser(app, account, System.getProperty("start.password", "123456"));
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, launchers.get(0).activityInfo.name);

        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = launch;
        for (int step = 1; step <= 8 && next != null; step++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle(3000);
            System.out.println("screen " + step + ": " + type.getName());
            save(activity, new File(dir, step + "-" + type.getSimpleName() + ".png"));
            if (activity instanceof GuideActivity) {
                // The tour: to its last page, whose button leads on to the login screen.
                android.support.v4.view.ViewPager pager = activity.findViewById(com.lornevan.edr.R.id.guide_viewpager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                settle(300);
                activity.findViewById(com.lornevan.edr.R.id.btn_experience).performClick();
                settle(300);
            }
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /** Logs the user in at the server and stores it as LoginViewModel does after a login. */
    public static void storeReturningUser(Application app, String phone, String password) throws InterruptedException {
        // read the setting as LaunchActivity does, for this login made before the app starts
        Constants.currentBaseUrl = SharedPrefsUtil.getString2(app, "domminName", Constants.appBaseUrl);
        final Object[] answer = new Object[1];
        RetrofitServiceImpl.getInstance(app).login(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object value) {
                answer[0] = value;
            }

            @Override
            public void onError(Throwable e) {
                answer[0] = e;
            }

            @Override
            public void onComplete() {
            }
        }, phone, password, Constants.userAgent, "");
        long end = System.currentTimeMillis() + 15000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            settle(100);
        }
        if (!(answer[0] instanceof Result) || ((Result<?>) answer[0]).getData() == null) {
            throw new IllegalStateException("the server did not log in " + phone + ": " + answer[0]);
        }
        @SuppressWarnings("unchecked")
        UserEntityNew user = ((Result<UserEntityNew>) answer[0]).getData();
        SharedPrefsUtil.saveBoolean(app, "first_open_new", false);
        SqliteDataManager.getInstance(app).clearUser();
        SqliteDataManager.getInstance(app).saveUser(user);
        SqliteDataManager.getInstance(app).close();
    }

    /**
     * The app keeps its database open in static singletons, which outlive a test's files: closed
     * and dropped, the next test (of any class) opens its own, as on a fresh install.
     */
    public static void forgetDatabase() throws Exception {
        if (SqliteDataManager.instance != null) SqliteDataManager.instance.close();
        SqliteDataManager.instance = null;
        for (java.lang.reflect.Field f : new java.lang.reflect.Field[]{
                SqliteDataManager.class.getDeclaredField("dbHelper"),
                com.elmeto.sqlite.EdrDataBaseHelper.class.getDeclaredField("_instance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper for a while, so that network answers and delays come in. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** Draws the activity's window into a PNG (a test class needs @GraphicsMode(NATIVE) for pixels). */
    public static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
