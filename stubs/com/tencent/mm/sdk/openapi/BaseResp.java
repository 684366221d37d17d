// Stand-in for com.tencent.mm.sdk.openapi.BaseResp (old WeChat SDK): WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    /** 0 = done, -2 = cancelled by the user, -4 = refused. */
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
