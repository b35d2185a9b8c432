package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import com.quanevan.tyty.inst.customView.TimeSeekBar;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.ScoreActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;
import com.quanevan.tyty.qpinst.activity.ScoreActivityPort;
import com.quanevan.tyty.qpinst.ui.homework.AllTasksActivityPort;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import app.share3.BookViewParams;
import app.util.GsonUtils;
import github.chrisbanes.photoview.PhotoView;

/**
 * Supplementing late tasks: picking a late date in the calendar loads that day's tasks and lists the open ones;
 * a task already done on another day is left out; a tap on a task opens it.
 */
public class PreviewAndDoTaskActivityTest extends JobTest {
    @Test
    public void lateDayListsItsTasks() throws Exception {
        signIn();
        reply("social/services/rest/assignment/user/supportLateTaskDate", "{\"code\":0,\"dateList\":[\"2026-12-09\",\"2026-12-10\"]}");
        reply("social/services/rest/assignment/V3/user/supportLateTaskList", "{\"code\":0,\"assignment\":{\"elements\":[{\"taskStatus\":\"todo\","
                + "\"task\":{\"taskId\":\"t1\",\"taskType\":\"watchVideo\",\"title\":\"Little Star\",\"contentId\":\"c1\",\"contentType\":\"lesson\","
                + "\"lessonId\":\"L1\",\"sourceContentId\":\"L1\",\"sourceContentType\":\"EduLesson\",\"lessonVersion\":1}},"
                + "{\"taskStatus\":\"done\",\"task\":{\"taskId\":\"t2\",\"taskType\":\"read\",\"title\":\"Old Song\",\"dateDone\":\"2026-12-10 09:00:00\"}}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewAndDoTaskActivity.class).putExtra("kIsSupplemented", true);
        PreviewAndDoTaskActivity screen = Robolectric.buildActivity(PreviewAndDoTaskActivity.class, intent).setup().get();
        awaitSent("GET /social/services/rest/assignment/user/supportLateTaskDate");
        // the calendar turns to the late days once the screen's loading dialog is gone
        awaitScreenLoaded(screen);
        LSCalendarView calendar = screen.findViewById(R.id.homeworklist_calendar_view);
        ViewFinder.tap(calendar, "10");
        String request = awaitSent("GET /social/services/rest/assignment/V3/user/supportLateTaskList");
        assertTrue(request, request.contains("date=2026-12-10"));
        // the late day's task is shown in the list; a task done on another day than today is not offered again
        RecyclerView list = screen.findViewById(R.id.lessonlist_lessons_view);
        assertTrue(ViewFinder.onScreen(awaitOnScreen(list, "Little Star")));
        assertNull(ViewFinder.withText(list, "Old Song"));

        // a tap on the task opens it: its lesson is fetched and its video plays, the lesson's title on screen
        reply("media/services/rest/lesson/L1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"L1\",\"title\":\"Little Star\",\"lessonVersion\":1,"
                + "\"videoUrl\":\"http://files.test/star.mp4\"}]}");
        playsTappedVideoTask(screen, list, "Little Star", "L1");
    }

    /**
     * All homework lists the user's shares; a plan share's View details asks for the share's tasks and opens their
     * preview, where its task that starts tomorrow is listed with its title beside its cover and when it starts.
     */
    @Test
    public void taskStartingTomorrowShowsItsTitle() throws Exception {
        signIn();
        String shares = "social/services/rest/share/Shares";
        reply(shares, "{\"code\":0,\"shares\":[{\"shareId\":\"s1\",\"title\":\"Week plan\",\"workcellType\":\"plan\","
                + "\"startDateTime\":\"2026-12-01 08:00:00\",\"endDateTime\":\"2026-12-10 20:00:00\"}]}");
        reply("social/services/rest/assignment/ShareV2/s1", "{\"code\":0,\"assignments\":[{\"assignmentId\":\"a1\",\"elements\":[{\"title\":\"Rainy day\","
                + "\"contentId\":\"c1\",\"contentType\":\"EduLesson\",\"task\":{\"taskId\":\"t1\",\"taskType\":\"watchVideo\",\"title\":\"Rainy day\","
                + "\"contentId\":\"c1\",\"contentType\":\"EduLesson\",\"startDateTime\":\"" + LocalDate.now().plusDays(1) + " 08:00:00\"}}]}]}");
        // as the student's homework opens All homework
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MyPracticeDetailActivity_H.launch(home);
        MyPracticeDetailActivity_H all = Robolectric.buildActivity(MyPracticeDetailActivity_H.class, nextScreen(home)).setup().get();
        lastPageAfterFirst(shares, "{\"code\":0,\"shares\":[]}");
        View row = awaitOnScreen(all.getWindow().getDecorView(), "Week plan");
        while (!(row.getParent() instanceof android.widget.AdapterView)) row = (View) row.getParent();
        ViewFinder.tap(awaitOnScreen(row, "View details"), "View details");
        String asked = awaitSent("GET /social/services/rest/assignment/ShareV2/s1");
        assertTrue(asked, !asked.contains("teamId="));
        PreviewAndDoTaskActivity screen = Robolectric.buildActivity(PreviewAndDoTaskActivity.class, nextScreen(all)).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Starts in 1 days");
        TextView title = screen.findViewById(R.id.lessonlist_lessons_view).findViewById(R.id.task_title_view);
        assertEquals("Rainy day", title.getText().toString());
        assertTrue("the task's title is not on screen", ViewFinder.onScreen(title));
    }

    /**
     * A tapped read task opens its picture book with the task's lesson: the book's first page is drawn on
     * screen, and the progress bar's play button plays each page's original: the first page from its start; paused, a
     * swipe to the second page, and the button plays the second page from where the first ends.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedReadTaskShowsItsBooksPagesAndPlaysEachOriginal() throws Exception {
        signIn();
        // the device plays the lesson's audio (two pages, ending at 2 s and 4 s) once the cache keeps it
        String audio = AppGlobals.serviceUrls.BaseUrl + "audio/L2.mp3";
        cachedAudioLasts(audio, 4000);
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        PreviewAndDoTaskActivity screen = openPreview(GsonUtils.fromJson(READ_TASK, SAssignment.class));
        PhotoShowActivity show = showsTappedReadTask(screen, screen.findViewById(R.id.lessonlist_lessons_view), "Old Song", "L2");
        View play = ((TimeSeekBar) show.findViewById(R.id.photoshow_play_progres_seekbar)).getmPlayBtn();
        assertTrue("the progress bar's play button is not on screen", ViewFinder.onScreen(play) && play.isEnabled());
        play.performClick();
        MediaPlayer original = awaitPlaying(players, AppBootstrap.storageManager.getLocalPath(audio));
        assertTrue("the first page's original does not play from its start", original.getCurrentPosition() < 2000);
        // a second tap pauses it; a swipe turns to the second page, whose original the button plays
        play.performClick();
        for (int i = 0; i < 20 && original.isPlaying(); i++) idle();
        assertTrue("the original does not pause", !original.isPlaying());
        ViewPager pager = show.findViewById(R.id.photoshow_imagesViewPager);
        pager.setCurrentItem(1, true);
        awaitPageShown(pager, PhotoView.class);
        play.performClick();
        for (int i = 0; i < 50 && !(original.isPlaying() && original.getCurrentPosition() >= 2000); i++) idle();
        assertTrue("the second page's original does not play", original.isPlaying() && original.getCurrentPosition() >= 2000);
    }

    /**
     * On the phone: a student logs in, and Go do it on a read task in their homework (as their homework card opens
     * it) opens the task preview, whose row shows the task's title and due time in the window, and all of Instructions;
     * a finger on Instructions opens the task details, read top to bottom: the heading, the task's title, Ok.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneTaskRowShowsItsTitleAndDueTime() throws Exception {
        AppBootstrap.setPortraitApp(true);
        List<ActivityController<?>> screens = new ArrayList<>();
        try {
            // the institution's server keeps the device's time zone
            reply("user/services/rest/user/Startup", "{\"code\":0,\"timeZone\":\"" + TimeZone.getDefault().getID() + "\"}");
            logInAsStudentOnPhone();
            // today's read task, due in two days' evening
            reply("social/services/rest/assignment/V3/Tasks/Query/u1", "{\"code\":0,\"assignments\":[{\"assignmentId\":\"a1\",\"elements\":[{"
                    + "\"taskStatus\":\"no_start\",\"title\":\"Spring reading\",\"shareId\":\"s1\",\"task\":{\"taskId\":\"t1\",\"taskType\":\"read\",\"title\":\"Rainy day\","
                    + "\"cycle\":2,\"startDateTime\":\"" + LocalDate.now().minusDays(1) + " 08:00:00\",\"endDateTime\":\"" + LocalDate.now().plusDays(2) + " 20:00:00\"}}]}]}");
            BaseActivity card = opened(screens, Robolectric.buildActivity(BaseActivity.class));
            AllTasksActivity.start(card, AppBootstrap.userSession.profile.toSUser());
            AllTasksActivityPort tasks = opened(screens, Robolectric.buildActivity(AllTasksActivityPort.class, nextScreen(card)));
            awaitLoaded();
            fingerTap(tasks, awaitOnScreen(tasks.getWindow().getDecorView(), "Go do it"));
            PreviewAndDoTaskActivity screen = opened(screens, Robolectric.buildActivity(PreviewAndDoTaskActivity.class, nextScreen(tasks)));
            View list = screen.findViewById(R.id.lessonlist_lessons_view);
            awaitOnScreen(list, "Rainy day");
            awaitOnScreen(list, "Finish within 3 days");
            View instructions = awaitOnScreen(list, "Instructions");
            Rect shown = new Rect();
            instructions.getGlobalVisibleRect(shown);
            assertEquals("Instructions runs past the window", instructions.getWidth(), shown.width());

            // a finger on Instructions opens the share's plan task details: its heading above the task's title, Ok below
            reply("social/services/rest/assignment/share/details/s1", "{\"code\":0,\"share\":{\"shareId\":\"s1\",\"title\":\"Spring reading\","
                    + "\"workcellType\":\"plan\",\"startDateTime\":\"2026-12-01 08:00:00\",\"endDateTime\":\"2026-12-10 20:00:00\","
                    + "\"desc\":\"Read a page a day\",\"user\":{\"userId\":\"t1\",\"nickName\":\"Ms Lee\"}}}");
            fingerTap(screen, instructions);
            awaitSent("GET /social/services/rest/assignment/share/details/s1");
            for (int i = 0; i < 100 && ViewFinder.shownDialogWith("Plan task details") == null; i++) idle();
            Dialog details = ViewFinder.shownDialogWith("Plan task details");
            assertTrue("Instructions opens no task details", details != null);
            View window = details.getWindow().getDecorView();
            View heading = awaitOnScreen(window, "Plan task details"), task = awaitOnScreen(window, "Spring reading");
            View desc = awaitOnScreen(window, "Read a page a day"), ok = awaitOnScreen(window, "Ok");
            assertTrue("the heading is not above the task's title", top(heading) + heading.getHeight() <= top(task));
            assertTrue("Ok is not at the bottom", top(desc) > top(task) && top(ok) >= top(desc) + desc.getHeight());
        } finally {
            for (ActivityController<?> opened : screens) opened.pause().stop().destroy();
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** Sets up a screen and keeps its controller to close it. */
    private static <T extends android.app.Activity> T opened(List<ActivityController<?>> screens, ActivityController<T> screen) {
        screens.add(0, screen.setup());
        return screen.get();
    }

    /** How far down the window the view stands. */
    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    /** A read task of one lesson, L2 (two pages). */
    private static final String READ_TASK = "{\"assignmentId\":\"a1\",\"elements\":[{\"title\":\"Old Song\",\"contentId\":\"c2\","
            + "\"contentType\":\"EduLesson\",\"task\":{\"taskId\":\"t2\",\"taskType\":\"read\",\"title\":\"Old Song\",\"contentId\":\"c2\","
            + "\"contentType\":\"EduLesson\",\"lessonId\":\"L2\",\"sourceContentId\":\"L2\",\"sourceContentType\":\"EduLesson\",\"lessonVersion\":1}}]}";

    /** A read task's originals played on from the first page turn the picture to the second page as its sound starts. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReadTasksPictureTurnsWithItsSound() throws Exception {
        signIn();
        String audio = AppGlobals.serviceUrls.BaseUrl + "audio/L2.mp3";
        cachedAudioLasts(audio, 4000);
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        PreviewAndDoTaskActivity screen = openPreview(GsonUtils.fromJson(READ_TASK, SAssignment.class));
        PhotoShowActivity show = showsTappedReadTask(screen, screen.findViewById(R.id.lessonlist_lessons_view), "Old Song", "L2");
        ((TimeSeekBar) show.findViewById(R.id.photoshow_play_progres_seekbar)).getmPlayBtn().performClick();
        MediaPlayer original = awaitPlaying(players, AppBootstrap.storageManager.getLocalPath(audio));
        for (int i = 0; i < 100 && original.getCurrentPosition() < 2200; i++) idle();
        assertTrue("the original does not go on to the second page", original.getCurrentPosition() >= 2200);
        ViewPager pager = show.findViewById(R.id.photoshow_imagesViewPager);
        assertEquals("the picture stays on the first page while the second sounds", 1, pager.getCurrentItem());
        // the pager's turn settles: the page on screen is drawn
        for (int i = 0; i < 50 && pager.getScrollX() != pager.getWidth(); i++) { idle(); pager.computeScroll(); }
        assertEquals("the second page's picture is not shown", Color.RED, centreColour(awaitPageShown(pager, PhotoView.class)));
    }

    /**
     * A read task's originals played to the end leave Finish on screen to tap (not before: a Finish
     * tapped first would report a read not done), with the show's back arrow; a finger on Finish tells the task that it
     * was read (the preview's handler of the read), which opens its score screen for the task's lesson.
     */
    @Test
    public void aReadTaskPlayedToTheEndIsFinished() throws Exception {
        readTaskPlayedToTheEndIsFinished(ScoreActivity.class);
    }

    /** On the phone: the show's column stands above the page; the read ends on the phone's score screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void aReadTaskPlayedToTheEndIsFinishedOnAPhone() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            readTaskPlayedToTheEndIsFinished(ScoreActivityPort.class);
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    private void readTaskPlayedToTheEndIsFinished(Class<?> scoreScreen) throws Exception {
        signIn();
        String audio = AppGlobals.serviceUrls.BaseUrl + "audio/L2.mp3";
        cachedAudioLasts(audio, 4000);
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        PreviewAndDoTaskActivity screen = openPreview(GsonUtils.fromJson(READ_TASK, SAssignment.class));
        PhotoShowActivity show = showsTappedReadTask(screen, screen.findViewById(R.id.lessonlist_lessons_view), "Old Song", "L2");
        assertTrue("the show's back arrow is not on screen", ViewFinder.onScreen(show.findViewById(R.id.photoshow_back_btn)));
        View finish = show.findViewById(R.id.photoshow_finish_follow_read);
        View finishWide = show.findViewById(R.id.photoshow_finish_follow_read_btn);
        assertFalse("Finish is on screen before the read", ViewFinder.onScreen(finish) || ViewFinder.onScreen(finishWide));
        View play = ((TimeSeekBar) show.findViewById(R.id.photoshow_play_progres_seekbar)).getmPlayBtn();
        scrollIntoView(play);
        assertTrue("the progress bar's play button is not on screen", ViewFinder.onScreen(play) && play.isEnabled());
        fingerTap(show, play);
        MediaPlayer original = awaitPlaying(players, AppBootstrap.storageManager.getLocalPath(audio));
        for (int i = 0; i < 200 && (original.isPlaying() || original.getCurrentPosition() < 3800); i++) idle();
        assertEquals("the picture is not on the last page as its sound ends", 1, ((ViewPager) show.findViewById(R.id.photoshow_imagesViewPager)).getCurrentItem());
        for (int i = 0; i < 20 && !finish.isShown() && !finishWide.isShown(); i++) idle();
        if (!finish.isShown()) finish = finishWide;
        // on the phone the user scrolls the column above the page to it
        scrollIntoView(finish);
        assertTrue("Finish is not on screen at the end", ViewFinder.onScreen(finish) && finish.isEnabled());
        // the window draws as the device draws it (the button takes a tap inside the bounds it last drew)
        drawWindow(show);
        fingerTap(show, finish);
        Intent score = nextScreen(show);
        assertEquals(scoreScreen.getName(), score.getComponent().getClassName());
        String read = score.getStringExtra(BookViewParams.class.getName());
        assertTrue(read, read.contains("\"lessonId\":\"L2\""));
    }

    /** Runs the main looper until a media player made since the test began plays this file; returns it. */
    private static MediaPlayer awaitPlaying(List<MediaPlayer> players, String file) throws Exception {
        for (int i = 0; i < 50; i++) {
            for (MediaPlayer player : players) {
                if (DataSource.toDataSource(file).equals(shadowOf(player).getDataSource()) && player.isPlaying()) return player;
            }
            idle();
        }
        throw new AssertionError("no media player plays " + file);
    }

    /**
     * A tapped record task opens its picture book ready to record: the record bar's Record records the
     * first page and its pause saves the take; a swipe turns to the second page, which is recorded the same way, the
     * two takes joined into the task's saved recording; the show's submit makes the story for the task's lesson and
     * uploads the recording, which fails here (no uploader), so the screen asks to submit again.
     */
    @Test
    public void aTappedRecordTaskIsRecordedPageByPageAndSubmitted() throws Exception {
        signIn();
        // the device lets the app record, with room for the recording; its player reads each take's length (a second)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(new File(AppBootstrap.appRuntime.rootDir).getPath(), 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String base = AppGlobals.serviceUrls.BaseUrl;
        reply("media/services/rest/lesson/L3", "{\"code\":0,\"lessons\":[{\"lessonId\":\"L3\",\"title\":\"Spring\",\"lessonVersion\":1,"
                + "\"photoUrls\":[\"" + base + "pages/p1.png\",\"" + base + "pages/p2.png\"],\"texts\":[\"Page one\",\"Page two\"],\"times\":[0,2000]}]}");
        reply("media/services/rest/media", "{\"code\":0,\"mediaId\":\"s3\"}");
        SAssignment assignment = GsonUtils.fromJson("{\"assignmentId\":\"a1\",\"elements\":[{\"title\":\"Spring\",\"contentId\":\"c3\","
                + "\"contentType\":\"EduLesson\",\"task\":{\"taskId\":\"t3\",\"taskType\":\"record\",\"title\":\"Spring\",\"contentId\":\"c3\","
                + "\"contentType\":\"EduLesson\",\"lessonId\":\"L3\",\"sourceContentId\":\"L3\",\"sourceContentType\":\"EduLesson\",\"lessonVersion\":1}}]}",
                SAssignment.class);
        PreviewAndDoTaskActivity screen = openPreview(assignment);
        ViewFinder.tap(awaitOnScreen(screen.findViewById(R.id.lessonlist_lessons_view), "Spring"), "Spring");
        awaitSent("GET /media/services/rest/lesson/L3 ");
        Intent book = nextScreen(screen);
        assertEquals(PhotoShowActivity.class.getName(), book.getComponent().getClassName());
        PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, book).setup().get();
        for (int i = 0; i < 100 && !show.isFinishing() && show.findViewById(R.id.photoshow_imagesViewPager) == null; i++) idle();
        ViewPager pager = show.findViewById(R.id.photoshow_imagesViewPager);
        awaitPageShown(pager, PhotoView.class);

        long firstTake = 0;
        for (int page = 0; page < 2; page++) {
            View bar = show.findViewById(R.id.photoshow_bottom_bar_record_bar_lo);
            assertTrue("the record bar is not on screen", ViewFinder.onScreen(bar));
            // the bar shows folded: its fold control unfolds its buttons
            View fold = show.findViewById(R.id.photoshow_hide_recordbar);
            View record = show.findViewById(R.id.record_bar_record_btn);
            if (!ViewFinder.onScreen(record) && ViewFinder.onScreen(fold)) fold.performClick();
            idle();
            assertTrue("the record bar's Record is not on screen", ViewFinder.onScreen(record) && record.isEnabled());
            ViewFinder.tap(bar, "Record");
            for (int i = 0; i < 20 && !show.getFollowReadRecorder().isRecording(); i++) idle();
            assertTrue("the recorder is not running", show.getFollowReadRecorder().isRecording());
            for (int i = 0; i < 10; i++) idle();
            View pause = show.findViewById(R.id.record_bar_pause_btn);
            if (!ViewFinder.onScreen(pause) && ViewFinder.onScreen(fold)) fold.performClick();
            idle();
            assertTrue("the record bar's pause is not on screen", ViewFinder.onScreen(pause) && pause.isEnabled());
            pause.performClick();
            View submit = show.findViewById(R.id.photoshow_submit_record);
            for (int i = 0; i < 100 && !ViewFinder.onScreen(submit); i++) idle();
            assertTrue("the show's submit is not on screen after the save", ViewFinder.onScreen(submit) && submit.isEnabled());
            // the task keeps one recording: the takes so far, joined
            File[] saved = new File(AppBootstrap.appRuntime.recordDir).listFiles((dir, name) -> name.startsWith("homework_"));
            assertEquals(1, saved.length);
            assertTrue("the page's take is not joined to the recording", saved[0].length() > firstTake + 10000);
            firstTake = saved[0].length();
            if (page == 0) {
                // a swipe turns to the second page (the bar's Next steps through a page's point reads)
                pager.setCurrentItem(1, true);
                awaitPageShown(pager, PhotoView.class);
                assertEquals(1, pager.getCurrentItem());
            }
        }
        show.findViewById(R.id.photoshow_submit_record).performClick();
        assertTrue(awaitSent("POST /media/services/rest/media ").endsWith("{\"MediaBase\":{\"desc\":\"Spring\",\"contentType\":\"EduStory\",\"title\":\"Spring\"}}"));
        for (int i = 0; i < 100 && ViewFinder.shownDialogWith("Submit failed: Spring") == null; i++) idle();
        Dialog failed = ViewFinder.shownDialogWith("Submit failed: Spring");
        assertTrue("the screen does not ask to submit again",
                failed != null && ViewFinder.withText(failed.getWindow().getDecorView(), "Submitting failed. Submit the recording again?") != null);
    }

    /** The preview of a share's assignment, as the shared tasks' list opens it (MyTaskListFragment.startTask). */
    private PreviewAndDoTaskActivity openPreview(SAssignment assignment) throws Exception {
        DailyTask dailyTask = new DailyTask();
        dailyTask.addElements(assignment);
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PreviewAndDoTaskActivity.startPreviewActivity(list.getHostActivity2(), "Week plan", false, dailyTask, (code, data) -> { }, true, false,
                "s1", LocalDate.now().toString(), eWorkcellType.plan);
        return Robolectric.buildActivity(PreviewAndDoTaskActivity.class, nextScreen(list)).setup().get();
    }
}
