package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import github.chrisbanes.photoview.PhotoView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Others' shares open on the shared books and list them; a shared work tapped opens on its lesson. */
public class OthersSharesActivityTest extends JobTest {
    @Test
    public void listsSharedBooks() throws Exception {
        signIn();
        reply("social/services/rest/share/Shares/u1", "{\"code\":0,\"shares\":[{\"id\":\"sh1\",\"title\":\"Shared fables\"}]}");
        OthersSharesActivity screen = Robolectric.buildActivity(OthersSharesActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        String books = awaitSent("GET /social/services/rest/share/Shares/u1");
        assertTrue(books, books.contains("mediaType=book"));
        for (int i = 0; i < 100 && ViewFinder.withText(root, "Shared fables") == null; i++) idle();
        assertNotNull("the shared book is not listed", ViewFinder.withText(root, "Shared fables"));
    }

    @Test
    public void opensASharedWork() throws Exception {
        signIn();
        String shares = "social/services/rest/share/Shares/u1";
        reply(shares, "{\"code\":0,\"shares\":[]}");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainMenuPresenter(home).openOthersShares();
        Intent next = parcelled(nextScreen(home));
        assertEquals(OthersSharesActivity.class.getName(), next.getComponent().getClassName());
        OthersSharesActivity screen = Robolectric.buildActivity(OthersSharesActivity.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /" + shares);
        reply(shares, "{\"code\":0,\"shares\":[{\"shareId\":\"sh2\",\"title\":\"Lily's reading\",\"contentType\":\"Agc\",\"mediaId\":\"w1\","
                + "\"lessonId\":\"L7\",\"bookType\":\"slide\",\"lessonCount\":1}]}");
        ViewFinder.tap(awaitOnScreen(root, "Work categories"), "Work categories");
        for (int i = 0; i < 100 && !sent("GET /" + shares).contains("show_lesson_agc"); i++) idle();
        assertTrue(sent("GET /" + shares), sent("GET /" + shares).contains("mediaType=show_lesson_agc"));
        String base = AppGlobals.serviceUrls.BaseUrl;
        reply("media/services/rest/lesson/L7", "{\"code\":0,\"lessons\":[{\"lessonId\":\"L7\",\"title\":\"Lily's reading\",\"lessonVersion\":1,"
                + "\"photoUrls\":[\"" + base + "pages/w1.png\"],\"texts\":[\"Page one\"],\"times\":[0]}]}");
        replyPicture("pages/w1.png", Color.BLUE);
        ViewFinder.tap(awaitOnScreen(root, "Lily's reading"), "Lily's reading");
        awaitSent("GET /media/services/rest/lesson/L7 ");
        Intent show = nextScreen(screen);
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        // the work's page shows its picture
        PhotoShowActivity work = Robolectric.buildActivity(PhotoShowActivity.class, show).setup().get();
        for (int i = 0; i < 100 && !work.isFinishing() && work.findViewById(R.id.photoshow_imagesViewPager) == null; i++) idle();
        PhotoView page = awaitPageShown(work.findViewById(R.id.photoshow_imagesViewPager), PhotoView.class);
        for (int i = 0; i < 100 && !(page.getDrawable() instanceof BitmapDrawable); i++) idle();
        assertTrue("the work's page is an empty box", page.getDrawable() instanceof BitmapDrawable);
    }
}
