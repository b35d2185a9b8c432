package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import resource.SkinUtils;

/** J040: the institution's mini-program image is shown under its title; a saved image is handed to the media scanner, a failed save is told. */
public class PhotoSaveActivityTest extends JobTest {

    @Test
    public void showsTheImageAndReportsTheSave() throws Exception {
        signIn();
        AppBootstrap.userSession.institution.wechatProgTitle = "Our mini program";
        AppBootstrap.userSession.institution.wechatProgUrl = "http://127.0.0.1:9/prog.png";
        PhotoSaveActivity a = Robolectric.buildActivity(PhotoSaveActivity.class).setup().get();
        assertEquals("Our mini program", ((TextView) a.findViewById(R.id.min_d_tv)).getText().toString());

        // what the share panel's save item posts when the image is written
        AppBootstrap.appRuntime.eventBus.post(48, null);
        idle();
        assertEquals("Could not save", ShadowToast.getTextOfLatestToast());
        Uri saved = Uri.parse("file:///sdcard/prog.png");
        AppBootstrap.appRuntime.eventBus.post(48, saved);
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertTrue(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction()) && saved.equals(scan.getData()));

        a.findViewById(R.id.close_funpark).performClick();
        assertTrue(a.isFinishing());
    }
}
