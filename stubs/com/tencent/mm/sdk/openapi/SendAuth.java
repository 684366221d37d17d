// Stand-in for com.tencent.mm.sdk.openapi.SendAuth (old WeChat SDK): sign in with WeChat.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }

        @Override
        void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(WXApiStandIn.KEY_STATE, state);
        }
    }

    public static class Resp extends BaseResp {
        /** The sign-in token for the app's server. */
        public String token;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }
}
