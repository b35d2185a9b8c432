package com.quanevan.tyty.inst.ui.homework.custom.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * Picking lessons from a shared book: the resources list opens the book's chapters as tabs, on the share's
 * chapter, with its lessons; a lesson picked and finished goes back, through the list, to the task that asked.
 */
public class AssetsSelectActivityTest extends JobTest {
    private static final String LESSONS = "media/services/rest/lesson/Chapter/ch2/SimpleLessons";

    @Test
    public void picksAChaptersLessonForTheTask() throws Exception {
        signIn();
        // the resources list: the books of the downloads category
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"d1\",\"title\":\"下载资源\"}]}");
        reply("social/services/rest/folder/Category/d1/Papers", "{\"code\":0,\"papers\":[{\"id\":\"b1\",\"mediaId\":\"b1\",\"lessonId\":\"ch2\",\"title\":\"Four seasons\"}]}");
        reply("media/services/rest/lesson/Chapters/b1", "{\"code\":0,\"chapters\":[{\"chapterId\":\"ch1\",\"title\":\"Unit one\"},{\"chapterId\":\"ch2\",\"title\":\"Unit two\"}]}");
        reply(LESSONS, "{\"code\":0,\"simpleLessons\":[{\"id\":\"L7\",\"lessonId\":\"L7\",\"title\":\"Seasons\"}]}");
        // the task's answer page (CustomAnswerPage) opens the resources list for a pick
        BaseActivity task = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Intent[] handedBack = {null};
        AssetsListActivity.startForSelect(task, new ArrayList<>(), (code, data) -> handedBack[0] = data);
        Intent select = nextScreen(task);
        Activity list = Robolectric.buildActivity(AssetsListActivity.class, select).setup().get();
        View listRoot = list.getWindow().getDecorView();
        ViewFinder.tap(listRoot, awaitOnScreen(listRoot, "Four seasons").getText());
        Intent next = nextScreen(list);
        AssetsSelectActivity screen = Robolectric.buildActivity(AssetsSelectActivity.class, next).setup().get();

        awaitSent("GET /media/services/rest/lesson/Chapters/b1 ");
        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Unit two");
        awaitOnScreen(root, "Unit one");
        awaitSent("GET /" + LESSONS);
        // the list pages until a page comes back empty
        reply(LESSONS, "{\"code\":0,\"simpleLessons\":[]}");
        // the teacher taps the chapter's lesson cell: its mark shows; Finish hands the lesson back
        View cell = awaitOnScreen(root, "Seasons");
        while (cell.getId() != R.id.grid_cell_media_layout) cell = (View) cell.getParent();
        assertTrue("the lesson's cell is not on screen", ViewFinder.onScreen(cell));
        cell.performClick();
        ViewFinder.tap(root, awaitOnScreen(root, "Finish").getText());
        assertTrue("the picker stays open", screen.isFinishing());
        assertEquals(101, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();

        // the list passes the pick on to the task and closes
        shadowOf(list).receiveResult(next, 101, picked);
        assertTrue("the list stays open", list.isFinishing());
        shadowOf(task).receiveResult(select, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertNotNull("the task got nothing back", handedBack[0]);
        ArrayList<SSimpleLesson> lessons = (ArrayList<SSimpleLesson>) handedBack[0].getSerializableExtra("selected_list");
        assertEquals(1, lessons.size());
        assertEquals("L7", lessons.get(0).getID());
    }
}
