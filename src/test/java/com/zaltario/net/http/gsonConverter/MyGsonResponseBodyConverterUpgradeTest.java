/*
 * Feeds upgrade answers through a MyGsonResponseBodyConverter and checks which dialog, if any,
 * appears on the registered activity. setUp pins Constants.appVersion to "3.2.0" so that "3.3.0"
 * is newer, "3.2.0" equal and "3.1.9" older. It also clears Constants.apkUrl and calls
 * EDRInitService.startInit. Each convert call idles the main looper before returning, so a dialog
 * posted during parsing is already shown when the test looks. tearDown dismisses the latest dialog
 * and restores the saved appVersion, because both the dialog and Constants outlive a test.
 */
package com.zaltario.net.http.gsonConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EDRInitService;
import com.zaltario.view.Dialog.ForceUpgradeAppDialog;
import com.zaltario.view.Dialog.MgNewVersionDiaglog;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The upgrade choice every response goes through: returncode codeForceUpgrade (forced) or codeOptionalUpgrade
 * (optional) with a newer data.version offers the upgrade on the current screen, through
 * EDRInitService.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGsonResponseBodyConverterUpgradeTest {

    private Activity activity;
    /**
     * The real value of the static Constants.appVersion, put back in tearDown.
     */
    private String appVersion;

    @Before
    public void setUp() {
        appVersion = Constants.appVersion;
        Constants.appVersion = "3.2.0";
        // Cleared so the no-upgrade test can prove the answer left it untouched.
        Constants.apkUrl = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewManager.getInstance().addActivity(activity);
        // Starts the session in which an optional offer, once closed, stays closed; the second
        // test calls it again to begin a new one.
        EDRInitService.getInstance().startInit();
    }

    @After
    public void tearDown() {
        // Dismissed so a dialog left showing does not carry over into the next test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        ViewManager.getInstance().removeActivity(activity);
        Constants.appVersion = appVersion;
    }

    private Result convert(String json) throws Exception {
        Gson gson = new Gson();
        // Built directly for the raw Result type, without the factory.
        MyGsonResponseBodyConverter<Result> converter = new MyGsonResponseBodyConverter<>(gson,
                gson.getAdapter(TypeToken.get(Result.class)));
        Result result = converter.convert(ResponseBody.create(MediaType.parse("application/json"), json));
        // Lets the dialog that was posted during parsing show before the caller's asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * An answer with the given code and version, plus the url and size the forced case stores.
     */
    private static String upgrade(int code, String version) {
        return "{\"returncode\":\"" + code + "\",\"info\":\"新功能\",\"data\":{\"version\":\"" + version
                + "\",\"url\":\"apk/edr.apk\",\"size\":\"12.6M\"}}";
    }

    @Test
    public void aForcedNewerVersionShowsTheDialogThatCannotBeClosed() throws Exception {
        Result result = convert(upgrade(Constants.codeForceUpgrade, "3.3.0"));

        assertEquals(String.valueOf(Constants.codeForceUpgrade), result.getReturncode());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForceUpgradeAppDialog);
        assertTrue(dialog.isShowing());
        // A forced upgrade can be closed neither by cancelling nor through the close icon, which
        // is hidden.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());
        // The url and size from data are copied into the static Constants fields.
        assertEquals("apk/edr.apk", Constants.apkUrl);
        assertEquals("12.6M", Constants.apkSize);
    }

    @Test
    public void anOptionalUpgradeClosedOnceIsNotOfferedAgainThisSession() throws Exception {
        convert(upgrade(Constants.codeOptionalUpgrade, "3.3.0"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MgNewVersionDiaglog);
        // Closing marks the optional offer as declined for the current session.
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());

        convert(upgrade(Constants.codeOptionalUpgrade, "3.3.0"));
        // The same offer again: no dialog is showing afterwards.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The main screen starting again begins a new session.
        EDRInitService.getInstance().startInit();
        convert(upgrade(Constants.codeOptionalUpgrade, "3.3.0"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noUpgradeIsOfferedForTheSameOrAnOlderVersion() throws Exception {
        // Neither an equal version with the forced code nor an older one with the optional code
        // opens anything.
        convert(upgrade(Constants.codeForceUpgrade, "3.2.0"));
        convert(upgrade(Constants.codeOptionalUpgrade, "3.1.9"));
        assertNull(ShadowDialog.getLatestDialog());
        // apkUrl stays null, so nothing was read from data when the version was not newer.
        assertNull(Constants.apkUrl);
    }
}
