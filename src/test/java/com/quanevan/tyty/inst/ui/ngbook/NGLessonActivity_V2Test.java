package com.quanevan.tyty.inst.ui.ngbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.ngbook.parameter.NgLessonParameter;
import com.quanevan.tyty.inst.ui.word.GateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A book's lesson, as the book's V2 shelf opens it: the lesson's study modules are shown from the book's lesson
 * list, its words are listed, and each module opens its screen.
 */
public class NGLessonActivity_V2Test extends JobTest {
    private static final String LESSON = "{\"lessonId\":\"l1\",\"title\":\"The frog\",\"mediaId\":\"m1\",\"category\":1,\"categoryTitle\":\"Unit 1\","
            + "\"hasGate\":true,\"hasPhoto\":true,\"hasExam\":true,\"examUrl\":\"http://exam/e1?x=1\"}";
    private static final String WORDS = "{\"code\":0,\"wordQuestionUrl\":\"http://game/g1?x=1\",\"words\":[{\"word\":\"frog\"},{\"word\":\"pond\"}]}";

    /** The book m1 with its lesson l1, as the server gives it to a book opened for the first time. */
    private void book() throws Exception {
        reply("media/services/rest/media/m1", "{\"code\":0,\"media\":{\"mediaId\":\"m1\",\"title\":\"Frogs\",\"bookVersion\":1,\"bookType\":\"book\"}}");
        reply("media/services/rest/lesson/SimpleLessons/m1", "{\"code\":0,\"simpleLessons\":[" + LESSON + "]}");
    }

    /** Opens lesson l1 of book m1 as NGMainActivity_V2.openLesson does. */
    private NGLessonActivity_V2 open(boolean videoLock, boolean hasGuideReading) throws Exception {
        return open("l1", true, videoLock, hasGuideReading);
    }

    private NGLessonActivity_V2 open(String lessonId, boolean hasRelated, boolean videoLock, boolean hasGuideReading) throws Exception {
        Paper paper = new Paper();
        paper.mediaId = "m1";
        NgLessonParameter parameter = new NgLessonParameter("m1", eContentType.EduBook, lessonId, paper, hasRelated, videoLock, hasGuideReading);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NGLessonActivity_V2.class).putExtra("ngLessonParameter", parameter);
        int toasts = ShadowToast.shownToastCount();
        NGLessonActivity_V2 screen = Robolectric.buildActivity(NGLessonActivity_V2.class, intent).setup().get();
        ViewGroup modules = screen.findViewById(R.id.ng_lesson_module_container);
        until(() -> modules.getChildCount() > 0 || screen.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return screen;
    }

    /** Runs the main looper until the lesson's words have come (the "more" entry or the empty view is hidden). */
    private static void awaitWords(NGLessonActivity_V2 screen) throws InterruptedException {
        until(() -> screen.findViewById(R.id.ng_lesson_word_more).getVisibility() == View.GONE
                || screen.findViewById(R.id.ng_lesson_word_empty_view).getVisibility() == View.GONE);
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) idle();
    }

    /** The shown modules' labels, in their order. */
    private static List<String> modules(NGLessonActivity_V2 screen) {
        ViewGroup container = screen.findViewById(R.id.ng_lesson_module_container);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View module = container.getChildAt(i);
            if (module.getVisibility() == View.VISIBLE) labels.add(((TextView) module.findViewById(R.id.y_read_module_tv)).getText().toString());
        }
        return labels;
    }

    /** The module with this label. */
    private static View module(NGLessonActivity_V2 screen, String label) {
        ViewGroup container = screen.findViewById(R.id.ng_lesson_module_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View module = container.getChildAt(i);
            if (label.contentEquals(((TextView) module.findViewById(R.id.y_read_module_tv)).getText())) return module;
        }
        throw new AssertionError("no module " + label + " in " + modules(screen));
    }

    private static boolean ticked(NGLessonActivity_V2 screen, String label) {
        return module(screen, label).findViewById(R.id.y_read_module_selected_tag).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheModulesAndOpensThem() throws Exception {
        signIn();
        book();
        reply("media/services/rest/word/WordBook/l1", WORDS);
        reply("media/services/rest/media/RelatedLesson/l1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"g1\",\"mediaId\":\"gm1\",\"videoUrl\":\"http://video/g1.mp4\"}]}");
        NGLessonActivity_V2 screen = open(false, true);
        awaitWords(screen);

        assertEquals("The frog", ((TextView) screen.findViewById(R.id.ng_lesson_title)).getText().toString());
        // the lesson's words lie side by side, each on screen
        View words = screen.findViewById(R.id.ng_lesson_word_recycle);
        int[] frog = new int[2];
        awaitOnScreen(words, "frog").getLocationOnScreen(frog);
        int[] pond = new int[2];
        awaitOnScreen(words, "pond").getLocationOnScreen(pond);
        assertTrue("the words are not side by side", pond[0] > frog[0] && pond[1] == frog[1]);
        // a teacher's record module explains the lesson
        assertEquals(List.of("Story", "Recognise", "Listen", "Explain",
                "Game", "Think"), modules(screen));

        // story: the guide story's video
        module(screen, "Story").findViewById(R.id.y_read_module_img).performClick();
        Intent story = nextScreen(screen);
        assertEquals(TxVideoPLayerActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("http://video/g1.mp4", story.getStringExtra("url"));

        // the lesson's words: "more" lists them
        screen.findViewById(R.id.ng_lesson_word_more).performClick();
        Intent list = nextScreen(screen);
        assertEquals(NGWordListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("frog", ((ArrayList<Word>) list.getSerializableExtra("kWords")).get(0).word);

        // know: the words are fetched again and listed
        module(screen, "Recognise").findViewById(R.id.y_read_module_img).performClick();
        assertEquals(NGWordListActivity.class.getName(), nextScreen(screen).getComponent().getClassName());

        // game: the words' question page
        module(screen, "Game").findViewById(R.id.y_read_module_img).performClick();
        Intent game = nextScreen(screen);
        assertEquals(GateActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("http://game/g1?x=1&entrance=nj", ((GateActivity.Parameter) game.getSerializableExtra(".GateParameter")).url);

        // think: the lesson's exam
        module(screen, "Think").findViewById(R.id.y_read_module_img).performClick();
        Intent exam = nextScreen(screen);
        String url = ((ExerciseActivity.Parameter) exam.getSerializableExtra(".kParameter")).url;
        assertTrue(url, url.startsWith("http://exam/e1") && url.contains("exerciseOrigin="));
    }

    @Test
    public void finishedModulesAreTickedAndALockedExplanationAsksForTheExchange() throws Exception {
        signIn();
        book();
        reply("media/services/rest/lesson/SimpleLessons/m1", "{\"code\":0,\"simpleLessons\":[" + LESSON.replace("{", "{\"isRelatedLock\":true,") + "]}");
        reply("media/services/rest/word/WordBook/l1", WORDS);
        // the user has listened to the lesson and known its words; the guide story (a lesson of another book) was read
        reply("media/services/rest/score/Scores/m1", "{\"code\":0,\"scores\":[{\"lessonId\":\"l1\",\"read\":1,\"wordRead\":2}]}");
        reply("media/services/rest/media/RelatedLesson/l1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"g1\",\"mediaId\":\"gm1\",\"videoUrl\":\"http://video/g1.mp4\"}]}");
        reply("media/services/rest/score/Scores/gm1", "{\"code\":0,\"scores\":[{\"lessonId\":\"g1\",\"read\":1}]}");
        NGLessonActivity_V2 screen = open(true, true);
        until(() -> ticked(screen, "Story"));

        assertTrue(ticked(screen, "Story"));
        assertTrue(ticked(screen, "Recognise"));
        assertTrue(ticked(screen, "Listen"));
        assertFalse(ticked(screen, "Explain"));
        assertFalse(ticked(screen, "Think"));

        // the explanation video is locked: its tap asks for the book's exchange
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ng_lesson_aron_lock).getVisibility());
        assertTrue(ViewFinder.onScreen(screen.findViewById(R.id.lesson_aron_tag)));
        screen.findViewById(R.id.lesson_aron_tag).performClick();
        Intent exchange = nextScreen(screen);
        assertEquals(ExchangeCodeActivity_V2.class.getName(), exchange.getComponent().getClassName());
        assertEquals("m1", ((Paper) exchange.getSerializableExtra("paper")).mediaId);

        // the book is activated: it is loaded again, its lesson's videos now open, and the shelf is told
        reply("media/services/rest/lesson/SimpleLessons/m1", "{\"code\":0,\"simpleLessons\":[" + LESSON.replace("{", "{\"isRelatedLock\":false,") + "]}");
        shadowOf(screen).receiveResult(exchange, 1, null);
        View lock = screen.findViewById(R.id.ng_lesson_aron_lock);
        until(() -> lock.getVisibility() == View.GONE);
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    @Test
    public void anEmptyOrFailedLessonHasNoWordsNorGame() throws Exception {
        signIn();
        book();
        // a lesson without words nor question page nor explanation video
        reply("media/services/rest/word/WordBook/l1", "{\"code\":0,\"words\":[]}");
        NGLessonActivity_V2 screen = open("l1", false, false, false);
        awaitWords(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ng_lesson_word_empty_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ng_lesson_word_more).getVisibility());
        assertFalse(screen.findViewById(R.id.ng_lesson_word_more_tv).isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.lesson_aron_container).getVisibility());
        assertFalse(screen.findViewById(R.id.lesson_aron_tag).isShown());
        assertFalse(screen.findViewById(R.id.ng_lesson_aron_lock).isShown());
        assertFalse(modules(screen).contains("Game"));

        // the words' request fails
        reply("media/services/rest/word/WordBook/l1", "{\"code\":1,\"message\":\"no words\"}");
        screen = open(false, false);
        awaitWords(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ng_lesson_word_empty_view).getVisibility());
        assertFalse(modules(screen).contains("Game"));

        // a lesson the book doesn't hold
        assertTrue(open("l9", true, false, false).isFinishing());
    }

    @Test
    public void aBookThatFailsToLoadShowsNoModules() throws Exception {
        signIn();
        reply("media/services/rest/media/m1", "{\"code\":1,\"message\":\"gone\"}");
        reply("media/services/rest/lesson/SimpleLessons/m1", "{\"code\":1,\"message\":\"gone\"}");
        NGLessonActivity_V2 screen = open(false, true);
        assertEquals("Book download failed, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ng_lesson_module_container)).getChildCount());
    }
}
