package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.manage.ReadBookMarkActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Offline, the downloaded content screen lists the books with a lesson on the device and asks no server. */
public class DownloadedOffLineActivityTest extends JobTest {

    @Test
    public void offlineShowsTheDownloadedBooksOnly() throws Exception {
        signIn();
        // online, the user opens two books from the reading bookmarks: the one-lesson book plays its lesson, which
        // downloads it; the other lists its two lessons and plays none
        reply("social/services/rest/achievements/UsageRecord/All", "{\"code\":0,\"records\":[{\"mediaId\":\"d1\",\"mediaTitle\":\"Weather\","
                + "\"contentType\":\"EduBook\",\"lessonCount\":1},{\"mediaId\":\"d2\",\"mediaTitle\":\"Seasons\",\"contentType\":\"EduBook\",\"lessonCount\":2}]}");
        for (String[] b : new String[][]{{"d1", "Weather", "L1", "Rainy day"}, {"d2", "Seasons", "L2", "Spring"}}) {
            reply("media/services/rest/media/" + b[0], "{\"code\":0,\"media\":{\"mediaId\":\"" + b[0] + "\",\"title\":\"" + b[1]
                    + "\",\"contentType\":\"EduBook\",\"bookType\":\"book\",\"bookVersion\":1}}");
            reply("media/services/rest/lesson/SimpleLessons/" + b[0], "{\"code\":0,\"simpleLessons\":[{\"lessonId\":\"" + b[2] + "\",\"title\":\""
                    + b[3] + "\",\"mediaId\":\"" + b[0] + "\",\"contentType\":\"EduLesson\",\"lessonVersion\":1,\"hasPhoto\":true,\"isActive\":true}"
                    + (b[0].equals("d2") ? ",{\"lessonId\":\"L3\",\"title\":\"Summer\",\"mediaId\":\"d2\",\"contentType\":\"EduLesson\",\"lessonVersion\":1,\"hasPhoto\":true,\"isActive\":true}" : "") + "]}");
        }
        reply("media/services/rest/lesson/L1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"L1\",\"title\":\"Rainy day\",\"contentType\":\"EduLesson\",\"lessonVersion\":1,"
                + "\"photoUrls\":[\"" + AppGlobals.serviceUrls.BaseUrl + "pages/rain.png\"],\"texts\":[\"It rains\"],\"times\":[0]}]}");
        ReadBookMarkActivity marks = Robolectric.buildActivity(ReadBookMarkActivity.class).setup().get();
        View marksRoot = marks.getWindow().getDecorView();
        ViewFinder.tapRow(awaitOnScreen(marksRoot, "Weather"));
        awaitSent("GET /pages/rain.png");
        assertEquals(PhotoShowActivity.class.getName(), nextScreen(marks).getComponent().getClassName());
        ViewFinder.tapRow(awaitOnScreen(marksRoot, "Seasons"));
        BookViewActivity book = Robolectric.buildActivity(BookViewActivity.class, nextScreen(marks)).setup().get();
        awaitOnScreen(book.findViewById(R.id.lessonlist_lessons_view), "Summer");

        // a later run of the app starts with no network, offline: the process starts again, the downloads on the device
        String server = AppGlobals.serviceUrls.BaseUrl;
        RuntimeEnvironment.getApplication().onCreate();
        AppGlobals.initUrlsWithBaseUrl(server);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppBootstrap.appSettings.fetchOnlineMode(online -> { });
        idle();
        try {
            Activity offline = Robolectric.buildActivity(DownloadedOffLineActivity.class).setup().get();
            for (int i = 0; i < 10; i++) idle();
            assertNull("offline, the favourites were asked of the server", sent("GET /media/services/rest/media/MyMedias"));
            View root = offline.getWindow().getDecorView();
            awaitOnScreen(root, "Downloaded content");
            awaitOnScreen(root, "Weather");
            assertNull("a book with no lesson downloaded is listed", ViewFinder.onScreenWithText(root, "Seasons"));
            assertNull("the empty notice shows over the list", ViewFinder.onScreenWithText(root, "No downloaded content yet"));
        } finally {
            AppBootstrap.appSettings.setOnlineMode(true);
        }
    }
}
