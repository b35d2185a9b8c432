package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.customView.MedialSelector.ImageSelectorActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectBaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A report for minors is refused without its text, then without a picture, and the screen stays; with a picture
 * picked through the media dialog and the album it is sent, and the screen closes.
 */
public class MinorsReportActivityTest extends JobTest {

    @Test
    public void reportIsRefusedWithoutTextOrPictureAndSentWithThem() throws Exception {
        signIn();
        MinorsReportActivity a = Robolectric.buildActivity(MinorsReportActivity.class).setup().get();
        String submit = "Submit";
        ViewFinder.tap(a.getWindow().getDecorView(), submit);
        assertEquals("请输入具体举报内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.publish_et)).setText("Bad content in a shared video");
        ViewFinder.tap(a.getWindow().getDecorView(), submit);
        assertEquals("Please select a picture", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(ViewFinder.onScreen(a.findViewById(R.id.publish_content_add)));
        a.findViewById(R.id.publish_content_add).performClick();
        Dialog media = ShadowDialog.getLatestDialog();
        media.findViewById(R.id.select_media_photo_btn).performClick();
        idle();
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
        Intent picked = new Intent().putExtra(MediaSelectBaseActivity.SelectedPaths.class.getName(), "{\"paths\":[\"/sdcard/report.jpg\"]}");
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, picked);
        ViewFinder.tap(a.getWindow().getDecorView(), submit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
