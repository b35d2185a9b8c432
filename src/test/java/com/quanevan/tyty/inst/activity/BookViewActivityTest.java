package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.manage.ReadBookMarkActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import github.chrisbanes.photoview.PhotoView;

/**
 * A book opens on its lessons, and a tapped lesson is fetched and played. No screen of this build opens
 * BookViewActivity on a day's tasks (those open PreviewAndDoTaskActivity); the book lists open it by the book's id,
 * here a reading bookmark.
 */
public class BookViewActivityTest extends JobTest {
    @Test
    public void listsTheLessonsAndPlaysOne() throws Exception {
        signIn();
        reply("social/services/rest/achievements/UsageRecord/All", "{\"code\":0,\"records\":[{\"mediaId\":\"b1\",\"mediaTitle\":\"Weather\","
                + "\"lessonTitle\":\"Rainy day\",\"contentType\":\"EduBook\",\"lessonCount\":3}]}");
        reply("media/services/rest/media/b1", "{\"code\":0,\"media\":{\"mediaId\":\"b1\",\"title\":\"Weather\",\"contentType\":\"EduBook\",\"bookType\":\"book\",\"lessonCount\":3,\"bookVersion\":1}}");
        reply("media/services/rest/lesson/SimpleLessons/b1", "{\"code\":0,\"simpleLessons\":[{\"lessonId\":\"L1\",\"title\":\"Rainy day\",\"mediaId\":\"b1\",\"lessonVersion\":1,\"hasPhoto\":true,\"isActive\":true},"
                + "{\"lessonId\":\"L2\",\"title\":\"Windy day\",\"mediaId\":\"b1\",\"lessonVersion\":1,\"hasPhoto\":true,\"isActive\":true},"
                + "{\"lessonId\":\"L3\",\"title\":\"Sunny day\",\"mediaId\":\"b1\",\"lessonVersion\":1,\"hasPhoto\":true,\"isActive\":true}]}");
        reply("media/services/rest/lesson/L1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"L1\",\"title\":\"Rainy day\",\"lessonVersion\":1,"
                + "\"photoUrls\":[\"" + AppGlobals.serviceUrls.BaseUrl + "pages/rain.png\"],\"texts\":[\"It rains\"],\"times\":[0]}]}");
        ReadBookMarkActivity marks = Robolectric.buildActivity(ReadBookMarkActivity.class).setup().get();
        ViewFinder.tapRow(awaitOnScreen(marks.getWindow().getDecorView(), "Weather"));

        Intent opened = nextScreen(marks);
        assertEquals(BookViewActivity.class.getName(), opened.getComponent().getClassName());
        BookViewActivity book = Robolectric.buildActivity(BookViewActivity.class, opened).setup().get();
        RecyclerView lessons = book.findViewById(R.id.lessonlist_lessons_view);
        // the lessons' cards stand side by side, each on screen
        int[] windy = new int[2];
        awaitOnScreen(lessons, "Windy day").getLocationOnScreen(windy);
        int[] sunny = new int[2];
        awaitOnScreen(lessons, "Sunny day").getLocationOnScreen(sunny);
        assertTrue("the lessons are not side by side", sunny[0] != windy[0] && sunny[1] == windy[1]);
        ViewFinder.tap(awaitOnScreen(lessons, "Rainy day"), "Rainy day");
        awaitSent("GET /media/services/rest/lesson/L1 ");

        // the lesson plays: its picture is on screen
        Intent play = nextScreen(book);
        assertEquals(PhotoShowActivity.class.getName(), play.getComponent().getClassName());
        PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, play).setup().get();
        ViewPager pages = show.findViewById(R.id.photoshow_imagesViewPager);
        awaitPageShown(pages, PhotoView.class);
    }
}
