// Stand-in for com.tencent.mm.sdk.openapi.WXAppExtendObject (old WeChat SDK): app data carried by
// a message (extInfo is the app's own string).
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
