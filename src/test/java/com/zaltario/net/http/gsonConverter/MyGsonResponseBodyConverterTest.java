/*
 * Checks that the converter from MyGsonConverterFactory still returns a parsed
 * Result<UserEntityNew> when the returncode triggers a side effect. setUp builds the converter for
 * that type, registers an activity with ViewManager and clears the static apk fields in Constants.
 * The convert helper wraps a JSON string in an OkHttp body, and the test idles the main looper
 * before looking for the toast, because the toast only appears once the looper runs.
 */
package com.zaltario.net.http.gsonConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import com.elmeto.model.Result;
import com.elmeto.model.UserEntityNew;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Converter;

/**
 * The app's response converter: every answer is still parsed into the declared type, and the
 * upgrade codes and the server-error code have their side effects on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGsonResponseBodyConverterTest {

    /**
     * Typed with a wildcard by Retrofit's Converter API, so convert casts its result back.
     */
    private Converter<ResponseBody, ?> converter;
    private Activity activity;

    @Before
    public void setUp() {
        Type type = new TypeToken<Result<UserEntityNew>>() { }.getType();
        // Only the type matters here: an empty annotation array and a null Retrofit are passed.
        converter = MyGsonConverterFactory.create(new Gson()).responseBodyConverter(type, new java.lang.annotation.Annotation[0], null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewManager.getInstance().addActivity(activity);
        // The apk fields are static and other tests write them, so they are cleared before each
        // test.
        Constants.apkUrl = null;
        Constants.apkSize = null;
    }

    @After
    public void tearDown() {
        ViewManager.getInstance().removeActivity(activity);
    }

    @SuppressWarnings("unchecked")
    private Result<UserEntityNew> convert(String json) throws Exception {
        // The body is labelled as UTF-8 JSON, so the Chinese info text decodes intact.
        return (Result<UserEntityNew>) converter.convert(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), json));
    }

    @Test
    public void serverErrorIsToldAndLoginAnswersStillParse() throws Exception {
        // The returncode is still parsed as the JSON string, whose text matches the int constant's
        // String.valueOf.
        Result<UserEntityNew> err = convert("{\"returncode\":\"" + Constants.codeServerError + "\",\"info\":\"服务器繁忙\",\"data\":null}");
        assertEquals(String.valueOf(Constants.codeServerError), err.getReturncode());
        // Runs what was posted to the main thread; the toast is only recorded after this.
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowToast.getLatestToast());

        // A nested answer: the token and the lv_info.item_max of 100 must come through the same
        // converter unchanged.
        Result<UserEntityNew> ok = convert("{\"returncode\":\"0\",\"info\":\"成功\",\"data\":{\"token\":\"t1\","
                + "\"basic_info\":{\"userAccount\":\"13800000001\"},\"lv_info\":{\"item_max\":100}}}");
        assertEquals("t1", ok.getData().getToken());
        assertEquals(100, ok.getData().getLv_info().getItem_max());
    }
}
