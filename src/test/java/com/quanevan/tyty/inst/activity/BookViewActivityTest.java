package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager2;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.GsonUtils;

/** J158: a day's tasks open as a book: its lessons are listed, and tapping one fetches that lesson to play it. */
public class BookViewActivityTest extends JobTest {
    @Test
    public void listsTheLessonsAndPlaysOne() throws Exception {
        signIn();
        reply("media/services/rest/lesson/L1", "{\"code\":0,\"lessons\":[{\"id\":\"L1\",\"lessonId\":\"L1\",\"title\":\"Rainy day\"}]}");
        SAssignment day = GsonUtils.fromJson("{\"assignmentId\":\"a1\",\"elements\":[{\"title\":\"Rainy day\",\"contentId\":\"c1\",\"contentType\":\"EduLesson\","
                + "\"task\":{\"taskId\":\"t1\",\"lessonId\":\"L1\",\"sourceContentId\":\"L1\",\"sourceContentType\":\"EduLesson\",\"taskType\":\"watchVideo\",\"title\":\"Rainy day\",\"contentId\":\"c1\",\"contentType\":\"EduLesson\"}}]}", SAssignment.class);
        DailyTask task = new DailyTask();
        task.addElements(day);
        CacheManager2.getInstance().put("DailyTask", task);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookViewActivity.class).putExtra("IsPreviewMode", true);
        BookViewActivity screen = Robolectric.buildActivity(BookViewActivity.class, intent).setup().get();

        RecyclerView lessons = screen.findViewById(R.id.lessonlist_lessons_view);
        awaitOnScreen(lessons, "Rainy day");
        assertNotNull("the teacher's share toggle reads Share", ViewFinder.onScreenWithText(screen.getWindow().getDecorView(), "Share"));
        ViewFinder.tap(lessons, "Rainy day");
        // the tapped lesson's content is fetched to play it
        awaitSent("GET /media/services/rest/lesson/L1 ");
    }
}
