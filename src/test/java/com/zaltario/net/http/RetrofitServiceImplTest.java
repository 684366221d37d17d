/*
 * Each test starts an in-process BackendServer on a fresh port and points Constants.currentBaseUrl
 * at it. A call on the RetrofitServiceImpl singleton is handed an Outcome, and Outcome.await pumps
 * the main looper until the answer or error arrives. Return codes are compared as strings: "0" for
 * success, and "100", "103", "200" and "400" for the refusals each test provokes. The server's
 * lastCode gives the tests the verification codes they could not otherwise receive.
 */
package com.zaltario.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import backend.BackendServer;

import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.elmeto.model.VertifyEntity;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The account calls of RetrofitServiceImpl, sent through RetrofitHelper, OkHttp and the app's Gson
 * converter to the backend stand-in started in process, and their answers as the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitServiceImplTest {

    private BackendServer server;
    private RetrofitServiceImpl impl;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl reports the address actually bound.
        server = BackendServer.start(0);
        // Set before any call, since the port, and so the URL, differs from one test to the next.
        Constants.currentBaseUrl = server.baseUrl();
        Context context = RuntimeEnvironment.getApplication();
        impl = RetrofitServiceImpl.getInstance(context);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Collects what an observer receives, delivered on the main looper. */
    static final class Outcome<T> implements Observer<T> {
        /**
         * Only the last onNext is kept; after an error it stays null.
         */
        T value;
        Throwable error;
        /**
         * Set by onError as well as onComplete, so await also ends on failure.
         */
        boolean done;

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
        }

        @Override
        public void onComplete() {
            done = true;
        }

        /**
         * Polls every 10 ms and idles the main looper each round, because answers are delivered on
         * the main thread and Robolectric only runs those posts when idled. The final idle flushes
         * a post made just as done turned true. On timeout the assert fails with "no answer in
         * time".
         */
        Outcome<T> await(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            ShadowLooper.idleMainLooper();
            assertTrue("no answer in time", done);
            return this;
        }
    }

    /**
     * Returns the result's value, so a call that errored yields null here.
     */
    private Result<UserEntityNew> login(String user, String password) throws InterruptedException {
        Outcome<Result<UserEntityNew>> o = new Outcome<>();
        impl.login(o, user, password, Constants.userAgent, "device-1");
        return o.await(5000).value;
    }

    @Test
    public void loginByPasswordThenByTokenAndUserInfo() throws Exception {
        // A wrong password is not an error: the call completes with code "200" and no data. An
        // unknown account gets the same code.
        Result<UserEntityNew> bad = login("13800000001", "wrong");
        assertEquals("200", bad.getReturncode());
        assertNull(bad.getData());
        assertEquals("200", login("13999999999", "123456").getReturncode());

        // The server accepts the MD5 of the password here and the plain password in the later
        // login, and both give a token.
        Result<UserEntityNew> ok = login("13800000001", com.common.utils.MD5Util.md5("123456"));
        assertEquals("0", ok.getReturncode());
        UserEntityNew user = ok.getData();
        assertEquals("13800000001", user.getBasic_info().getUserAccount());
        // 100 is this account's level limit; compare the 20 of the free level below.
        assertEquals(100, user.getLv_info().getItem_max());
        String token = user.getToken();
        assertNotNull(token);

        Outcome<Result<UserEntityNew>> byToken = new Outcome<>();
        impl.loginByToken(byToken, "13800000001", token, "device-1");
        assertEquals("0", byToken.await(5000).value.getReturncode());

        Outcome<Result<UserEntityNew>> info = new Outcome<>();
        impl.fetchUserInfo(info, "13800000001", token);
        assertEquals("示例用户", info.await(5000).value.getData().getBasic_info().getNickname());

        // A new login replaces the session: the old token now gets the forced-logout code.
        assertNotEquals(token, login("13800000001", "123456").getData().getToken());
        // Once a newer login has replaced the session, the first token gets "400".
        Outcome<Result<UserEntityNew>> stale = new Outcome<>();
        impl.loginByToken(stale, "13800000001", token, "device-1");
        assertEquals("400", stale.await(5000).value.getReturncode());
    }

    @Test
    public void registerWithCodeThenChangePassword() throws Exception {
        String phone = "13912345678";
        Outcome<Result<VertifyEntity>> sent = new Outcome<>();
        impl.verifyCode(sent, phone, "message", "1");
        // The id from sending a code must be passed back with that code; lastCode reads the code
        // the server generated.
        String id = sent.await(5000).value.getData().getId();
        String code = server.lastCode(phone);

        Outcome<Result<UserEntityNew>> wrong = new Outcome<>();
        // Picks a code guaranteed to differ from the real one ("111111" when the real one is
        // "000000", else "000000"), which gets "100".
        impl.register(wrong, phone, "pw1", "000000".equals(code) ? "111111" : "000000", Constants.userAgent, id, "", "d");
        assertEquals("100", wrong.await(5000).value.getReturncode());

        Outcome<Result<UserEntityNew>> reg = new Outcome<>();
        impl.register(reg, phone, "pw1", code, Constants.userAgent, id, "", "d");
        Result<UserEntityNew> r = reg.await(5000).value;
        assertEquals("0", r.getReturncode());
        String token = r.getData().getToken();

        // The phone is taken now.
        Outcome<Result<VertifyEntity>> again = new Outcome<>();
        impl.verifyCode(again, phone, "message", "1");
        // Asking for a code for a phone that is already registered gets "103".
        assertEquals("103", again.await(5000).value.getReturncode());

        Outcome<Result<UserEntityNew>> badOld = new Outcome<>();
        impl.updatePasswordByPassword(badOld, phone, token, "nope", "pw2");
        assertEquals("100", badOld.await(5000).value.getReturncode());
        Outcome<Result<UserEntityNew>> changed = new Outcome<>();
        impl.updatePasswordByPassword(changed, phone, token, "pw1", "pw2");
        assertEquals("0", changed.await(5000).value.getReturncode());
        // After the change the old password is refused with "200" and the new one accepted.
        assertEquals("200", login(phone, "pw1").getReturncode());
        assertEquals("0", login(phone, "pw2").getReturncode());
    }

    @Test
    public void wechatLoginAsksForAPhoneOnceThenLogsIn() throws Exception {
        Outcome<Result<UserEntityNew>> first = new Outcome<>();
        impl.loginByOtherMethod(first, "wx-new-code", "wechat", Constants.userAgent, "微信用户", null, "d");
        // An unknown WeChat code gets "100": no account is bound to it yet.
        assertEquals("100", first.await(5000).value.getReturncode());

        Outcome<Result<VertifyEntity>> sent = new Outcome<>();
        impl.fetchVerifyCode(sent, "13800000002", "message", "0");
        String id = sent.await(5000).value.getData().getId();
        Outcome<Result<UserEntityNew>> bound = new Outcome<>();
        impl.addUserPhoneByOtherMethod(bound, "wechat", "wx-new-code", "13800000002", id, server.lastCode("13800000002"),
                Constants.userAgent, "", "", "d");
        Result<UserEntityNew> b = bound.await(5000).value;
        assertEquals("0", b.getReturncode());
        assertEquals("13800000002", b.getData().getBasic_info().getUserAccount());

        Outcome<Result<UserEntityNew>> again = new Outcome<>();
        // After binding, the same WeChat code logs into the phone's account.
        impl.loginByOtherMethod(again, "wx-new-code", "wechat", Constants.userAgent, "微信用户", null, "d");
        assertEquals("13800000002", again.await(5000).value.getData().getBasic_info().getUserAccount());
    }

    @Test
    public void passwordResetBySmsCodeWorksOnce() throws Exception {
        Outcome<Result<VertifyEntity>> sent = new Outcome<>();
        impl.verifyCode(sent, "13800000003", "voice", "0");
        String id = sent.await(5000).value.getData().getId();
        String code = server.lastCode("13800000003");
        // resetPassword answers with an untyped Result.
        Outcome<Result> reset = new Outcome<>();
        impl.resetPassword(reset, "13800000003", code, "newpw", id);
        assertEquals("0", reset.await(5000).value.getReturncode());
        Outcome<Result> reused = new Outcome<>();
        impl.resetPassword(reused, "13800000003", code, "other", id);
        // The same id and code a second time get "100": a code works only once.
        assertEquals("100", reused.await(5000).value.getReturncode());
        assertEquals("0", login("13800000003", "newpw").getReturncode());
        // The level ended on its end date: the account reads as the free level.
        assertEquals(20, login("13800000003", "newpw").getData().getLv_info().getItem_max());
    }

    @Test
    public void failedCallIsRetried() throws Exception {
        // The server fails the next request; the longer 10 s wait leaves room for the pause before
        // the retry.
        server.failNext(1);
        Outcome<Result<UserEntityNew>> o = new Outcome<>();
        impl.login(o, "13800000002", "123456", Constants.userAgent, "device-1");
        assertEquals("0", o.await(10000).value.getReturncode());
    }

    @Test
    public void anImageIsTurnedIntoABitmapOffTheMainThread() throws Exception {
        final Thread[] converting = new Thread[1];
        Outcome<Bitmap> o = new Outcome<>();
        // The converter records the thread it runs on; it decodes the image body served at
        // images/ad_spring.png.
        impl.fetchBitmap(body -> {
            converting[0] = Thread.currentThread();
            return BitmapFactory.decodeStream(body.byteStream());
        }, o, server.baseUrl() + "images/ad_spring.png");
        assertNotNull(o.await(5000).value);
        // The decode must not have run on the main looper's thread.
        assertNotEquals(Looper.getMainLooper().getThread(), converting[0]);
    }
}
