package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

import app.dialog4.LoadingDialogManager;
import resource.SkinUtils;

/** The institution home page and the event centre load their H5 pages; the user page shares the study clock record. */
public class HomePageActivityTest extends JobTest {

    @Test
    public void homePageAndEventCentreLoadAndUserPageSharesClockRecord() throws Exception {
        signIn();
        // HomePageActivity.launchHomePage(activity, "www.school.test/home"), from the home's institution logo
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("url", "www.school.test/home");
        Activity page = Robolectric.buildActivity(HomePageActivity.class, home).setup().get();
        assertEquals("http://www.school.test/home", shadowOf(ViewFinder.first(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // HomePageActivity.launchEventCenterPage(activity, url, true): the landscape event centre
        Intent events = new Intent(RuntimeEnvironment.getApplication(), HomePageLandActivity.class)
                .putExtra("event_center_url", "http://events.test/center").putExtra("canEdit", false).putExtra("canShare", false);
        Activity centre = Robolectric.buildActivity(HomePageLandActivity.class, events).setup().get();
        assertEquals("http://events.test/center", shadowOf(ViewFinder.first(centre.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertNotNull(ViewFinder.withText(centre.getWindow().getDecorView(), "Events"));

        // HomePageActivity.launchUserPage(activity, examUrl, "u1"): the user's page, whose share button shares the clock record
        reply("social/services/rest/achievements/Share/AnnualReport/u1/0", "{\"code\":0,\"url\":\"?id=r1\",\"dataInfo\":{\"id\":\"r1\",\"title\":\"My year\"}}");
        Intent user = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("a_url", "http://exam.test/user").putExtra("userId", "u1");
        Activity userPage = Robolectric.buildActivity(HomePageActivity.class, user).setup().get();
        String url = shadowOf(ViewFinder.first(userPage.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://exam.test/user") && url.contains("u1") && url.contains("token-1"));
        View share = userPage.findViewById(R.id.share_btn);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        awaitSent("POST /social/services/rest/achievements/Share/AnnualReport/u1/0");
    }

    /** On the phone the home page's own page shares a poster: the bridge runs on the WebView's JavaScript thread. */
    @Test
    public void phoneHomePageSharesThePostersItsPageSends() throws Exception {
        AppBootstrap.setPortraitApp(true);
        // the institution lets its users share outside the app (the panel offers saving only then)
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"instExtendConfig\":{\"hasAllowSharingOutside\":true}}}");
        signIn();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HomePageActivity.launchHomePage(host, "www.school.test/home");
        Intent home = nextScreen(host);
        assertEquals(HomePageActivity_V.class.getName(), home.getComponent().getClassName());
        HomePageActivity_V page = Robolectric.buildActivity(HomePageActivity_V.class, home).setup().get();
        WebView web = ViewFinder.first(page.getWindow().getDecorView(), WebView.class);
        HomePageActivity_V.ShareBridge bridge = (HomePageActivity_V.ShareBridge) shadowOf(web).getJavascriptInterface("xgWebAndroid");
        assertPosterShared(page, bridge::sharePosterForAndroid);
    }

    /** On the tablet the home page and the event centre share a poster the same way. */
    @Test
    public void tabletHomePageAndEventCentreShareThePostersTheirPagesSend() throws Exception {
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"instExtendConfig\":{\"hasAllowSharingOutside\":true}}}");
        signIn();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HomePageActivity.launchHomePage(host, "www.school.test/home");
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, nextScreen(host)).setup().get();
        HomePageActivity.ShareJsBridge bridge = (HomePageActivity.ShareJsBridge) shadowOf(ViewFinder.first(page.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("xgWebAndroid");
        assertPosterShared(page, bridge::sharePosterForAndroid);

        HomePageActivity.launchEventCenterPage(host, "http://events.test/center", true);
        HomePageLandActivity centre = Robolectric.buildActivity(HomePageLandActivity.class, nextScreen(host)).setup().get();
        HomePageLandActivity.ShareBridge centreBridge = (HomePageLandActivity.ShareBridge) shadowOf(ViewFinder.first(centre.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("xgWebAndroid");
        assertPosterShared(centre, centreBridge::sharePosterForAndroid);
    }

    /** The page's bridge is called on a thread of its own, as the WebView's JavaScript thread calls it. */
    private void assertPosterShared(BaseActivity page, java.util.function.Consumer<String> sharePoster) throws Exception {
        Bitmap poster = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        poster.compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        Thread js = new Thread(() -> sharePoster.accept(data));
        js.start();
        js.join();
        for (int i = 0; i < 5; i++) idle();
        assertFalse("the loading stays over the page", ((LoadingDialogManager) ReflectionHelpers.getField(page, "loadingHelper")).isShowing());
        // the share panel offers to save the poster
        Dialog panel = ViewFinder.shownDialogWith("Save image");
        assertNotNull("the share panel has no 'Save image'", panel);
        awaitOnScreen(panel.getWindow().getDecorView(), "Save image");
        panel.dismiss();
    }
}
