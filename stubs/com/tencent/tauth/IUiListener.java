// Stand-in for com.tencent.tauth.IUiListener (QQ open SDK): how a QQ request ends.
package com.tencent.tauth;

public interface IUiListener {
    /** Done; response is QQ's JSONObject answer. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
