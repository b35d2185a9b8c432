package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The plain web page screen loads the page it is given and its back button closes it; with no page it closes at once. */
public class CommonH5ActivityTest extends JobTest {

    @Test
    public void loadsGivenPageAndBackCloses() throws Exception {
        signIn();
        String page = "file:///android_asset/page.html";
        // the homework screens' help opens the page the server names (AssignSubview, HomeworkCheckListView)
        BaseActivity help = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CommonH5Activity.start(help, page);
        Activity h5 = Robolectric.buildActivity(CommonH5Activity.class, nextScreen(help)).setup().get();

        WebView web = ViewFinder.first(h5.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the page has the screen's room under the back button (the host measures no web view: the frame that it fills is read)
        idle();
        View frame = (View) web.getParent();
        assertTrue(ViewFinder.onScreen(frame));
        assertTrue(frame.getHeight() + " of " + h5.getWindow().getDecorView().getHeight(), frame.getHeight() > h5.getWindow().getDecorView().getHeight() / 2);
        h5.findViewById(com.quanevan.tyty.inst.R.id.webview_back_btn).performClick();
        assertTrue(h5.isFinishing());

        Activity empty = Robolectric.buildActivity(CommonH5Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class)).setup().get();
        assertTrue("a page with no URL stays open", empty.isFinishing());
    }
}
