/*
 * Walks each account flow from a fresh install under Robolectric against a BackendServer started
 * per test: launcher, guide, login screen, then password, SMS, WeChat and QQ login, phone binding,
 * registration, password reset, wrong input and the server switch. Results are checked on both
 * sides: the app's static Constants and its SqliteDataManager user, and the server's recorded
 * codes, users and third-party map. next polls the activity and then the application for a started
 * Intent, page brings a login tab into view, and codeSentTo waits for the server to record a code
 * before a test types it. setUp and tearDown clear stored ads, dismiss dialogs and stop the
 * server.
 */
package com.zaltario.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.common.utils.MD5Util;
import com.common.utils.SharedPrefsUtil;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.AdMessageBean;
import com.lornevan.edr.R;
import com.zaltario.adapter.CommonViewPageAdapter;
import com.zaltario.utils.Constants;
import com.zaltario.view.AppStart;
import com.zaltario.view.GuideActivity;
import com.zaltario.view.LaidOut;
import com.zaltario.view.LaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Logging in, third-party login, binding a phone, registering, resetting a password and the server switch, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Started fresh per test; tests read its issued codes and account data through lastCode and
     * data().
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.saveString(app, "domminName", server.baseUrl());
        SharedPrefsUtil.saveString(app, "wsDomainName", server.wsUrl());
        clearStoredAds();
    }

    @After
    public void tearDown() {
        clearStoredAds();
        // Dismisses every dialog still shown so none stays open into the next test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        BackendServer.stop();
    }

    /** The phone's database outlives a test here: no stored ads from an earlier one. */
    private void clearStoredAds() {
        // An empty list replaces any stored ads for both accounts the tests log in as, so an
        // earlier test's ads cannot change where the launcher goes.
        for (String user : new String[]{"13800000001", "13800000002"}) {
            SqliteDataManager.getInstance(app).saveAdMessages(user, new ArrayList<AdMessageBean>());
        }
        SqliteDataManager.getInstance(app).close();
    }

    private Intent next(Activity activity) throws InterruptedException {
        // The same polling as StartJobsTest.next: ten seconds of real time, the activity's queue
        // before the application's.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            AppStart.settle(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    private static String screen(Intent intent) {
        // Null-safe so a missing intent fails an assertEquals with null instead of throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A fresh install: the launcher, the guide's last button, the login screen. */
    private ActivityController<LoginActivity> loginScreen() throws Exception {
        // No user is stored, so the launcher's first hop is the guide, which the next line builds
        // from that intent.
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next(launcher)).setup().get();
        // the guide's button shows on its last page
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        AppStart.settle(200);
        LaidOut.tap(guide.findViewById(R.id.btn_experience));
        Intent login = next(guide);
        assertEquals(LoginActivity.class.getName(), screen(login));
        // The controller is returned, not just the activity, so the third-party tests can deliver
        // newIntent to this same instance.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login).setup();
        AppStart.settle(200);
        return controller;
    }

    /** The check code the server sent to the phone, once the app's request has come in and its answer is handled. */
    private String codeSentTo(String phone) throws InterruptedException {
        // Up to 50 rounds until the server has a code for the phone; the extra 300 ms lets the app
        // handle the answer before the test types into the form.
        for (int i = 0; i < 50 && server.lastCode(phone) == null; i++) AppStart.settle(100);
        AppStart.settle(300);
        return server.lastCode(phone);
    }

    /** The view of the login page, the swipe to it come to rest: 0 SMS, 1 password. */
    private View page(LoginActivity login, int index) throws InterruptedException {
        ViewPager pager = login.findViewById(R.id.view_pager);
        // With smoothScroll false the pager moves at once; the settle lets the page attach before
        // its view is read.
        pager.setCurrentItem(index, false);
        AppStart.settle(200);
        Fragment fragment = ((CommonViewPageAdapter) pager.getAdapter()).getItem(index);
        // Null if that fragment's view has not been created yet.
        return fragment.getView();
    }

    /**
     * Sets the text directly, with no key events; it fails with ClassCastException if the id is
     * not an EditText and NullPointerException if root lacks it.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** All texts the dialog shows on the screen, top to bottom. */
    static String shownText(Dialog dialog) {
        StringBuilder b = new StringBuilder();
        // Walks from the window's decor view, so title, message and buttons are collected in tree
        // order, each followed by a newline: a tips dialog gives its title, the message and the
        // button text, as the mistake test compares.
        collect(dialog.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // Only views that LaidOut.shown accepts are added, so hidden TextViews in a dialog layout
        // are left out.
        if (v instanceof TextView && LaidOut.shown(v)) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    private void assertLoggedInAs(String account, Intent next) {
        // Checked on three sides: the next screen is the main one, Constants hold the account and
        // the token the server issued, and the database's user has the same account.
        assertEquals(NewMainActivity.class.getName(), screen(next));
        assertEquals(account, Constants.userId);
        assertEquals(server.data().users.get(account).token, Constants.userToken);
        assertEquals(account, SqliteDataManager.getInstance(app).getUser().getBasic_info().getUserAccount());
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensTheMainScreen() throws Exception {
        LoginActivity login = loginScreen().get();
        View password = page(login, 1);
        type(password, R.id.login_phonenum, "13800000002");
        type(password, R.id.login_password, "123456");
        LaidOut.tap(LaidOut.scrolledTo(password.findViewById(R.id.btn_login)));
        assertLoggedInAs("13800000002", next(login));
    }

    @Test
    public void smsLoginWithTheCodeTheServerSent() throws Exception {
        LoginActivity login = loginScreen().get();
        // Typed on the password tab first, then the user turns to the SMS tab: the screen lays out again.
        View password = page(login, 1);
        type(password, R.id.login_phonenum, "13800000001");
        type(password, R.id.login_password, "654321");
        View sms = page(login, 0);
        type(sms, R.id.et_phone_num, "13800000001");
        LaidOut.tap(LaidOut.scrolledTo(sms.findViewById(R.id.btn_getVerification)));
        // The code is read from the server after the request, so the test types whichever code was
        // issued.
        type(sms, R.id.et_verificationcode, codeSentTo("13800000001"));
        LaidOut.tap(LaidOut.scrolledTo(sms.findViewById(R.id.btn_login)));
        assertLoggedInAs("13800000001", next(login));
    }

    @Test
    public void wechatLoginThroughWxEntryActivity() throws Exception {
        // The test writes the code to wechat_standin before the tap; the login that follows ends
        // as 13800000001.
        app.getSharedPreferences("wechat_standin", 0).edit().putString("token", "wx-demo-code").commit();
        ActivityController<LoginActivity> controller = loginScreen();
        LaidOut.tap(controller.get().findViewById(R.id.weixin));
        Intent wechat = next(controller.get());
        // The tap starts the app's WXEntryActivity, which the test builds from that intent to play
        // the callback.
        assertEquals("com.lornevan.edr.wxapi.WXEntryActivity", screen(wechat));
        Activity entry = Robolectric.buildActivity(com.lornevan.edr.wxapi.WXEntryActivity.class, wechat).setup().get();
        Intent back = next(entry);
        assertEquals(LoginActivity.class.getName(), screen(back));
        // The entry sends the user back to LoginActivity with type set to wechat.
        assertEquals("wechat", back.getStringExtra("type"));
        // LoginActivity is singleTask: the answer reaches the open login screen.
        controller.newIntent(back);
        assertLoggedInAs("13800000001", next(controller.get()));
    }

    @Test
    public void qqLogin() throws Exception {
        // A package named com.tencent.mobileqq is added to the shadow package manager so QQ
        // appears installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        app.getSharedPreferences("qq_standin", 0).edit().putString("openid", "qq-demo-code").commit();
        ActivityController<LoginActivity> controller = loginScreen();
        LaidOut.tap(controller.get().findViewById(R.id.qq));
        // There is no entry screen here: the first intent after the tap already goes back to
        // LoginActivity.
        Intent back = next(controller.get());
        assertEquals(LoginActivity.class.getName(), screen(back));
        assertEquals("qq", back.getStringExtra("type"));
        controller.newIntent(back);
        assertLoggedInAs("13800000002", next(controller.get()));
    }

    @Test
    public void anUnknownWechatAccountBindsAPhoneThenLogsIn() throws Exception {
        // wx-new-code has no linked account yet, so the login answer leads to the phone-binding
        // screen instead of the main screen.
        app.getSharedPreferences("wechat_standin", 0).edit().putString("token", "wx-new-code").commit();
        ActivityController<LoginActivity> controller = loginScreen();
        LaidOut.tap(controller.get().findViewById(R.id.weixin));
        Activity entry = Robolectric.buildActivity(com.lornevan.edr.wxapi.WXEntryActivity.class, next(controller.get())).setup().get();
        controller.newIntent(next(entry));
        Intent binding = next(controller.get());
        assertEquals(UserPhoneBindingLoginActivity.class.getName(), screen(binding));

        Activity bind = Robolectric.buildActivity(UserPhoneBindingLoginActivity.class, binding).setup().get();
        type(bind.getWindow().getDecorView(), R.id.new_phone, "13800000009");
        LaidOut.tap(bind.findViewById(R.id.new_getVerification));
        type(bind.getWindow().getDecorView(), R.id.new_verificationcode, codeSentTo("13800000009"));
        type(bind.getWindow().getDecorView(), R.id.new_pw, "654321");
        AppStart.settle(200);
        LaidOut.tap(bind.findViewById(R.id.confirm_blue));
        Intent main = next(bind);
        assertEquals(NewMainActivity.class.getName(), screen(main));
        // The server's thirdParty map is keyed as wechat: plus the code; its value, the account
        // made during binding, must carry the bound phone and be the logged-in user.
        String account = server.data().thirdParty.get("wechat:wx-new-code");
        assertEquals("13800000009", server.data().users.get(account).phone);
        assertEquals(account, Constants.userId);
    }

    /** The register screen from the login screen, with a code sent to the phone. */
    private Activity registerForm(String phone) throws Exception {
        LoginActivity login = loginScreen().get();
        // The register link sits on the password page, so that page is brought up before the tap.
        LaidOut.tap(LaidOut.scrolledTo(page(login, 1).findViewById(R.id.login_register)));
        Intent register = next(login);
        assertEquals(RegisterActivity.class.getName(), screen(register));
        Activity form = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        type(form.getWindow().getDecorView(), R.id.register_phonenum, phone);
        LaidOut.tap(LaidOut.scrolledTo(form.findViewById(R.id.getVerification)));
        // Only waits for the code; each caller then types it, right or wrong.
        codeSentTo(phone);
        type(form.getWindow().getDecorView(), R.id.register_password, "newpass1");
        return form;
    }

    @Test
    public void registerWithTheCodeTheServerSentStoresTheAccount() throws Exception {
        Activity form = registerForm("13800000009");
        LaidOut.tap(LaidOut.scrolledTo(form.findViewById(R.id.userAgreement)));
        // Read from the form's own queue without waiting, since the tap starts the agreement
        // screen directly.
        Intent agreement = shadowOf(form).getNextStartedActivity();
        assertEquals(HtmlWebViewActivity.class.getName(), screen(agreement));
        // The agreement URL is the server base URL plus Constants.agreementPage, passed under
        // param.
        assertEquals(server.baseUrl() + Constants.agreementPage, agreement.getStringExtra("param"));
        type(form.getWindow().getDecorView(), R.id.verificationcode, server.lastCode("13800000009"));
        AppStart.settle(200);
        LaidOut.tap(LaidOut.scrolledTo(form.findViewById(R.id.register_blue)));
        // Up to 50 rounds for the register answer to finish the form.
        for (int i = 0; i < 50 && !form.isFinishing(); i++) AppStart.settle(100);
        assertTrue(form.isFinishing());
        // The form returns the phone in its result intent under phone.
        assertEquals("13800000009", shadowOf(form).getResultIntent().getStringExtra("phone"));
        assertNotNull(server.data().userByPhone("13800000009"));
    }

    @Test
    public void aWrongCodeLeavesTheRegisterFormOpenAndNoAccount() throws Exception {
        Activity form = registerForm("13800000008");
        // Picks a code different from the issued one: 111111 if the server sent 000000, otherwise
        // 000000.
        type(form.getWindow().getDecorView(), R.id.verificationcode, "000000".equals(server.lastCode("13800000008")) ? "111111" : "000000");
        AppStart.settle(200);
        LaidOut.tap(LaidOut.scrolledTo(form.findViewById(R.id.register_blue)));
        // A fixed wait, since a failed register starts nothing that could be polled for.
        AppStart.settle(1500);
        assertFalse(form.isFinishing());
        assertEquals(null, server.data().userByPhone("13800000008"));
    }

    @Test
    public void resetThePasswordByPhoneFromTheLoginScreen() throws Exception {
        LoginActivity login = loginScreen().get();
        View password = page(login, 1);
        type(password, R.id.login_phonenum, "13800000003");
        LaidOut.tap(LaidOut.scrolledTo(password.findViewById(R.id.forgetpw)));
        Intent forget = next(login);
        assertEquals(ForgetPwActivity.class.getName(), screen(forget));
        Activity form = Robolectric.buildActivity(ForgetPwActivity.class, forget).setup().get();
        View root = form.getWindow().getDecorView();
        // The phone typed on the login page comes through prefilled.
        assertEquals("13800000003", ((EditText) root.findViewById(R.id.phone)).getText().toString());
        LaidOut.tap(form.findViewById(R.id.getVerification));
        type(root, R.id.verificationcode, codeSentTo("13800000003"));
        type(root, R.id.password, "newpass1");
        AppStart.settle(200);
        LaidOut.tap(form.findViewById(R.id.submit_blue));
        for (int i = 0; i < 50 && !form.isFinishing(); i++) AppStart.settle(100);
        // The server stores the MD5 of the password, so the expected value is computed the same
        // way.
        assertEquals(MD5Util.md5("newpass1"), server.data().users.get("13800000003").password);
    }

    @Test
    public void aWrongCodeKeepsTheLoggedInUsersStoredPassword() throws Exception {
        LoginActivity login = loginScreen().get();
        View password = page(login, 1);
        type(password, R.id.login_phonenum, "13800000001");
        type(password, R.id.login_password, "123456");
        LaidOut.tap(LaidOut.scrolledTo(password.findViewById(R.id.btn_login)));
        assertLoggedInAs("13800000001", next(login));
        // The password as stored after login, compared again after the failed change.
        String stored = Constants.currentUser.getBasic_info().getPassword();
        // 修改密码 as the user detail screen opens it
        Activity form = Robolectric.buildActivity(ForgetPwActivity.class, ForgetPwActivity.getCallingIntent(app, "修改密码", "13800000001")).setup().get();
        View root = form.getWindow().getDecorView();
        LaidOut.tap(form.findViewById(R.id.getVerification));
        String code = codeSentTo("13800000001");
        // The same mismatch rule as the register test: any code other than the issued one.
        type(root, R.id.verificationcode, "000000".equals(code) ? "111111" : "000000");
        type(root, R.id.password, "newpass1");
        AppStart.settle(200);
        LaidOut.tap(form.findViewById(R.id.submit_blue));
        AppStart.settle(1500);
        assertTrue(shownText(ShadowDialog.getLatestDialog()).contains("验证码错误"));
        assertFalse(form.isFinishing());
        // A wrong code must change nothing: the password is the same in Constants, in the
        // database, and on the server, where it is still the MD5 of 123456.
        assertEquals(stored, Constants.currentUser.getBasic_info().getPassword());
        assertEquals(stored, SqliteDataManager.getInstance(app).getUser().getBasic_info().getPassword());
        assertEquals(MD5Util.md5("123456"), server.data().users.get("13800000001").password);
    }

    @Test
    public void sixQuickTapsOnTheLogoSwitchTheServerForLaterRequests() throws Exception {
        LoginActivity login = loginScreen().get();
        View logo = login.findViewById(R.id.login_logoimage);
        // The test clock starts near zero; a phone has been up for longer than the tap window.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Five taps start nothing; the sixth opens the server picker.
        for (int i = 0; i < 5; i++) LaidOut.tap(logo);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        LaidOut.tap(logo);
        Intent select = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectServerDomainActivity.class.getName(), screen(select));

        // A URL on the same port through localhost, so later requests still reach this test's
        // server.
        String other = "http://localhost:" + server.port() + "/";
        Activity picker = Robolectric.buildActivity(SelectServerDomainActivity.class, select).setup().get();
        View root = picker.getWindow().getDecorView();
        type(root, R.id.server_domain, other);
        type(root, R.id.websocket_domain, "ws://localhost:" + server.port() + "/");
        // Back is how the picker finishes; receiveResult then hands its result code and intent to
        // the login screen.
        picker.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isFinishing());
        shadowOf(login).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After the result, both preference keys hold the picked URLs.
        assertEquals(other, SharedPrefsUtil.getString2(app, "domminName", null));
        assertEquals("ws://localhost:" + server.port() + "/", SharedPrefsUtil.getString2(app, "wsDomainName", null));

        View password = page(login, 1);
        type(password, R.id.login_phonenum, "13800000001");
        type(password, R.id.login_password, "123456");
        LaidOut.tap(LaidOut.scrolledTo(password.findViewById(R.id.btn_login)));
        assertLoggedInAs("13800000001", next(login));
        // currentBaseUrl equal to the picked URL shows the login used the switched server.
        assertEquals(other, Constants.currentBaseUrl);
    }

    @Test
    public void loginMistakesAreToldAndLogNobodyIn() throws Exception {
        LoginActivity login = loginScreen().get();
        View password = page(login, 1);
        // A phone one digit short is caught on the phone, before any request.
        type(password, R.id.login_phonenum, "1380000000");
        type(password, R.id.login_password, "123456");
        LaidOut.tap(LaidOut.scrolledTo(password.findViewById(R.id.btn_login)));
        AppStart.settle(200);
        // The one-button tips dialog: its title, the message and its button, nothing else.
        Dialog tips = ShadowDialog.getLatestDialog();
        // The whole shown text is compared, so any extra visible line in the tips dialog fails the
        // test.
        assertEquals("提示\n" + Constants.invalidPhoneMsg + "\n确定\n", shownText(tips));
        LaidOut.tap(tips.findViewById(R.id.btn_kown));
        assertFalse(tips.isShowing());
        // A wrong password: the server's answer is shown and the login screen stays.
        type(password, R.id.login_phonenum, "13800000001");
        type(password, R.id.login_password, "654321");
        LaidOut.tap(LaidOut.scrolledTo(password.findViewById(R.id.btn_login)));
        // Waits up to 50 rounds for the server's error text to show in the latest dialog.
        for (int i = 0; i < 50 && !shownText(ShadowDialog.getLatestDialog()).contains("密码错误"); i++) AppStart.settle(100);
        assertTrue(shownText(ShadowDialog.getLatestDialog()).contains("密码错误"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The server issued no token to the account.
        assertEquals(null, server.data().users.get("13800000001").token);
        // A login code asked for an unregistered phone: the server says so, and 确定 opens registration.
        View sms = page(login, 0);
        type(sms, R.id.et_phone_num, "13800000007");
        LaidOut.tap(LaidOut.scrolledTo(sms.findViewById(R.id.btn_getVerification)));
        for (int i = 0; i < 50 && !shownText(ShadowDialog.getLatestDialog()).contains("未注册"); i++) AppStart.settle(100);
        Dialog unknown = ShadowDialog.getLatestDialog();
        assertEquals("提示\n该手机号未注册\n确定\n", shownText(unknown));
        LaidOut.tap(unknown.findViewById(R.id.btn_kown));
        // Tapping the dialog's button starts RegisterActivity from the login screen.
        assertEquals(RegisterActivity.class.getName(), screen(next(login)));
    }

    @Test
    public void theLoginScreenALogoutOpensKeepsTheFirstOpenFlag() throws Exception {
        // The guide not yet seen: the login screen a logout opens keeps it to be shown.
        SharedPrefsUtil.saveBoolean(app, "first_open_new", true);
        // Built without an intent and without the launcher or guide, as a logout opens it.
        Robolectric.buildActivity(LoginActivity.class).setup();
        AppStart.settle(200);
        // Read with false as the default, so true means the flag was kept rather than missing.
        assertTrue(SharedPrefsUtil.getBoolean2(app, "first_open_new", false));
    }
}
