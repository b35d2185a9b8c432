package com.quanevan.tyty.qpinst.ui.opw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.qpinst.activity.main.MainPortActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.attainment.books.MainItemActionHandler;

/** The portrait home's student management opens the H5 module (with the user's token and institution) in the portrait browser. */
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class WebViewActivityPortTest extends JobTest {

    @Test
    public void studentManageOpensItsH5Module() throws Exception {
        signIn();
        MainPortActivity main = Robolectric.buildActivity(MainPortActivity.class).setup().get();
        idle();
        MainItemActionHandler handler = new MainItemActionHandler(main);
        ActionParameter item = new ActionParameter.Builder().setTitle("Students").build();
        // offline, the module opens nothing
        AppBootstrap.appSettings.setOnlineMode(false);
        handler.onMainItemAction(eMainItemActionType.studentCount, item);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        AppBootstrap.appSettings.setOnlineMode(true);

        handler.onMainItemAction(eMainItemActionType.studentCount, item);
        Intent next = nextScreen(main);
        assertEquals(WebViewActivityPort.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("web_view_url");
        assertTrue(url, url.startsWith(AppGlobals.serviceUrls.WeworkBaseUrl + "/#/studentManage/index?"));
        assertTrue(url, url.contains("token=token-1") && url.contains("instId=100"));

        WebViewActivityPort page = Robolectric.buildActivity(WebViewActivityPort.class, next).setup().get();
        idle();
        WebView web = ViewFinder.first(page.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the title bar, which the page hides only when asked to, holds its back button
        assertTrue("no title bar on screen", ViewFinder.onScreen(page.findViewById(R.id.arl_title)));
    }
}
