package com.quanevan.tyty.inst.ui.select.media.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.opw.ui.SelectBookToOPW;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The lesson picker lists a book's chapters and lessons; a second chapter's tab shows its lessons, and the lesson tapped goes back to the caller. */
public class SelectLessonsDialogActivityTest extends JobTest {

    @Test
    public void tappedLessonGoesBack() throws Exception {
        signIn();
        reply("media/services/rest/lesson/Chapters/m1", "{\"code\":0,\"chapters\":[{\"chapterId\":\"c1\",\"title\":\"Unit 1\",\"lessonCount\":2},"
                + "{\"chapterId\":\"c2\",\"title\":\"Unit 2\",\"lessonCount\":1}]}");
        reply("media/services/rest/lesson/Chapter/c1/SimpleLessons", "{\"code\":0,\"simpleLessons\":[{\"lessonId\":\"l1\",\"title\":\"Lesson One\",\"hasPhoto\":true},"
                + "{\"lessonId\":\"l2\",\"title\":\"Lesson Two\",\"hasPhoto\":true}]}");
        // what the book picker hands on for a book of the teaching flow (SelectBookToOPW.startLessonSelect)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectLessonsDialogActivity.class)
                .putExtra("mediaId", "m1").putExtra("kActivityLisstenerCreator", new SelectBookToOPW.Parameter());
        Activity picker = Robolectric.buildActivity(SelectLessonsDialogActivity.class, intent).setup().get();

        awaitSent("GET /media/services/rest/lesson/Chapter/c1/SimpleLessons");
        // the book's chapters are the tabs over the first one's lessons
        View root = picker.getWindow().getDecorView();
        awaitOnScreen(root, "Unit 1");
        awaitOnScreen(root, "Unit 2");
        awaitOnScreen(root, "Lesson One");
        awaitOnScreen(root, "Lesson Two");
        // the second chapter's tab shows its own lessons
        reply("media/services/rest/lesson/Chapter/c2/SimpleLessons", "{\"code\":0,\"simpleLessons\":[{\"lessonId\":\"l3\",\"title\":\"Lesson Three\",\"hasPhoto\":true}]}");
        ViewFinder.tap(root, "Unit 2");
        awaitSent("GET /media/services/rest/lesson/Chapter/c2/SimpleLessons");
        // the selected chapter's word reads on its tab (its blue word stood on a block of the same blue)
        TextView chosen = awaitOnScreen(root, "Unit 2");
        View tab = chosen;
        while (tab.getBackground() == null) tab = (View) tab.getParent();
        int tabColour = ((BitmapDrawable) tab.getBackground()).getBitmap().getPixel(1, 1);
        assertTrue(Integer.toHexString(tabColour), ColorUtils.calculateContrast(chosen.getCurrentTextColor(), tabColour) >= 3);
        ViewFinder.tapRow(awaitOnScreen(root, "Lesson Three"));
        idle();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        SelectBookToOPW.Parameter picked = IntentUtils.getJsonExtraByClass(shadowOf(picker).getResultIntent(), SelectBookToOPW.Parameter.class);
        assertEquals("l3", picked.lesson.lessonId);
    }

    /** A lesson with pictures and an exercise gets an options popup offering just those two; its exercise goes back. */
    @Test
    public void lessonOptionsOfferWhatTheLessonHas() throws Exception {
        signIn();
        reply("media/services/rest/lesson/Chapters/m1", "{\"code\":0,\"chapters\":[{\"chapterId\":\"c1\",\"title\":\"Unit 1\",\"lessonCount\":1}]}");
        reply("media/services/rest/lesson/Chapter/c1/SimpleLessons",
                "{\"code\":0,\"simpleLessons\":[{\"lessonId\":\"l1\",\"title\":\"Lesson One\",\"hasPhoto\":true,\"hasExam\":true}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectLessonsDialogActivity.class)
                .putExtra("mediaId", "m1").putExtra("kActivityLisstenerCreator", new SelectBookToOPW.Parameter());
        Activity picker = Robolectric.buildActivity(SelectLessonsDialogActivity.class, intent).setup().get();

        View row = awaitOnScreen(picker.getWindow().getDecorView(), "Lesson One");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        View more = row.findViewById(R.id.more_icon);
        assertTrue("the lesson's options icon is not on screen", ViewFinder.onScreen(more));
        more.performClick();
        idle();

        Dialog options = ViewFinder.shownDialogWith("Exercise");
        assertNotNull("no options popup", options);
        View popup = options.getWindow().getDecorView();
        awaitOnScreen(popup, "Read");
        awaitOnScreen(popup, "Exercise");
        for (String absent : new String[]{"Play", "Dub", "Record", "Explain"}) {
            assertNull("the popup offers " + absent, ViewFinder.onScreenWithText(popup, absent));
        }
        ViewFinder.tap(popup, "Exercise");
        idle();

        assertTrue(picker.isFinishing());
        SelectBookToOPW.Parameter picked = IntentUtils.getJsonExtraByClass(shadowOf(picker).getResultIntent(), SelectBookToOPW.Parameter.class);
        assertEquals("l1", picked.lesson.lessonId);
        assertEquals(SelectType.Exam, picked.selectType);
    }
}
