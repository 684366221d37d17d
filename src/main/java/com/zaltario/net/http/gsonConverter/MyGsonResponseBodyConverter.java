/*
 * Decodes Retrofit response bodies with Gson after first inspecting the envelope for app-wide
 * signals. The body is read once into a string. If it is a JSON object, an upgrade return code
 * with a newer version stores the download URL and size in Constants and shows the upgrade dialog.
 * A server-error code shows its info as a toast. Both are posted to the current activity's UI
 * thread. Whatever the code, the same string is then parsed into the target type, so these side
 * effects never replace the normal result.
 */
package com.zaltario.net.http.gsonConverter;

import android.app.Activity;
import android.text.TextUtils;

import application.EDRApplication;

import com.common.utils.Functions;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EDRInitService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final String TAG = "MyGsonResponseBodyConverter";
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MyGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public T convert(ResponseBody value) throws IOException {
        // string() consumes the whole body, so the body cannot be read again below; the text is
        // turned back into a stream for the adapter instead.
        String json = value.string();
        if (!TextUtils.isEmpty(json)) {
            try {
                // A body that is not a JSON object, such as an array, throws JSONException here;
                // it is only printed, and decoding continues.
                JSONObject jsonObject = new JSONObject(json);
                //解析最外层返回的状态码
                final String returnCode = jsonObject.optString("returncode");
                final String info = jsonObject.optString("info");
                final JSONObject jsonData = jsonObject.optJSONObject("data");
                //app升级，区分强制、非强制
                if (returnCode.equals(String.valueOf(Constants.codeForceUpgrade)) || returnCode.equals(String.valueOf(Constants.codeOptionalUpgrade))) {
                    if (jsonData != null) {
                        final String version = jsonData.optString("version");
                        // Only a server version for which compareVersion returns 1 triggers the
                        // dialog; otherwise the upgrade code has no effect.
                        if (Functions.compareVersion(version, Constants.appVersion) == 1) {
                            Constants.apkUrl = jsonData.optString("url");
                            Constants.apkSize = jsonData.optString("size");
                            //判断APP版本
                            Activity mActivity = ViewManager.getInstance().getCurrentActivity();
                            // With no current activity the dialog is skipped, though apkUrl and
                            // apkSize stay set.
                            if (null != mActivity) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Third argument: true for codeForceUpgrade, false for
                                        // codeOptionalUpgrade.
                                        EDRInitService.getInstance().showForceUpgradeDialog(info,version,returnCode.equals(String.valueOf(Constants.codeForceUpgrade)) ? true: returnCode.equals(String.valueOf(Constants.codeOptionalUpgrade))? false:false);
                                    }
                                });
                            }
                        }
                    }
                }else if(returnCode.equals(String.valueOf(Constants.codeServerError))){
                    Activity mActivity = ViewManager.getInstance().getCurrentActivity();
                    if (null != mActivity) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EDRApplication.getInstance().toastUtils.showToastWithDuration(info, 6000);
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MediaType contentType = value.contentType();
        Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
        // getBytes(charset) encodes with the same charset that the reader decodes with, so the
        // two always agree.
        InputStream inputStream = new ByteArrayInputStream(json.getBytes(charset));
        InputStreamReader isr = new InputStreamReader(inputStream,charset);
        JsonReader jsonReader = gson.newJsonReader(isr);
        try {
            return adapter.read(jsonReader);
        } finally {
            // Closes the body whether the adapter returns a value or throws.
            value.close();
        }
    }
}
