/*
 * Activity that receives callbacks from the WeChat SDK. onCreate builds an IWXAPI with one of two
 * app ids, chosen by an application flag, and hands it the launching intent with this activity as
 * handler, so the SDK calls onReq or onResp. onReq relays the extra info of a message shown from
 * WeChat to the app through a view intent. onResp passes an auth token on to LoginActivity, or
 * shows a toast for a share result or a failed send. Most handled paths call finish, so the
 * activity closes once it has dispatched.
 */
package com.lornevan.edr.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import application.EDRApplication;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.LoginActivity;

/**
 * 处理微信操作回调
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    private Context context;
    /**
     * Null until an authorization response arrives in onResp.
     */
    private String accessToken = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (EDRApplication.getInstance().useSecondaryWxAppId) {
            wxApi = WXAPIFactory.createWXAPI(this, Constants.wxAppIdSecondary);
        }else {
            wxApi = WXAPIFactory.createWXAPI(this, Constants.wxAppId);
        }
        // The SDK reads the intent and calls back onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReq(BaseReq baseReq) {

        // Request types other than 4 are ignored and do not finish the activity.
        switch (baseReq.getType()) {
            // message shown from WeChat
            case 4: {
                ShowMessageFromWX.Req wxReq = (ShowMessageFromWX.Req) baseReq;
                // Only a message carrying a WXAppExtendObject is relayed; any other media type
                // just finishes this activity.
                if (wxReq.message == null || !(wxReq.message.mediaObject instanceof WXAppExtendObject)) {
                    finish();
                    break;
                }
                WXAppExtendObject wxAppExtendObject = (WXAppExtendObject) wxReq.message.mediaObject;
                String inject = wxAppExtendObject.extInfo;
                Uri injectSchemes = Uri.parse(getPackageName() + "://startType=SHAREINJECT&data=" + inject);
                Intent intent = new Intent(Intent.ACTION_VIEW, injectSchemes);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            }
            default:
                break;

        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // In the WeChat SDK's error codes, 0 is success, -2 a user cancel and -4 a denial.
        switch (resp.errCode) {
            case 0:
                // A successful response of a type other than 1 or 2 matches no case, and the
                // activity stays open.
                switch (resp.getType()) {
                    // authorization response
                    case 1:
                        accessToken=((SendAuth.Resp) resp).token;
                        Intent intent=new Intent();
                        // The key is the string "accessTocken" as spelled here; the reader of the
                        // extra must use the same string.
                        intent.putExtra("accessTocken",accessToken);
                        intent.putExtra("type","wechat");
                        intent.setClass(ViewManager.getInstance().getCurrentActivity(), LoginActivity.class);
                        // Started from the current activity tracked by ViewManager, not from this
                        // one, which is finished right after.
                        ViewManager.getInstance().getCurrentActivity().startActivity(intent);
                        finish();
                        break;
                    // share response
                    case 2:
                        EDRApplication.getInstance().toastUtils.showToast("微信分享成功");
                        finish();
                        break;
                }
                break;
            case -2:
               EDRApplication.getInstance().toastUtils.showToast("发送取消");
                finish();
                break;
            case -4:
                EDRApplication.getInstance().toastUtils.showToast("发送被拒绝");
                finish();
                break;
            default:
                // The raw code is shown; for example, errCode -3 gives 发送返回code -3.
                EDRApplication.getInstance().toastUtils.showToast("发送返回code " + resp.errCode);
                finish();
                break;
        }
    }
}
