package com.quanevan.tyty.inst.activity.data;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.widget.WebPageBridge;

/** The data centre opens its web dashboard for the signed-in user; the page's close call closes the screen. */
public class DataStatisticsWebActivityTest extends JobTest {
    @Test
    public void opensTheDashboardAndClosesFromThePage() throws Exception {
        signIn();
        DataStatisticsWebActivity screen = Robolectric.buildActivity(DataStatisticsWebActivity.class).setup().get();
        WebView web = ViewFinder.first(screen.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppGlobals.serviceUrls.WeworkBaseUrl + "/#/dataCenter?") && url.contains("token=token-1"));

        ((WebPageBridge) shadowOf(web).getJavascriptInterface("commentAndroid")).closeForAndroid("");
        idle();
        assertTrue(screen.isFinishing());
    }
}
