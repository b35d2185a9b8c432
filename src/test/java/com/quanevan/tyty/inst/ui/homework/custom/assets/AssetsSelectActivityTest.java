package com.quanevan.tyty.inst.ui.homework.custom.assets;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J118: picking lessons from a shared book shows its chapters as tabs and opens on the share's chapter, with its lessons. */
public class AssetsSelectActivityTest extends JobTest {
    @Test
    public void opensTheSharesChapterWithItsLessons() throws Exception {
        signIn();
        reply("media/services/rest/lesson/Chapters/b1", "{\"code\":0,\"chapters\":[{\"chapterId\":\"ch1\",\"title\":\"Unit one\"},{\"chapterId\":\"ch2\",\"title\":\"Unit two\"}]}");
        reply("media/services/rest/lesson/Chapter/ch2/SimpleLessons", "{\"code\":0,\"simpleLessons\":[{\"id\":\"L7\",\"lessonId\":\"L7\",\"title\":\"Seasons\"}]}");
        SShare book = new SShare();
        book.mediaId = "b1";
        book.lessonId = "ch2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetsSelectActivity.class);
        IntentUtils.putJsonExtra(intent, book);
        AssetsSelectActivity screen = Robolectric.buildActivity(AssetsSelectActivity.class, intent).setup().get();

        awaitSent("GET /media/services/rest/lesson/Chapters/b1 ");
        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Unit two");
        assertNotNull("the chapters are shown in the left column", ViewFinder.onScreenWithText(root, "Unit one"));
        awaitSent("GET /media/services/rest/lesson/Chapter/ch2/SimpleLessons");
        // the list pages until a page comes back empty
        reply("media/services/rest/lesson/Chapter/ch2/SimpleLessons", "{\"code\":0,\"simpleLessons\":[]}");
        for (int i = 0; i < 30 && ViewFinder.withText(root, "Seasons") == null; i++) idle();
        // the grid makes the chapter's lesson cell (it threw on its first cell); the grid's height is the page's
        // (fragment_right_base), which the "No room" part mends
        assertNotNull("the chapter's lesson has its cell in the grid", ViewFinder.withText(root, "Seasons"));
    }
}
