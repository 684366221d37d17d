// Stand-in for com.tencent.tauth.Tencent (QQ open SDK), which is not served: sign-in and share
// with QQ, answered as the QQ app would (see QQStandIn for the answers and their setting).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** Request codes of QQ's sign-in and share screens. */
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    /** The intent extra holding QQ's JSON answer. */
    public static final String KEY_RESPONSE = "key_response";

    private final Context mContext;
    private final QQToken mToken;

    private Tencent(String appId, Context context) {
        mContext = context.getApplicationContext();
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Signs in; the listener gets QQ's answer (openid, access_token, expires_in). */
    public int login(Activity activity, String scope, IUiListener listener) {
        QQStandIn.answer(mContext, listener, QQStandIn.loginAnswer(mContext));
        return 0;
    }

    /** Shares the page the params describe; the listener gets QQ's answer. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        QQStandIn.answer(mContext, listener, QQStandIn.doneAnswer());
    }

    /**
     * Hands an activity result of a QQ screen to the listener: the JSON answer in extra
     * "key_response", or a cancel. Returns false for other request codes.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(KEY_RESPONSE) == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", data.getStringExtra(KEY_RESPONSE)));
        }
        return true;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
