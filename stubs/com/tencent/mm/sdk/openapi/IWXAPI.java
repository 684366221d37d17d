// Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (old WeChat SDK).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Hands the request to WeChat; its answer comes back to the app's WXEntryActivity. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer (or request) from the intent WXEntryActivity was started with. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
