package com.quanevan.tyty.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quanevan.course.app.activity.InitActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.CalculatorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.nio.file.Files;

import download.DownloadConstants;

/** The update of the app: a version the startup info requires forces an update; a finished download is installed. */
public class AppUpdateTest extends JobTest {
    /** The startup reply requires 9.0.0: the login screen the launcher opens shows the update, which offers no way on. */
    private Dialog requiredUpdateDialog() throws Exception {
        String base = AppGlobals.serviceUrls.UserServiceBaseUrl;
        String apkUrl = base.substring(0, base.indexOf("/user/")) + "/app/school-9.0.0.apk";
        reply("user/services/rest/user/Startup", "{\"code\":0,\"appVersion\":\"9.0.0\",\"appVersionOption\":\"9.0.0\",\"androidInsideRealVersion\":\"9.0.0\","
                + "\"downloadUrl\":\"" + apkUrl + "\",\"appVersionDesc\":\"Faster lessons\"}");
        Intent toLogin = nextScreen(Robolectric.buildActivity(InitActivity.class).setup().get());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> login = (Class<? extends Activity>) Class.forName(toLogin.getComponent().getClassName());
        Robolectric.buildActivity(login, toLogin).setup();
        Dialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull("no update dialog for a required version", dialog);
        String texts = ViewFinder.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains("9.0.0") && texts.contains("Faster lessons"));
        // a required update offers no "later", only the download or leaving the app
        assertNotNull(texts, ViewFinder.withText(dialog.getWindow().getDecorView(), "Exit program"));
        // nor a corner close that would lead on to the home on the old version
        assertFalse("a required update shows a close", ViewFinder.onScreen(dialog.findViewById(R.id.dialog_top_right_cancel_btn)));
        return dialog;
    }

    @Test
    public void requiredVersionForcesTheDownloadAndABadFileIsNotInstalled() throws Exception {
        Dialog dialog = requiredUpdateDialog();
        // the user lets the app store the download, and the device has room for it
        ShadowStatFs.registerStats(new File(AppBootstrap.appRuntime.autoUpdateDir).getPath(), 100000, 100000, 100000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewFinder.tap(dialog.getWindow().getDecorView(), "Update now");
        awaitSent("GET /app/school-9.0.0.apk");
        String failed = "The download failed. Check the network and restart the app to update.";
        for (int i = 0; i < 50 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals("a download that is no package is refused", failed, ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppBootstrap.appRuntime.autoUpdateDir, "school-9.0.0.apk").exists());
    }

    @Test
    public void finishedDownloadIsInstalledFromTheScreenInFront() throws Exception {
        signIn();
        // the local broadcasts' manager and the file provider's folders are statics that outlive a test (screens of
        // the tests before would hear the broadcast, folders of their app runs would be searched); this is a new run
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the front screen is the parental gate, whose repeating check outlives the test unless the gate is destroyed
        ActivityController<CalculatorActivity> gate = Robolectric.buildActivity(CalculatorActivity.class).setup();
        Activity front = gate.get();
        File apk = new File(front.getCacheDir(), "school-9.0.0.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        LocalBroadcastManager.getInstance(front).sendBroadcast(new Intent(DownloadConstants.DOWNLOAD_COMPLETE).putExtra("target_key", apk.getPath()));
        idle();
        Intent install = shadowOf(front).getNextStartedActivity();
        assertNotNull("no installer started", install);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString(), install.getDataString().endsWith("school-9.0.0.apk"));
        gate.pause().stop().destroy();
    }

    /** A screen another opened over (paused, not stopped, as under a translucent one) installs nothing: one installer. */
    @Test
    public void finishedDownloadIsNotInstalledFromAPausedScreenBehind() throws Exception {
        signIn();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ActivityController<CalculatorActivity> behind = Robolectric.buildActivity(CalculatorActivity.class).setup().pause();
        ActivityController<CalculatorActivity> gate = Robolectric.buildActivity(CalculatorActivity.class).setup();
        File apk = new File(gate.get().getCacheDir(), "school-9.0.0.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        LocalBroadcastManager.getInstance(gate.get()).sendBroadcast(new Intent(DownloadConstants.DOWNLOAD_COMPLETE).putExtra("target_key", apk.getPath()));
        idle();
        assertNotNull("no installer started", shadowOf(gate.get()).getNextStartedActivity());
        assertNull("the paused screen behind started an installer too", shadowOf(gate.get()).getNextStartedActivity());
        gate.pause().stop().destroy();
        behind.stop().destroy();
    }

    /** On the phone: the portrait app's update dialog (its own layout) is as forced. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void requiredVersionOnThePhoneShowsNoClose() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            requiredUpdateDialog();
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
