package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The HaiMa course lists its story books, a tapped book's cell opens it (fetched, its level's stories shown, the selected level's word readable on its tab; a story, tapped, opens in the web player), and its buy button opens the mall for the HaiMa books. */
public class HaiMaActivityTest extends JobTest {
    @Test
    public void listsTheBooksAndOpensTheMall() throws Exception {
        signIn();
        reply("social/services/rest/share/Papers/Hmketang_Book", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"mediaId\":\"m7\",\"title\":\"Dolphins\"}]}");
        reply("media/services/rest/media/m7", "{\"code\":0,\"media\":{\"mediaId\":\"m7\",\"title\":\"Dolphins\",\"contentType\":\"EduBook\",\"bookType\":\"book\",\"lessonCount\":2,\"bookVersion\":1}}");
        reply("media/services/rest/lesson/SimpleLessons/m7", "{\"code\":0,\"simpleLessons\":["
                + "{\"lessonId\":\"s1\",\"title\":\"Dolphin babies\",\"mediaId\":\"m7\",\"category\":1,\"categoryTitle\":\"Level1 Ocean\",\"lessonVersion\":1,\"hasPhoto\":true,\"isActive\":true,"
                + "\"hasLink\":true,\"linkUrl\":\"http://h5.test/story/s1\"},"
                + "{\"lessonId\":\"s2\",\"title\":\"Sea song\",\"mediaId\":\"m7\",\"category\":1,\"categoryTitle\":\"Level1 Ocean\",\"lessonVersion\":1,\"hasPhoto\":true,\"isActive\":true}]}");
        // the main menu's HaiMa course opens on the book last read (MainMenuPresenter.openHaiMa)
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HaiMaActivity.start(menu, "p1", "");
        HaiMaActivity screen = Robolectric.buildActivity(HaiMaActivity.class, nextScreen(menu)).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/share/Papers/Hmketang_Book ");
        // the user opens a book by tapping its cell (cover and title)
        ViewFinder.tap(awaitOnScreen(root, "Dolphins"), "Dolphins");
        awaitSent("GET /media/services/rest/media/m7 ");
        // the book opens on its level's tab, titled by the level's name, with its stories
        Intent opened = nextScreen(screen);
        assertEquals(HaiMaBookActivity.class.getName(), opened.getComponent().getClassName());
        HaiMaBookActivity book = Robolectric.buildActivity(HaiMaBookActivity.class, opened).setup().get();
        View bookRoot = book.getWindow().getDecorView();
        TextView level = awaitOnScreen(bookRoot, "Level1");
        // the selected level's word reads on its tab (its blue word stood on a block of the same blue)
        int tab = ((BitmapDrawable) level.getBackground()).getBitmap().getPixel(1, 1);
        assertTrue(Integer.toHexString(tab), ColorUtils.calculateContrast(level.getCurrentTextColor(), tab) >= 3);
        awaitOnScreen(bookRoot, "Ocean");
        awaitOnScreen(bookRoot, "Dolphin babies");
        // a story, tapped by its title, opens in the web player
        ViewFinder.tap(bookRoot, "Dolphin babies");
        Intent toStory = nextScreen(book);
        assertEquals(WebPlayerActivity.class.getName(), toStory.getComponent().getClassName());
        WebPlayerActivity player = Robolectric.buildActivity(WebPlayerActivity.class, toStory).setup().get();
        assertTrue("the web player isn't on screen", ViewFinder.onScreen(player.findViewById(R.id.web_player)));
        // it plays the story's own page (its link in the book's reply), with the user's token
        String played = shadowOf(ViewFinder.first(player.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(played, played.startsWith("http://h5.test/story/s1?t="));

        awaitOnScreen(root, "Buy");
        ViewFinder.tap(root, "Buy");
        Intent mall = nextScreen(screen);
        assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
        Bundle extras = mall.getExtras();
        extras.size(); // the parcelled extras read, as the mall reads them
        assertTrue(String.valueOf(extras), String.valueOf(extras).contains("Hmketang_Book"));
    }
}
