package com.quanevan.tyty.qpinst.ui.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.group.DynamicDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** On the phone: the notices screen's tabs read whole; it lists the institution's notices; tapping one opens its detail page. */
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class NoticeActivityTest extends JobTest {

    @Test
    public void listsSchoolNoticesAndOpensOne() throws Exception {
        signIn();
        reply("community/services/rest/community/momentsV2/institution/inst_notice",
                "{\"code\":0,\"moments\":[{\"id\":\"m1\",\"title\":\"Holiday on Monday\",\"content\":\"School is closed\"}]}");
        // the list asks for the next page as soon as the first comes in (it held fewer than asked): the stand-in ignores
        // the page asked for, so once the first page is answered (it is in the log) the next one is empty, as a server's
        // last page is
        ActivityController<NoticeActivity> created = Robolectric.buildActivity(NoticeActivity.class).create();
        lastPageAfterFirst("community/services/rest/community/momentsV2/institution/inst_notice", "{\"code\":0,\"moments\":[]}");
        NoticeActivity screen = created.start().postCreate(null).resume().visible().get();
        for (int i = 0; i < 10; i++) idle();

        // the tabs across the top, each word whole on one line
        for (String tab : new String[]{"Company", "Class"}) assertEquals(tab, 1, awaitOnScreen(screen.getWindow().getDecorView(), tab).getLineCount());
        // the notice's row, where the user reads it, once; a tap on it opens the notice
        TextView notice = awaitOnScreen(screen.getWindow().getDecorView(), "Holiday on Monday");
        assertTrue(ViewFinder.onScreen(notice));
        String listed = ViewFinder.texts(screen.getWindow().getDecorView());
        assertEquals(listed, listed.indexOf("Holiday on Monday|"), listed.lastIndexOf("Holiday on Monday|"));
        ViewFinder.tapRow(notice);
        Intent detail = nextScreen(screen);
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        String shown = String.valueOf(detail.getExtras().get(DynamicDetailActivity.DynamicDetailParamter.class.getName()));
        assertTrue(shown, shown.contains("School is closed") && shown.contains("\"id\":\"m1\""));
        // the detail page: the notice's page on the server, with its id and the user's token
        DynamicDetailActivity page = Robolectric.buildActivity(DynamicDetailActivity.class, detail).setup().get();
        idle();
        String url = shadowOf(ViewFinder.first(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppGlobals.serviceUrls.BaseUrl + "#/momentDetail?&token=token-1&cmid=m1&"));
    }
}
