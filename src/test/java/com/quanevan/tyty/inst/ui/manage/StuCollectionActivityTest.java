package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainPagePresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A teacher's collection, opened from the main menu, lists on its favourites tab the favourites the server keeps;
 * A search there asks the server for the favourites with the word typed, and lists what it sends back;
 * a student's favourite, tapped by a finger, opens its menu (Read, Record).
 */
public class StuCollectionActivityTest extends JobTest {
    private static final String FAVOURITES = "media/services/rest/media/MyMedias";

    /** A favourite as the server lists it; one given no cover has no snapshotUrl. */
    private static String favourite(String id, String title, boolean cover) {
        return "{\"mediaId\":\"" + id + "\",\"parentId\":\"0\",\"title\":\"" + title + "\",\"bookType\":\"slide\",\"contentType\":\"EduBook\","
                + "\"lessonCount\":3," + (cover ? "\"snapshotUrl\":\"http://127.0.0.1:1/" + id + ".png\"," : "") + "\"createDate\":\"2026-12-01 10:00:00\"}";
    }

    @Test
    public void teacherListsAndSearchesMyFavourites() throws Exception {
        signIn();
        // the favourites are on in the subject's settings file (assets/subjectmode)
        reply(FAVOURITES, "{\"code\":0,\"medias\":[" + favourite("b1", "Fox Book", false) + "," + favourite("b2", "Owl Book", true) + "]}");
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainPagePresenter(menu).openCollection();
        Intent next = nextScreen(menu);
        assertEquals(TeaCollectionActivity.class.getName(), next.getComponent().getClassName());
        TeaCollectionActivity collection = Robolectric.buildActivity(TeaCollectionActivity.class, next).setup().get();
        View root = collection.getWindow().getDecorView();
        // the screen opens on the teacher's works, whose load holds the app's one list lock until answered
        awaitSent("GET /media/services/rest/media/Contents/EduShow/Mine/Lesson");
        for (int i = 0; i < 10; i++) idle();
        ViewFinder.tap(root, "Favourite content");
        assertTrue(awaitSent("GET /" + FAVOURITES).contains("queryType=favorites"));
        // the server's next page is empty
        reply(FAVOURITES, "{\"code\":0,\"medias\":[]}");
        awaitOnScreen(root, "Fox Book");
        awaitOnScreen(root, "Owl Book");
        // the list has got its pages up to the empty one: no new request for a while (each line has its own serial number)
        for (String last = null; last == null || !last.equals(sent("GET /" + FAVOURITES)); ) {
            last = sent("GET /" + FAVOURITES);
            for (int i = 0; i < 5; i++) idle();
        }

        reply(FAVOURITES, "{\"code\":0,\"medias\":[" + favourite("b2", "Owl Book", true) + "]}");
        ViewFinder.tap(root, "Search");
        Dialog input = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof InputDialog && d.isShowing()) input = d;
        ((EditText) input.findViewById(R.id.dialog_input_edit)).setText("Owl");
        input.findViewById(R.id.dialog_input_accept).performClick();
        // the search's first page is read before the list asks for the next, which is empty
        String searched = sent("GET /" + FAVOURITES);
        for (int i = 0; i < 100 && !searched.contains("&search=Owl"); i++) {
            Thread.sleep(50);
            searched = sent("GET /" + FAVOURITES);
        }
        reply(FAVOURITES, "{\"code\":0,\"medias\":[]}");
        assertTrue("the search word is not sent: " + searched, searched.contains("startPos=0&endPos=20&search=Owl"));
        awaitOnScreen(root, "Owl Book");
        for (int i = 0; i < 20 && ViewFinder.onScreenWithText(root, "Fox Book") != null; i++) idle();
        assertNull("a favourite the search left out is shown", ViewFinder.onScreenWithText(root, "Fox Book"));
    }

    @Test
    public void studentsFavouriteTappedOpensItsMenu() throws Exception {
        signIn();
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupMember") + "}");
        loadProfile();
        reply(FAVOURITES, "{\"code\":0,\"medias\":[" + favourite("b1", "Fox Book", true).replace("\"lessonCount\":3", "\"lessonCount\":1") + "]}");
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainPagePresenter(menu).openCollection();
        Intent next = nextScreen(menu);
        assertEquals(StuCollectionActivity.class.getName(), next.getComponent().getClassName());
        StuCollectionActivity collection = Robolectric.buildActivity(StuCollectionActivity.class, next).setup().get();
        View root = collection.getWindow().getDecorView();
        awaitSent("GET /" + FAVOURITES);
        reply(FAVOURITES, "{\"code\":0,\"medias\":[]}");
        View book = awaitOnScreen(root, "Fox Book");
        // a finger's tap (down, up) on the book, through the screen's window
        int[] at = new int[2];
        book.getLocationInWindow(at);
        float x = at[0] + book.getWidth() / 2f, y = at[1] + book.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        collection.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        collection.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Dialog options = null;
        for (int i = 0; i < 20 && options == null; i++) {
            idle();
            options = ViewFinder.shownDialogWith("Record");
        }
        assertNotNull("no menu for the favourite", options);
        awaitOnScreen(options.getWindow().getDecorView(), "Read");
        awaitOnScreen(options.getWindow().getDecorView(), "Record");
    }
}
