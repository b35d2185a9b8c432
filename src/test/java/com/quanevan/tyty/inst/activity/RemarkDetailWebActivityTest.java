package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.widget.PlayBridge;

/** The lesson evaluation page is the student's and lesson's; its preview opens the images and its close returns to the caller. */
public class RemarkDetailWebActivityTest extends JobTest {

    @Test
    public void evaluationPageOfStudentAndLessonPreviewsAndCloses() throws Exception {
        signIn();
        // a student's lesson record opens its evaluation (ConsumePeriodListView, AttendanceRecordPanel)
        BaseActivity records = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RemarkDetailWebActivity.start(records, false, "s1", "Amy", "Piano", "L1", "3");
        Activity remark = Robolectric.buildActivity(RemarkDetailWebActivity.class, nextScreen(records)).setup().get();

        WebView web = ViewFinder.first(remark.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("?lectureId=L1&studentId=s1&instId=100&showClassReport=false&token=token-1"));
        // the page has the screen's room under the back button (the host measures no web view: the frame that it fills is read)
        idle();
        View frame = (View) web.getParent();
        assertTrue(ViewFinder.onScreen(frame));
        assertTrue(frame.getHeight() + " of " + remark.getWindow().getDecorView().getHeight(), frame.getHeight() > remark.getWindow().getDecorView().getHeight() / 2);
        PlayBridge page = (PlayBridge) shadowOf(web).getJavascriptInterface("commentAndroid");
        page.previewForAndroid("{\"images\":[\"a.png\",\"b.png\"],\"index\":1}");
        Intent next = nextScreen(remark);
        assertEquals(CustomAttachesActivity.class.getName(), next.getComponent().getClassName());

        page.closeForAndroid();
        idle();
        assertTrue(remark.isFinishing());
        assertEquals(43971, shadowOf(remark).getResultCode());
    }
}
