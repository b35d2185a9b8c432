package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.widget.PurchaseBridge;

/** The course map page loads in the app's web view; a purchase the page asks for opens the exchange-code screen for that catalogue. */
public class WatermelonCourseWebActivityTest extends JobTest {
    @Test
    public void coursePageAsksForAPurchaseThroughTheExchangeCode() throws Exception {
        signIn();
        String url = AppGlobals.serviceUrls.WatermelonCourseMapWebUrl + "?token=token-1";
        // the home's course map module opens it with the user's token (MainPagePresenter.openCourseMapWeb)
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        WatermelonCourseWebActivity.startWithUrl(home, url, null);
        WatermelonCourseWebActivity page = Robolectric.buildActivity(WatermelonCourseWebActivity.class, nextScreen(home)).setup().get();
        WebView web = ViewFinder.first(page.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" 51tyty"));
        // the course map has the screen's room (the host measures no web view: the frame that it fills is read); the guide
        // picture shows only once the page's address says so
        idle();
        View frame = (View) web.getParent();
        assertTrue(ViewFinder.onScreen(frame));
        assertTrue(frame.getHeight() + " of " + page.getWindow().getDecorView().getHeight(), frame.getHeight() > page.getWindow().getDecorView().getHeight() / 2);
        assertFalse(ViewFinder.onScreen(page.findViewById(R.id.cfiv_guide)));
        // the page's redeem and store tools wait until the course map has loaded
        assertFalse(ViewFinder.onScreen(page.findViewById(R.id.cfivExchange)) || ViewFinder.onScreen(page.findViewById(R.id.cfiv_store)));

        ((PurchaseBridge) shadowOf(web).getJavascriptInterface("xgWebAndroid")).needPurchaseForAndroid("{\"catalogOid\":\"cat-9\"}");
        Intent exchange = nextScreen(page);
        assertEquals(ExchangeCodeActivity_V2.class.getName(), exchange.getComponent().getClassName());
        assertEquals("cat-9", ((Paper) exchange.getSerializableExtra("paper")).srcCode);

        // the course map loads: the guide stands over it and the store opens the mall's goods page to a finger
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(web).getWebViewClient().onLoadResource(web, url);
        View guide = page.findViewById(R.id.cfiv_guide);
        for (int i = 0; i < 100 && !ViewFinder.onScreen(guide); i++) idle();
        assertTrue("the guide isn't shown", ViewFinder.onScreen(guide));
        assertTrue(frame.getHeight() + " of " + page.getWindow().getDecorView().getHeight(), frame.getHeight() > page.getWindow().getDecorView().getHeight() / 2);
        View store = page.findViewById(R.id.cfiv_store);
        assertTrue("the store is not on screen", ViewFinder.onScreen(store));
        // the window draws as the device draws it (the button takes a tap inside the bounds it last drew)
        drawWindow(page);
        fingerTap(page, store);
        Intent mall = nextScreen(page);
        assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
        assertTrue(mall.getStringExtra("key_extra_url").contains("Watermelon"));

        assertTrue(ViewFinder.onScreen(page.findViewById(R.id.back_iv)));
        page.findViewById(R.id.back_iv).performClick();
        assertTrue(page.isFinishing());
        assertEquals(43972, shadowOf(page).getResultCode());
    }
}
