package com.quanevan.tyty.inst.ui.opw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The browser loads the lesson page it is given, shows its title, and its back button closes it when there is no history. */
public class WebViewActivityTest extends JobTest {

    @Test
    public void loadsPageAndBackCloses() throws Exception {
        signIn();
        String url = "http://127.0.0.1:1/lesson/l1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("web_view_url", url).putExtra("web_view_title", "Lesson one");
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        idle();
        WebView web = ViewFinder.first(browser.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("Lesson one", ((TextView) browser.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(ViewFinder.onScreen(browser.findViewById(R.id.backBtn)));
        browser.findViewById(R.id.backBtn).performClick();
        assertTrue(browser.isFinishing());
    }
}
