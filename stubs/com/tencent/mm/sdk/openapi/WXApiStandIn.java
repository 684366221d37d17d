// Part of the stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): the IWXAPI that
// answers as the WeChat app would. There is no WeChat here, so sendReq starts the app's own
// <package>.wxapi.WXEntryActivity at once with WeChat's answer in the intent, and handleIntent
// there turns it into the BaseResp (or, for a message opened from WeChat, the BaseReq).
// The answer comes from a setting, SharedPreferences "wechat_standin": "err_code" (int, 0 = done,
// -2 = cancelled, -4 = refused; default 0) and "token" (the sign-in token; default
// "wechat-standin-token"). WeChat counts as installed and recent enough.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

final class WXApiStandIn implements IWXAPI {
    static final String PREFS = "wechat_standin";
    static final String KEY_TYPE = "_wxapi_command_type";
    static final String KEY_TRANSACTION = "_wxapi_transaction";
    static final String KEY_STATE = "_wxapi_sendauth_state";
    static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String KEY_TOKEN = "_wxapi_sendauth_resp_token";
    static final String KEY_EXT_INFO = "_wxapi_showmessage_extinfo";

    private final Context mContext;
    private final String mAppId;

    WXApiStandIn(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Bundle answer = new Bundle();
        req.toBundle(answer);
        answer.putInt(KEY_ERR_CODE, prefs.getInt("err_code", 0));
        if (req instanceof SendAuth.Req) {
            answer.putString(KEY_TOKEN, prefs.getString("token", "wechat-standin-token"));
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXEntryActivity"));
        intent.putExtras(answer);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(KEY_TYPE)) {
            return false;
        }
        int type = intent.getIntExtra(KEY_TYPE, 0);
        String transaction = intent.getStringExtra(KEY_TRANSACTION);
        if (type == 4) {
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
            req.transaction = transaction;
            req.message = new WXMediaMessage(new WXAppExtendObject(intent.getStringExtra(KEY_EXT_INFO)));
            handler.onReq(req);
            return true;
        }
        BaseResp resp;
        if (type == 1) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.token = intent.getStringExtra(KEY_TOKEN);
            auth.state = intent.getStringExtra(KEY_STATE);
            resp = auth;
        } else if (type == 2) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra(KEY_ERR_CODE, 0);
        resp.transaction = transaction;
        handler.onResp(resp);
        return true;
    }
}
