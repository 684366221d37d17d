// Stand-in for the Huawei HMS agent's ConnectHandler (HMSAgent sources that the project kept in
// com.zaltario.pushservice.huawei; Huawei push is not rebuilt here).
package com.zaltario.pushservice.huawei.common.handler;

public interface ConnectHandler {
    /** rst: 0 when connected to HMS. */
    void onConnect(int rst);
}
