package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quanevan.service.apppages.model.CustomNoveltyConfigResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.group.DynamicDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The institution's moment feed lists its moments, and one opens its detail page. */
public class SchoolMomentActivityTest extends JobTest {

    @Test
    public void opensAMomentOfTheFeed() throws Exception {
        reply("community/services/rest/community/moments/inst/institution/inst_moment",
                "{\"code\":0,\"moments\":[{\"id\":\"m1\",\"description\":\"Concert on Friday\",\"hasDeletePermission\":true,\"user\":{\"userId\":\"u2\",\"nickname\":\"Ann\"}}]}");
        signIn();
        // the main screen's settings, which the log-in loads with the institution's configs
        AppBootstrap.appRuntime.noveltyConfig = new CustomNoveltyConfigResponse();
        SchoolMomentActivity a = Robolectric.buildActivity(SchoolMomentActivity.class).setup().get();
        awaitSent("GET /community/services/rest/community/moments/inst/institution/inst_moment");
        View root = a.getWindow().getDecorView();
        // the moment's bar: like, comment, share, and Delete for a moment the user may delete
        awaitOnScreen(root, "Share");
        awaitOnScreen(root, "Delete");
        ViewFinder.tapRow(awaitOnScreen(root, "Concert on Friday"));
        Intent next = nextScreen(a);
        assertEquals(DynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        // the detail page: the moment's page on the server, with the moment's id and the user's token
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, next).setup().get();
        idle();
        WebView page = ViewFinder.first(detail.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppGlobals.serviceUrls.BaseUrl + "#/momentDetail?&token=token-1&cmid=m1&"));
    }
}
