package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
