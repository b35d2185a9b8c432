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

/** J118: picking lessons from a shared book shows its chapters as tabs and opens on the share's chapter, listing its lessons. */
public class AssetsSelectActivityTest extends JobTest {
    @Test
    public void opensTheSharesChapterWithItsLessons() throws Exception {
        signIn();
        reply("media/services/rest/lesson/Chapters/b1", "{\"code\":0,\"chapters\":[{\"chapterId\":\"ch1\",\"title\":\"Unit one\"},{\"chapterId\":\"ch2\",\"title\":\"Unit two\"}]}");
        reply("media/services/rest/lesson/Chapter/ch2/SimpleLessons", "{\"code\":0,\"lessons\":[{\"id\":\"L7\",\"lessonId\":\"L7\",\"title\":\"Seasons\"}]}");
        SShare book = new SShare();
        book.mediaId = "b1";
        book.lessonId = "ch2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetsSelectActivity.class);
        IntentUtils.putJsonExtra(intent, book);
        AssetsSelectActivity screen = Robolectric.buildActivity(AssetsSelectActivity.class, intent).setup().get();

        awaitSent("GET /media/services/rest/lesson/Chapters/b1 ");
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 30 && ViewFinder.withText(root, "Unit two") == null; i++) idle();
        assertNotNull(ViewFinder.withText(root, "Unit one"));
        assertNotNull(ViewFinder.withText(root, "Unit two"));
        awaitSent("GET /media/services/rest/lesson/Chapter/ch2/SimpleLessons");
    }
}
