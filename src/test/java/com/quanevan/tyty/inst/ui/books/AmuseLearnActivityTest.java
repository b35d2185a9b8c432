package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.quanevan.service.social.model.AmuseLearnCategoriesResponse;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J147: amuse-learn shows its categories as titles, lists the first one's books, and a tapped title lists its own. */
public class AmuseLearnActivityTest extends JobTest {
    @Test
    public void listsTheSelectedCategorysBooks() throws Exception {
        signIn();
        reply("social/services/rest/folder/Category/books/41", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"title\":\"Counting song\"}]}");
        reply("social/services/rest/folder/Category/books/42", "{\"code\":0,\"papers\":[{\"id\":\"p2\",\"title\":\"Colour game\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AmuseLearnActivity.class);
        IntentUtils.putJsonExtra(intent, new Gson().fromJson("{\"categories\":[{\"id\":\"41\",\"title\":\"Songs\"},{\"id\":\"42\",\"title\":\"Games\"}]}",
                AmuseLearnCategoriesResponse.class));
        AmuseLearnActivity screen = Robolectric.buildActivity(AmuseLearnActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/folder/Category/books/41");
        // the categories are the titles over the grid, the first one's books show below them
        awaitOnScreen(root, "Songs");
        awaitOnScreen(root, "Counting song");

        ViewFinder.tap(root, "Games");
        awaitSent("GET /social/services/rest/folder/Category/books/42");
        awaitOnScreen(root, "Colour game");
    }
}
