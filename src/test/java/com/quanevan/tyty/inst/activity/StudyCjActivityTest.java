package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quanevan.tyty.common.activity.MallActivity_H;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import app.dialog4.LoadingDialogManager;
import app.widget.ShareBridge;

/** The event page loads the given address; its share asks for this month's sign-in record, its subscribe opens the mall; its back closes it. */
public class StudyCjActivityTest extends JobTest {
    @Test
    public void pageSharesThisMonthsRecordAndSubscribesThroughTheMall() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("event_center_url", "http://h5.test/event");
        StudyCjActivity page = Robolectric.buildActivity(StudyCjActivity.class, intent).setup().get();
        WebView web = ViewFinder.first(page.getWindow().getDecorView(), WebView.class);
        assertEquals("http://h5.test/event", shadowOf(web).getLastLoadedUrl());

        Calendar now = Calendar.getInstance();
        String record = "ShareUserSignInRecord/All/u1/" + now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1);
        // the server has no record to share this month
        reply("social/services/rest/achievements/" + record, "{\"code\":1,\"message\":\"no record\"}");
        ShareBridge bridge = (ShareBridge) shadowOf(web).getJavascriptInterface("reportWebAndroid");
        bridge.shareReportForAndroid("clock");
        String request = awaitSent("POST /");
        assertTrue(request, request.contains(record));
        assertTrue(request, request.contains("reportType=clock"));
        LoadingDialogManager loading = ReflectionHelpers.getField(page, "loadingHelper");
        for (int i = 0; i < 30 && loading.isShowing(); i++) idle();
        assertFalse("the loading stays over the page after the failed share", loading.isShowing());

        // no WeChat client here: the subscription goes through the mall's small-routine page
        bridge.subscribeForAndroid("clock");
        Intent mall = nextScreen(page);
        assertEquals(MallActivity_H.class.getName(), mall.getComponent().getClassName());
        assertTrue(mall.getStringExtra("key_extra_url"), mall.getStringExtra("key_extra_url").endsWith("&page=index"));

        // the page's back button is shown and closes it
        View back = page.findViewById(R.id.iv_back);
        assertTrue("the page has no back button", ViewFinder.onScreen(back));
        back.performClick();
        assertTrue("back left the page open", page.isFinishing());
    }
}
