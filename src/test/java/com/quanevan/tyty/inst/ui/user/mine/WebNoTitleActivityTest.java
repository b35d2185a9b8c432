package com.quanevan.tyty.inst.ui.user.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The help entry opens the teacher's help page in the no-title web screen, where it fills the room; Back closes it. */
public class WebNoTitleActivityTest extends JobTest {
    @Test
    public void helpPageFillsTheScreenAndBackCloses() throws Exception {
        signIn();
        // the profile's help entry opens the help page of the user's role (TeacherInfoSubview, MyProfileSubview)
        BaseActivity profile = Robolectric.buildActivity(BaseActivity.class).setup().get();
        WebNoTitleActivity.startWebPageDefault(profile, AppGlobals.serviceUrls.TeacherUsingHelpUrl);
        WebNoTitleActivity help = Robolectric.buildActivity(WebNoTitleActivity.class, nextScreen(profile)).setup().get();

        View root = help.getWindow().getDecorView();
        WebView web = ViewFinder.first(help.findViewById(R.id.web_view_user_help), WebView.class);
        assertEquals(AppGlobals.serviceUrls.TeacherUsingHelpUrl, shadowOf(web).getLastLoadedUrl());
        // the page has the screen's room under the back button (the host measures no web view: the frame that it fills is read)
        idle();
        View frame = (View) web.getParent();
        assertTrue(ViewFinder.onScreen(frame));
        assertTrue(frame.getHeight() + " of " + root.getHeight(), frame.getHeight() > root.getHeight() / 2);
        View back = help.findViewById(R.id.back_btn);
        assertTrue(ViewFinder.onScreen(back));
        back.performClick();
        assertTrue(help.isFinishing());
    }
}
