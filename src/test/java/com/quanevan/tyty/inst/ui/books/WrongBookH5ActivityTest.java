package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import app.widget.ReportJsBridge;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The wrong-question book loads the book page the server names; the page's close closes the screen. */
public class WrongBookH5ActivityTest extends JobTest {
    @Test
    public void loadsTheBookPageAndPageClosesIt() throws Exception {
        signIn();
        reply("social/services/rest/assignment/getUrl", "{\"code\":0,\"urlMap\":{\"webShowToErrorBook\":\"http://h5.test/errorBook\"}}");
        Activity screen = Robolectric.buildActivity(WrongBookH5Activity.class).setup().get();
        awaitSent("GET /social/services/rest/assignment/getUrl");
        WebView web = ViewFinder.first(screen.getWindow().getDecorView(), WebView.class);
        for (int i = 0; i < 30 && shadowOf(web).getLastLoadedUrl() == null; i++) idle();
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull("the book page was not loaded", url);
        assertTrue(url, url.startsWith("http://h5.test/errorBook") && url.contains("u1"));

        ((ReportJsBridge) shadowOf(web).getJavascriptInterface("commentAndroid")).closeForAndroid("");
        idle();
        assertTrue(screen.isFinishing());
    }
}
