// Stand-in for com.tencent.mm.sdk.openapi.BaseReq (old WeChat SDK): a request to or from WeChat.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    /** 1 = sign-in, 2 = send a message to WeChat, 4 = a message shown from WeChat. */
    public abstract int getType();

    void toBundle(Bundle bundle) {
        bundle.putInt(WXApiStandIn.KEY_TYPE, getType());
        bundle.putString(WXApiStandIn.KEY_TRANSACTION, transaction);
    }
}
