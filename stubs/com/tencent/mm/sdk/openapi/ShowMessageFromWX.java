// Stand-in for com.tencent.mm.sdk.openapi.ShowMessageFromWX (old WeChat SDK): WeChat asks the app
// to show a message (a shared app message the user opened).
package com.tencent.mm.sdk.openapi;

public final class ShowMessageFromWX {
    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}
