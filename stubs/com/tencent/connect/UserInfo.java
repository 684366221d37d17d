// Stand-in for com.tencent.connect.UserInfo (QQ open SDK): the signed-in user's QQ profile,
// answered as QQ would (nickname, figureurl_2; see com.tencent.tauth.QQStandIn).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQStandIn;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final Context mContext;
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mContext = context.getApplicationContext();
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (mToken == null || mToken.getOpenId() == null || mToken.getAccessToken() == null) {
            listener.onError(new UiError(-1, "not signed in", null));
            return;
        }
        QQStandIn.answer(mContext, listener, QQStandIn.userInfoAnswer(mContext));
    }
}
