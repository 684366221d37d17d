/*
 * Drives the app from LaunchActivity under Robolectric, against a BackendServer started for each
 * test, and checks where each start lands. On a fresh install it lands on the guide; for a stored
 * returning user it lands on the main screen or a stored splash ad. It also covers links routed to
 * tabs or detail pages, tab switching with the two-back exit, and the daily version check through
 * to the APK install intent. setUp points the app's saved server keys at the server and clears
 * singletons and stored ads; tearDown restores Constants.appVersion, clears ads, dismisses shown
 * dialogs and stops the server. next and open poll for a started Intent and build its activity, so
 * startApp follows exactly one hop from the launcher.
 */
package com.zaltario.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.AdMessageBean;
import com.elmeto.model.TitleParamEntity;
import com.lornevan.edr.R;
import com.zaltario.utils.Constants;
import com.zaltario.utils.UriUtils;
import com.zaltario.view.Dialog.APKDLNoNettipDialog;
import com.zaltario.view.Dialog.MgNewVersionDiaglog;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.LoginActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.RedNegativeNewsActivity;
import com.zaltario.view.activity.StartLoadingAdActivity;
import com.zaltario.view.activity.WebViewActivity;
import com.zaltario.view.fragment.HomeViews.HomeFragment;
import com.zaltario.view.fragment.MonitorViews.MonitorHomePageFragment;
import com.zaltario.view.fragment.NavFragment;
import com.zaltario.view.fragment.NewsFlashViews.NewsFlashFragment;
import com.zaltario.view.fragment.UsersViews.UserInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** The guide, the splash ad, links into the app, the main screen's tabs and the upgrade, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Started fresh in setUp and stopped in tearDown; tests compare the URLs the app builds
     * against its baseUrl.
     */
    private BackendServer server;
    private Application app;
    /**
     * The static Constants.appVersion as it was before the test, put back in tearDown because the
     * upgrade test lowers it.
     */
    private String appVersion;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // Written before any activity is built so the app's requests reach this test's server; the
        // other start helpers write the same two keys.
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
        appVersion = Constants.appVersion;
        // Drops the database and the static singleton instances that an earlier test in the same
        // run could have left behind.
        SearchMapStart.forgetAppState();
        clearStoredAds(app);
    }

    /** The phone's database outlives a test here: no stored ads from an earlier one. */
    static void clearStoredAds(Application app) {
        // An empty list replaces whatever ads an earlier test saved; only 13800000001 is cleared
        // because it is the only account these tests store as a returning user.
        SqliteDataManager.getInstance(app).saveAdMessages("13800000001", new ArrayList<AdMessageBean>());
        SqliteDataManager.getInstance(app).close();
    }

    @After
    public void tearDown() {
        Constants.appVersion = appVersion;
        clearStoredAds(app);
        // The upgrade service keeps the dialog it shows: none stays open for the next test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        BackendServer.stop();
    }

    /** The next screen an activity (or the app) started, waiting for network answers. */
    static Intent next(Application app, Activity activity) throws InterruptedException {
        // Polls for up to ten seconds of real time, calling AppStart.settle(100) before each check
        // so the app's network answers can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            AppStart.settle(100);
            // The activity's own queue is read first, then the application's, because some screens
            // are started through the application; getNextStartedActivity removes the intent it
            // returns.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
        }
        // Null when nothing was started within the ten seconds.
        return null;
    }

    static Activity open(Intent intent) throws Exception {
        // Loads the class named by the intent's component, so one helper opens whichever screen
        // was chosen; asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume to visible, with the intent
        // passed so the screen sees the extras it was started with.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Activity startApp(Intent launch) throws Exception {
        // A null intent builds LaunchActivity with Robolectric's default intent; a link intent
        // makes the launcher route as if opened from a browser.
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // One hop only: the returned activity is the first screen the launcher started, and each
        // test checks its type.
        return open(next(app, launcher));
    }

    @Test
    public void theGuideShowsItsPagesAndItsLastButtonLeadsToLogin() throws Exception {
        // No returning user is stored here, so the start counts as a first open and lands on the
        // guide.
        Activity guide = startApp(null);
        assertTrue(guide instanceof GuideActivity);
        // Read with true as the default, so false proves the guide cleared the flag rather than
        // the key being absent.
        assertFalse(SharedPrefsUtil.getBoolean2(app, "first_open_new", true));
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The first page is an ImageView whose image is already loaded.
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
        View button = guide.findViewById(R.id.btn_experience);
        // The button stays hidden until the last page, index 2 of the three.
        assertEquals(View.GONE, button.getVisibility());

        pager.setCurrentItem(2);
        AppStart.settle(200);
        assertEquals(View.VISIBLE, button.getVisibility());
        LaidOut.tap(button);
        assertEquals(LoginActivity.class.getName(), next(app, guide).getComponent().getClassName());
    }

    @Test
    public void theSplashAdFetchedOnOneStartShowsOnTheNextAndItsTapOpensTheLink() throws Exception {
        AppStart.storeReturningUser(app, "13800000001", "123456");
        // The first start has no ads on the phone yet: it fetches them and stores their images.
        assertTrue(startApp(null) instanceof NewMainActivity);
        // The ad image is written into the app's external files directory; the loop waits up to 50
        // rounds for the background download to create it.
        File image = new File(app.getExternalFilesDir(null), "advertisement_ad1.png");
        for (int i = 0; i < 50 && !image.exists(); i++) AppStart.settle(100);
        // A non-empty length is checked, not just existence, so an empty file left by a failed
        // download does not pass.
        assertTrue(image.length() > 0);

        // The second start finds the stored ad and image, so the launcher's first hop is the
        // splash screen rather than the main screen.
        Activity ad = startApp(null);
        assertTrue(ad instanceof StartLoadingAdActivity);
        // The ad reaches the splash screen as a serializable extra under adMessageBean.
        assertEquals("ad1", ((AdMessageBean) ad.getIntent().getSerializableExtra("adMessageBean")).getId());
        ImageView picture = ad.findViewById(R.id.iv_ad_picture);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.layout_advertisement_label).getVisibility());
        assertEquals("2", ((TextView) ad.findViewById(R.id.tv_second)).getText().toString());

        LaidOut.tap(picture);
        // The main screen is started first, the link's page on top of it.
        Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The ad's link path is joined to the base URL set in setUp, so it points at this test's
        // server.
        assertEquals(server.baseUrl() + "help/help.html", web.getStringExtra("url"));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aLinkIntoTheAppOpensItsTabAfterTheStart() throws Exception {
        AppStart.storeReturningUser(app, "13800000001", "123456");
        // ACTION_VIEW with CATEGORY_BROWSABLE on the app's own scheme, as a browser sends it;
        // resolveActivity confirms the manifest maps it to LaunchActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.lornevan.edr://app/flashnews"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(LaunchActivity.class.getName(), handler.activityInfo.name);

        Activity main = startApp(link);
        assertTrue(main instanceof NewMainActivity);
        AppStart.settle(300);
        // mCurrentIndex is static on NewMainActivity and holds the tag of the tab being shown.
        assertEquals(NavFragment.NEWSFLASH_PAGE_MAIN, NewMainActivity.mCurrentIndex);
        // shareUrl stays unset, so a link handled in this start leaves nothing for a later start
        // to reopen.
        assertNull(SharedPrefsUtil.getString2(app, "shareUrl", null));
    }

    @Test
    public void aLinkWithABarePercentSignStartsTheAppAndIsNotKeptForTheNextStart() throws Exception {
        AppStart.storeReturningUser(app, "13800000001", "123456");
        // The bare percent sign in 50%off is not a valid percent escape; the test only requires
        // that the start still reaches the main screen and stores nothing.
        Intent percent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.lornevan.edr://app/flashnews?title=50%off"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertTrue(startApp(percent) instanceof NewMainActivity);
        AppStart.settle(300);
        assertNull(SharedPrefsUtil.getString2(app, "shareUrl", null));
    }

    @Test
    public void companyAndNegativeNewsLinksOpenTheirOwnPages() throws Exception {
        AppStart.storeReturningUser(app, "13800000001", "123456");
        Activity main = startApp(null);
        // An item link with type=company goes to the company page; its name parameter is passed
        // without percent-encoding.
        UriUtils.Companion.handleUrl(main, "fcnews://item?id=C0001&type=company&name=华东制造股份有限公司", new TitleParamEntity());
        assertEquals(CompanyDetailActivity.class.getName(), next(app, main).getComponent().getClassName());
        // The itemsNews link, with its codes parameter percent-encoded, goes to the negative-news
        // page.
        UriUtils.Companion.handleUrl(main, "fcnews://itemsNews?codes=%5B%7B%22code%22%3A%22C0001%22%2C%22name%22%3A%22%E5%8D%8E%E4%B8%9C%E5%88%B6%E9%80%A0%22%2C%22type%22%3A%22company%22%7D%5D&selectedCode=C0001",
                new TitleParamEntity());
        assertEquals(RedNegativeNewsActivity.class.getName(), next(app, main).getComponent().getClassName());
    }

    @Test
    public void aMarketLinkWithoutChannelsOpensTheMarketTab() throws Exception {
        AppStart.storeReturningUser(app, "13800000001", "123456");
        Activity main = startApp(null);
        // Both channel parameters are present but empty.
        UriUtils.Companion.handleUrl(main, "fcnews://market?type=&importance=", new TitleParamEntity());
        // the channels are handed to the market tab a second after it shows
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        AppStart.settle(200);
        assertEquals(NavFragment.MARKET_PAGE_MAIN, NewMainActivity.mCurrentIndex);
    }

    @Test
    public void theMainScreenOpensEachTabAndTwoBacksLeave() throws Exception {
        AppStart.storeReturningUser(app, "13800000001", "123456");
        NewMainActivity main = (NewMainActivity) startApp(null);
        // NavFragment is found by its container id; its mCurrentFragment field holds the tab
        // shown.
        NavFragment nav = (NavFragment) main.getSupportFragmentManager().findFragmentById(R.id.fag_nav);
        assertTrue(nav.mCurrentFragment instanceof HomeFragment);
        int[] buttons = {R.id.nav_item_newsflash, R.id.nav_item_monitor, R.id.nav_item_me, R.id.nav_item_home};
        Class<?>[] tabs = {NewsFlashFragment.class, MonitorHomePageFragment.class, UserInfoFragment.class, HomeFragment.class};
        // The three arrays are paired by index: tapping buttons[i] must show tabs[i] and set
        // mCurrentIndex to tags[i]; home comes last, so the loop ends on the tab the screen
        // started on.
        String[] tags = {"100", "200", "400", "500"};
        for (int i = 0; i < buttons.length; i++) {
            LaidOut.tap(main.findViewById(buttons[i]));
            AppStart.settle(300);
            assertTrue(tabs[i].isInstance(nav.mCurrentFragment));
            assertTrue(nav.mCurrentFragment.isAdded());
            assertEquals(tags[i], NewMainActivity.mCurrentIndex);
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Both presses go straight to onKeyDown with the same event and nothing settles between
        // them: the first leaves the screen open, the second finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theDailyCheckOffersTheUpgradeAndDownloadsTheApk() throws Exception {
        AppStart.storeReturningUser(app, "13800000001", "123456");
        // Set below the v3.3.0 the server offers, so the version check finds an upgrade.
        Constants.appVersion = "3.2.0";
        NewMainActivity main = (NewMainActivity) startApp(null);
        Dialog offer = null;
        // Polls up to 50 rounds because the check runs after the main screen starts; until then
        // getLatestDialog may return null or another dialog.
        for (int i = 0; i < 50 && !(offer instanceof MgNewVersionDiaglog); i++) {
            AppStart.settle(100);
            offer = ShadowDialog.getLatestDialog();
        }
        assertTrue(offer instanceof MgNewVersionDiaglog);
        assertEquals("v3.3.0", ((TextView) offer.findViewById(R.id.app_version)).getText().toString());
        // Compared through EDRInitService.today so the stored date uses the same format as the
        // check.
        assertEquals(com.zaltario.utils.EDRInitService.today(), SharedPrefsUtil.getString2(app, "app_update_date", ""));

        LaidOut.tap(offer.findViewById(R.id.btn_app_update));
        // Off Wi-Fi the app asks before it downloads.
        Dialog mobileData = ShadowDialog.getLatestDialog();
        assertTrue(mobileData instanceof APKDLNoNettipDialog);
        AppStart.settle(200);
        assertEquals("继续下载", ((TextView) mobileData.findViewById(R.id.confirm)).getText().toString());
        LaidOut.tap(mobileData.findViewById(R.id.confirm));
        Intent install = null;
        // Up to 100 rounds for the download to finish and the install intent to be started through
        // the application.
        for (int i = 0; i < 100 && install == null; i++) {
            AppStart.settle(100);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data URI ends with the APK file name built from the offered version.
        assertTrue(install.getData().toString().endsWith("edr-3.3.0.apk"));
    }
}
