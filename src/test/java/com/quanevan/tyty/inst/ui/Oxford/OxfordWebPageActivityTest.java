package com.quanevan.tyty.inst.ui.Oxford;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.books.WrongBookH5Activity;

import app.handler.CallbackHandle;
import app.widget.SolventBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The H5 exercise: the Oxford exercise screen loads the page its opener names; through the page's
 * "exercise" bridge the page posts its result, opens the wrong-question book, and its go-back closes the screen.
 */
public class OxfordWebPageActivityTest extends JobTest {
    @Test
    public void loadsThePageAndThePageDrivesTheScreen() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OxfordWebPageActivity.class)
                .putExtra("key_web_url", "http://h5.test/oxford/exercise");
        Activity screen = Robolectric.buildActivity(OxfordWebPageActivity.class, intent).setup().get();
        WebView web = ViewFinder.first(screen.getWindow().getDecorView(), WebView.class);
        for (int i = 0; i < 30 && shadowOf(web).getLastLoadedUrl() == null; i++) idle();
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull("the exercise page was not loaded", url);
        assertTrue(url, url.startsWith("http://h5.test/oxford/exercise"));

        SolventBridge page = (SolventBridge) shadowOf(web).getJavascriptInterface("exercise");
        Object[] posted = {null, null};
        CallbackHandle result = AppBootstrap.appRuntime.eventBus.subscribe(123, (id, from) -> posted[0] = from);
        CallbackHandle closed = AppBootstrap.appRuntime.eventBus.subscribe(124, (id, args) -> posted[1] = "closed");
        page.onPostResult();
        idle();
        assertSame("the result was not posted from the screen", screen, posted[0]);

        page.goWrongBook();
        assertEquals(WrongBookH5Activity.class.getName(), nextScreen(screen).getComponent().getClassName());

        page.onGoBack();
        idle();
        assertTrue("go-back left the screen open", screen.isFinishing());
        assertEquals("closed", posted[1]);
        result.cancel();
        closed.cancel();
    }
}
