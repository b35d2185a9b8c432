package com.quanevan.tyty.qpinst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.BookViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import resource.SkinUtils;

/**
 * On the tests' tablet (held landscape: the portrait app's split screens stack alike either way): my courses' tabs
 * stand on screen; the favourites tab searches my favourites for a keyword and lists what it finds.
 */
// words are measured as drawn (the default mode counts a pixel a letter, so a squeezed word still reads one line)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCoursePortActivityTest extends JobTest {

    @Test
    public void favouritesTabSearchesByKeyword() throws Exception {
        signIn();
        MyCoursePortActivity a = Robolectric.buildActivity(MyCoursePortActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // the tabs stand across the top of the screen, each word whole on one line
        for (String tab : new String[]{"Recent study", "My favourites", "Class content"}) assertEquals(tab, 1, awaitOnScreen(root, tab).getLineCount());
        ((IndicatorTabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        awaitLoaded();
        EditText search = withHint(a.getWindow().getDecorView(), SkinUtils.getString(R.string.description_qsrkbmc));
        assertNotNull("the favourites tab has no search field", search);
        reply("media/services/rest/media/MyMedias", "{\"code\":0,\"medias\":[{\"mediaId\":\"b1\",\"parentId\":\"0\",\"title\":\"Cat Book\","
                + "\"bookType\":\"slide\",\"contentType\":\"EduBook\",\"lessonCount\":3,\"snapshotUrl\":\"http://127.0.0.1:1/b1.png\",\"createDate\":\"2026-12-01 10:00:00\"}]}");
        search.setText("cat");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String asked = null;
        for (int i = 0; i < 50 && (asked == null || !asked.contains("search=cat")); i++) {
            idle();
            asked = sent("GET /media/services/rest/media/MyMedias");
        }
        assertTrue("the favourites were not searched for the keyword: " + asked, asked.contains("queryType=favorites") && asked.contains("search=cat"));
        // what the search finds is listed under the tabs
        awaitOnScreen(root, "Cat Book");
    }

    /** On a phone: Recent study, the tab the screen opens on, lists the user's reading records; a tap on a favourite book offers what it can do at its more icon. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneListsRecentStudyAndOpensAFavourite() throws Exception {
        signIn();
        reply("social/services/rest/achievements/UsageRecord/All", "{\"code\":0,\"records\":[{\"mediaId\":\"b1\",\"mediaTitle\":\"Cat Book\",\"lessonCount\":3,"
                + "\"lessonTitle\":\"Lesson 2\",\"contentType\":\"EduBook\"},{\"mediaId\":\"b2\",\"mediaTitle\":\"Dog Book\",\"lessonCount\":2,\"contentType\":\"EduBook\"}]}");
        reply("media/services/rest/media/MyMedias", "{\"code\":0,\"medias\":[{\"mediaId\":\"b1\",\"parentId\":\"0\",\"title\":\"Cat Book\","
                + "\"bookType\":\"slide\",\"contentType\":\"EduBook\",\"openType\":\"open\",\"lessonCount\":3,\"createDate\":\"2026-12-01 10:00:00\"}]}");
        MyCoursePortActivity a = Robolectric.buildActivity(MyCoursePortActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // the screen opens its first tab, Recent study, once its window has the focus, as a device gives it on showing the
        // screen (Robolectric's setup gives none); the user taps no tab
        a.onWindowFocusChanged(true);
        lastPageAfterFirst("social/services/rest/achievements/UsageRecord/All", "{\"code\":0,\"records\":[]}");
        awaitOnScreen(root, "Cat Book");
        awaitOnScreen(root, "Dog Book");
        assertNull(ViewFinder.onScreenWithText(root, "No reading history yet"));

        ((IndicatorTabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        lastPageAfterFirst("media/services/rest/media/MyMedias", "{\"code\":0,\"medias\":[]}");
        awaitLoaded();
        TextView book = null;
        for (int i = 0; i < 50 && book == null; i++) {
            idle();
            book = ViewFinder.onScreenWithText(root, "Cat Book");
        }
        assertNotNull("the favourite is not on screen: " + ViewFinder.texts(root), book);
        ViewFinder.tap(book, "Cat Book");
        idle();
        // a book the teacher can read or explain: the menu at the book's more icon offers both
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu for the book", menu);
        awaitOnScreen(menu.getContentView(), "Read");
        awaitOnScreen(menu.getContentView(), "Explain");
        // Read opens the book on its lessons
        reply("media/services/rest/media/b1", "{\"code\":0,\"media\":{\"mediaId\":\"b1\",\"title\":\"Cat Book\",\"contentType\":\"EduBook\",\"bookType\":\"slide\",\"lessonCount\":3,\"bookVersion\":1}}");
        reply("media/services/rest/lesson/SimpleLessons/b1", "{\"code\":0,\"simpleLessons\":[{\"lessonId\":\"L1\",\"title\":\"Cats sleep\",\"mediaId\":\"b1\",\"lessonVersion\":1,\"hasPhoto\":true,\"isActive\":true}]}");
        reply("media/services/rest/lesson/L1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"L1\",\"title\":\"Cats sleep\",\"lessonVersion\":1,"
                + "\"photoUrls\":[\"" + AppGlobals.serviceUrls.BaseUrl + "pages/cat.png\"],\"texts\":[\"A cat sleeps\"],\"times\":[0]}]}");
        ViewFinder.tapRow(awaitOnScreen(menu.getContentView(), "Read"));
        Intent opened = nextScreen(a);
        assertEquals(BookViewActivity.class.getName(), opened.getComponent().getClassName());
        BookViewActivity lessons = Robolectric.buildActivity(BookViewActivity.class, opened).setup().get();
        awaitOnScreen(lessons.getWindow().getDecorView(), "Cats sleep");
    }

    /** The first shown text field under v with this hint, or null. */
    private static EditText withHint(View v, String hint) {
        if (v instanceof EditText && v.isShown() && hint.contentEquals(String.valueOf(((EditText) v).getHint()))) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = withHint(((ViewGroup) v).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }
}
