// Stand-in for the Huawei HMS agent's GetTokenHandler (HMSAgent sources that the project kept in
// com.zaltario.pushservice.huawei; Huawei push is not rebuilt here).
package com.zaltario.pushservice.huawei.push.handler;

public interface GetTokenHandler {
    /** rtn: 0 when the token request was accepted (the token itself comes by the push receiver). */
    void onResult(int rtn);
}
