package com.quanevan.tyty.inst.ui.ngbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;
import app.bookshow.PhotoShowParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A book's lesson, as a shared or assigned lesson opens it: the lesson's steps are shown from the book's lesson
 * list, and each step opens its screen.
 */
public class NGLessonActivityTest extends JobTest {
    /** Opens a lesson of book m1 as LessonOpener opens one that isn't locked. */
    private NGLessonActivity open(String lessonId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NGLessonActivity.class)
                .putExtra("kMediaId", "m1").putExtra("kContentType", eContentType.EduBook).putExtra("kLessonId", lessonId);
        NGLessonActivity screen = Robolectric.buildActivity(NGLessonActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.ng_name);
        for (int i = 0; i < 100 && name.length() == 0 && !screen.isFinishing(); i++) idle();
        return screen;
    }

    /** How the pages screen this intent opens shows the lesson. */
    private static eBVShowType shownAs(Intent pages) {
        assertEquals(PhotoShowActivity.class.getName(), pages.getComponent().getClassName());
        PhotoShowParams params = new PhotoShowParams();
        params.restoreFields(pages);
        return params.showType;
    }

    @Test
    public void showsTheLessonsStepsAndOpensThem() throws Exception {
        signIn();
        reply("media/services/rest/media/m1", "{\"code\":0,\"media\":{\"mediaId\":\"m1\",\"title\":\"Frogs\",\"bookVersion\":1,\"bookType\":\"book\"}}");
        reply("media/services/rest/lesson/SimpleLessons/m1", "{\"code\":0,\"simpleLessons\":[{\"lessonId\":\"l1\",\"title\":\"The frog\",\"mediaId\":\"m1\","
                + "\"category\":1,\"hasGate\":true,\"hasPhoto\":true,\"hasExam\":true,\"examUrl\":\"http://exam/e1?x=1\"}]}");
        reply("media/services/rest/score/Scores/m1", "{\"code\":0,\"scores\":[{\"lessonId\":\"l1\",\"read\":1}]}");
        reply("media/services/rest/word/WordBook/l1", "{\"code\":0,\"words\":[{\"word\":\"frog\"}]}");
        reply("media/services/rest/lesson/l1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"l1\",\"title\":\"The frog\",\"lessonVersion\":2,"
                + "\"photoUrls\":[\"pages/p1.png\"],\"texts\":[\"Page one\"]}]}");
        NGLessonActivity screen = open("l1");

        assertEquals("The frog", ((TextView) screen.findViewById(R.id.ng_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.preview_parent).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.test_parent).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.read_flag).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.record_flag).getVisibility());

        // preview: the lesson's words
        screen.findViewById(R.id.preview_btn).performClick();
        assertEquals(NGWordListActivity.class.getName(), nextScreen(screen).getComponent().getClassName());

        // exam: the lesson's exam page
        screen.findViewById(R.id.exam_btn).performClick();
        Intent exam = nextScreen(screen);
        String url = ((ExerciseActivity.Parameter) exam.getSerializableExtra(".kParameter")).url;
        assertTrue(url, url.startsWith("http://exam/e1"));

        // read: the lesson is fetched and its pages played; record: recorded over
        screen.findViewById(R.id.read_btn).performClick();
        assertEquals(eBVShowType.Play, shownAs(nextScreen(screen)));
        assertTrue(sent("GET /media/services/rest/lesson/l1 ") != null);
        screen.findViewById(R.id.record_btn).performClick();
        assertEquals(eBVShowType.Record, shownAs(nextScreen(screen)));
    }

    @Test
    public void aLessonWithoutWordsOrExamHidesThoseSteps() throws Exception {
        signIn();
        reply("media/services/rest/media/m1", "{\"code\":0,\"media\":{\"mediaId\":\"m1\",\"title\":\"Frogs\",\"bookVersion\":1,\"bookType\":\"book\"}}");
        reply("media/services/rest/lesson/SimpleLessons/m1", "{\"code\":0,\"simpleLessons\":[{\"lessonId\":\"l2\",\"title\":\"The pond\",\"mediaId\":\"m1\",\"category\":1,\"hasPhoto\":true}]}");
        NGLessonActivity screen = open("l2");
        assertEquals("The pond", ((TextView) screen.findViewById(R.id.ng_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.preview_parent).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.test_parent).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.read_flag).getVisibility());
        // the hidden rows' buttons go with them; opened without the shelf's parameter, no explanation video
        assertFalse(screen.findViewById(R.id.preview_btn).isShown());
        assertFalse(screen.findViewById(R.id.exam_btn).isShown());
        assertFalse(screen.findViewById(R.id.iv_intensive_lecture).isShown());
        // a lesson the book doesn't hold
        assertTrue(open("l9").isFinishing());
    }
}
