// Stand-in for the Huawei HMS agent (HMSAgent sources that the project kept in
// com.zaltario.pushservice.huawei, over Huawei Mobile Services, which are not rebuilt here):
// connect and getToken answer as HMS would on a Huawei phone, with success (0), on the main
// thread after the call returns. No token is delivered, as no push service runs here.
package com.zaltario.pushservice.huawei;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaltario.pushservice.huawei.common.handler.ConnectHandler;
import com.zaltario.pushservice.huawei.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** Result code of a call that succeeded. */
    public static final int SUCCESS = 0;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onConnect(SUCCESS);
                }
            }
        });
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(final GetTokenHandler handler) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.onResult(SUCCESS);
                    }
                }
            });
        }
    }
}
