package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The mall opens the institution's web mall for the signed-in user; its back asks a member whether to sign out. */
public class MallActivityTest extends JobTest {
    @Test
    public void opensTheWebMallForTheUser() throws Exception {
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"code\":\"S100\",\"title\":\"School\",\"instExtendConfig\":{}}}");
        signIn();
        MallActivity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
        idle();
        WebView web = ViewFinder.first(mall.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppGlobals.serviceUrls.WechatMallUrl + "?") && url.contains("&username=" + PHONE + "&token=token-1&")
                && url.contains("&icode=S100&"));

        // the back button is shown; a member of an institution is asked whether to sign out
        View back = mall.findViewById(R.id.back_btn);
        assertTrue("the mall has no back button", ViewFinder.onScreen(back));
        back.performClick();
        idle();
        assertNotNull("back asked nothing", ViewFinder.shownDialogWith("Sign out?"));
    }
}
