package com.zaltario.utils;

import android.content.Context;
import android.net.Uri;

import com.common.utils.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

/**
 * The server every request and page uses is Constants.currentBaseUrl (currentWsUrl for the
 * push socket), read at start from the "domminName" ("wsDomainName") setting with the defaults
 * of Constants, the way LaunchActivity reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

    private void readSettingAsLaunchActivity(Context context, boolean isDebug) {
        Constants.currentBaseUrl = SharedPrefsUtil.getString2(context, "domminName", Constants.appBaseUrl);
        Constants.currentWsUrl = SharedPrefsUtil.getString2(context, "wsDomainName", Constants.testWebSocketUrl);
        if (isDebug) {
            Constants.currentBaseUrl = SharedPrefsUtil.getString2(context, "domminName", Constants.devBaseUrl);
            Constants.currentWsUrl = SharedPrefsUtil.getString2(context, "wsDomainName", Constants.devWebSocketUrl);
        }
    }

    @Test
    public void withoutSettingTheServersAreOnThisMachine() {
        Context context = RuntimeEnvironment.getApplication();
        readSettingAsLaunchActivity(context, false);
        Uri api = Uri.parse(Constants.currentBaseUrl);
        Uri ws = Uri.parse(Constants.currentWsUrl);
        assertEquals("127.0.0.1", api.getHost());
        assertEquals(8089, api.getPort());
        assertEquals("ws", ws.getScheme());
        assertEquals("127.0.0.1", ws.getHost());
        // Pages are joined to the base: it ends with the path separator.
        assertEquals("http://127.0.0.1:8089/newsDetail.html?", Constants.currentBaseUrl + Constants.newsDetailPage);

        readSettingAsLaunchActivity(context, true);
        assertEquals("localhost", Uri.parse(Constants.currentBaseUrl).getHost());
        assertEquals(8089, Uri.parse(Constants.currentBaseUrl).getPort());

        // The server picker pairs its entries by index, so the defaults it lists must differ.
        assertEquals(4, new HashSet<>(Arrays.asList(Constants.appBaseUrl, Constants.devBaseUrl,
                Constants.hwyBaseUrl, Constants.testBaseUrl)).size());
        assertEquals(2, new HashSet<>(Arrays.asList(Constants.testWebSocketUrl, Constants.devWebSocketUrl)).size());
    }

    @Test
    public void theStoredServerWinsInReleaseAndDebugBuilds() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.saveString(context, "domminName", "http://localhost:9100/");
        SharedPrefsUtil.saveString(context, "wsDomainName", "ws://localhost:9101/");
        readSettingAsLaunchActivity(context, false);
        assertEquals("http://localhost:9100/", Constants.currentBaseUrl);
        assertEquals("ws://localhost:9101/", Constants.currentWsUrl);
        readSettingAsLaunchActivity(context, true);
        assertEquals("http://localhost:9100/", Constants.currentBaseUrl);
        assertEquals("ws://localhost:9101/", Constants.currentWsUrl);
    }
}
