package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.widget.WebPageBridge;

/** The AI self-study room loads the study-room page of the app's web server and closes when the page asks. */
public class AISelfStudyRoomWebActivityTest extends JobTest {

    @Test
    public void loadsStudyRoomAndPageClosesIt() throws Exception {
        signIn();
        Activity room = Robolectric.buildActivity(AISelfStudyRoomWebActivity.class).setup().get();

        WebView web = ViewFinder.first(room.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppGlobals.serviceUrls.WeworkBaseUrl + "/studyRoom?"));
        assertTrue(url, url.endsWith("&exerciseOrigin=AI_STUDY"));
        ((WebPageBridge) shadowOf(web).getJavascriptInterface("commentAndroid")).closeForAndroid("");
        idle();
        assertTrue(room.isFinishing());
    }
}
