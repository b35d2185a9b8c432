package com.quanevan.tyty.inst.ui.books.solving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.BookViewActivity;
import com.quanevan.tyty.inst.ui.manage.ReadBookMarkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A book's lesson that is a document opens the document viewer, which loads it into the screen's room. */
public class OfficeWebViewActivityTest extends JobTest {
    @Test
    public void documentLessonOpensInTheViewerWithRoom() throws Exception {
        signIn();
        String doc = AppGlobals.serviceUrls.BaseUrl + "docs/rain.pdf";
        reply("social/services/rest/achievements/UsageRecord/All", "{\"code\":0,\"records\":[{\"mediaId\":\"b1\",\"mediaTitle\":\"Weather\","
                + "\"lessonTitle\":\"Rainy day\",\"contentType\":\"EduBook\",\"lessonCount\":2}]}");
        reply("media/services/rest/media/b1", "{\"code\":0,\"media\":{\"mediaId\":\"b1\",\"title\":\"Weather\",\"contentType\":\"EduBook\",\"bookType\":\"book\",\"lessonCount\":2,\"bookVersion\":1}}");
        reply("media/services/rest/lesson/SimpleLessons/b1", "{\"code\":0,\"simpleLessons\":[{\"lessonId\":\"L1\",\"title\":\"Rainy day\",\"mediaId\":\"b1\",\"lessonVersion\":1,"
                + "\"hasOffice\":true,\"officerUrl\":\"" + doc + "\",\"isActive\":true},"
                + "{\"lessonId\":\"L2\",\"title\":\"Windy day\",\"mediaId\":\"b1\",\"lessonVersion\":1,\"hasPhoto\":true,\"isActive\":true}]}");
        reply("media/services/rest/lesson/L1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"L1\",\"title\":\"Rainy day\",\"lessonVersion\":1,\"hasOffice\":true,\"officerUrl\":\"" + doc + "\"}]}");
        // the reading bookmarks open the book, as in BookViewActivityTest
        ReadBookMarkActivity marks = Robolectric.buildActivity(ReadBookMarkActivity.class).setup().get();
        ViewFinder.tapRow(awaitOnScreen(marks.getWindow().getDecorView(), "Weather"));
        BookViewActivity book = Robolectric.buildActivity(BookViewActivity.class, nextScreen(marks)).setup().get();
        RecyclerView lessons = book.findViewById(R.id.lessonlist_lessons_view);
        ViewFinder.tap(awaitOnScreen(lessons, "Rainy day"), "Rainy day");

        Intent open = nextScreen(book);
        assertEquals(OfficeWebViewActivity.class.getName(), open.getComponent().getClassName());
        OfficeWebViewActivity viewer = Robolectric.buildActivity(OfficeWebViewActivity.class, open).setup().get();
        View root = viewer.getWindow().getDecorView();
        awaitOnScreen(root, "Rainy day");
        WebView web = ViewFinder.first(viewer.findViewById(R.id.web_player), WebView.class);
        assertEquals(doc, shadowOf(web).getLastLoadedUrl());
        // the document has the screen's room under the title (the host measures no web view: the frame that it fills is read)
        idle();
        View frame = (View) web.getParent();
        assertTrue(ViewFinder.onScreen(frame));
        assertTrue(frame.getHeight() + " of " + root.getHeight(), frame.getHeight() > root.getHeight() / 2);
    }
}
