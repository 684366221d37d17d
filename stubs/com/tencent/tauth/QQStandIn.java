// Part of the stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect): what the QQ
// app would answer. There is no QQ here, so each request is answered at once (on the main thread,
// after the call returns) from a setting, SharedPreferences "qq_standin":
// "result" ("complete" by default, or "cancel" / "error"), "openid", "access_token", "expires_in"
// (seconds), "nickname", "figureurl_2" (defaults "qq-standin-openid", "qq-standin-access-token",
// "7776000", "QQ用户", "").
package com.tencent.tauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class QQStandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private QQStandIn() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
    }

    /** The sign-in answer. */
    static JSONObject loginAnswer(Context context) {
        SharedPreferences prefs = prefs(context);
        try {
            JSONObject json = new JSONObject();
            json.put("ret", 0);
            json.put("openid", prefs.getString("openid", "qq-standin-openid"));
            json.put("access_token", prefs.getString("access_token", "qq-standin-access-token"));
            json.put("pay_token", "");
            json.put("expires_in", prefs.getString("expires_in", "7776000"));
            json.put("msg", "");
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user-profile answer. */
    public static JSONObject userInfoAnswer(Context context) {
        SharedPreferences prefs = prefs(context);
        try {
            JSONObject json = new JSONObject();
            json.put("ret", 0);
            json.put("msg", "");
            json.put("nickname", prefs.getString("nickname", "QQ用户"));
            json.put("figureurl_2", prefs.getString("figureurl_2", ""));
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain done answer (as for a share). */
    static JSONObject doneAnswer() {
        try {
            return new JSONObject().put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the listener later on the main thread, as the setting says the request ended. */
    public static void answer(Context context, final IUiListener listener, final JSONObject done) {
        final String result = prefs(context).getString("result", "complete");
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if ("cancel".equals(result)) {
                    listener.onCancel();
                } else if ("error".equals(result)) {
                    listener.onError(new UiError(-6, "QQ stand-in error", null));
                } else {
                    listener.onComplete(done);
                }
            }
        });
    }
}
