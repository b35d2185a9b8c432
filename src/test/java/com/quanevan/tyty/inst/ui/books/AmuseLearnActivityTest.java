package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import collect.LearnNavigator;
import github.chrisbanes.photoview.PhotoView;

/** Amuse-learn shows its categories as titles, lists the first one's books, a tapped title lists its own, and a tapped book's cell plays its lesson (fetched, its picture shown). */
public class AmuseLearnActivityTest extends JobTest {
    @Test
    public void listsTheSelectedCategorysBooks() throws Exception {
        signIn();
        reply("social/services/rest/folder/Category/books/41", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"title\":\"Counting song\"}]}");
        reply("media/services/rest/lesson/L2", "{\"code\":0,\"lessons\":[{\"lessonId\":\"L2\",\"title\":\"Colour game\",\"lessonVersion\":1,"
                + "\"photoUrls\":[\"" + AppGlobals.serviceUrls.BaseUrl + "pages/red.png\"],\"texts\":[\"Red\"],\"times\":[0]}]}");
        reply("social/services/rest/folder/Category/books/42", "{\"code\":0,\"papers\":[{\"id\":\"p2\",\"mediaId\":\"m2\",\"lessonId\":\"L2\",\"contentType\":\"EduLesson\",\"title\":\"Colour game\"}]}");
        reply("social/services/rest/share/AmuseLearnCategories", "{\"code\":0,\"hasmore\":true,\"categories\":[{\"id\":\"41\",\"title\":\"Songs\"},{\"id\":\"42\",\"title\":\"Games\"}]}");
        // a book list's amuse-learn category (PaperListFragment, MoreBookActivity) asks for its categories first
        BaseActivity books = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LearnNavigator.openByName(books, "EnTeaseLearn", "Amuse learn");
        String asked = awaitSent("GET /social/services/rest/share/AmuseLearnCategories");
        assertTrue(asked, asked.contains("actionType=enAmuseLearn"));
        AmuseLearnActivity screen = Robolectric.buildActivity(AmuseLearnActivity.class, nextScreen(books)).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/folder/Category/books/41");
        // the categories are the titles over the grid, the first one's books show below them
        awaitOnScreen(root, "Songs");
        awaitOnScreen(root, "Counting song");

        ViewFinder.tap(root, "Games");
        awaitSent("GET /social/services/rest/folder/Category/books/42");
        // the user opens the book by tapping its cell (cover and title)
        ViewFinder.tap(awaitOnScreen(root, "Colour game"), "Colour game");
        awaitSent("GET /media/services/rest/lesson/L2 ");
        // the lesson plays: its picture is on screen
        Intent play = nextScreen(screen);
        assertEquals(PhotoShowActivity.class.getName(), play.getComponent().getClassName());
        PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, play).setup().get();
        awaitPageShown(show.findViewById(R.id.photoshow_imagesViewPager), PhotoView.class);
    }
}
