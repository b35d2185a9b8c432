package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.util.GsonUtils;

/** A listening task's audio player shows the item's title and controls; listened to the end, it reports the listening time and marks the task listened. */
public class AudioPlayingActivityPortTest extends JobTest {
    @Test
    public void listenedToTheEndReportsTimeAndMarksTheTask() throws Exception {
        signIn();
        String audio = AppGlobals.serviceUrls.BaseUrl + "audio/little-star.mp3";
        reply("media/services/rest/lesson/L1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"L1\",\"title\":\"Little Star\",\"lessonVersion\":2,\"audioUrl\":\"" + audio + "\"}]}");
        cachedAudioLasts(audio, 1500);
        TaskElement element = GsonUtils.fromJson("{\"title\":\"Little Star\",\"assignmentId\":\"as1\",\"task\":{\"taskId\":\"t1\",\"lessonId\":\"L1\",\"sourceContentId\":\"L1\","
                + "\"sourceContentType\":\"EduLesson\",\"lessonVersion\":2,\"taskType\":\"listen\",\"title\":\"Little Star\"}}", TaskElement.class);
        // a day's listening task with sound only, as the task presenter opens it (TaskPresenter): its lesson loaded, then the player
        BaseActivity tasks = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TaskUtils.create(element).downloadStroy(false, eLoadStoryType.noRecord, null,
                (ok, item) -> AudioPlayingActivityPort.start(tasks, (PhotoShowBookView) item, true));
        AudioPlayingActivityPort screen = Robolectric.buildActivity(AudioPlayingActivityPort.class, nextScreen(tasks)).setup().get();
        // a second of listening counted by the screen's timer, then the audio plays to its end
        idle();
        // the player shows the title, the times beside the seek bar, the play and close buttons
        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Little Star");
        for (int id : new int[] {R.id.close_funpark, R.id.bar_play_media_btn, R.id.bar_media_played_time, R.id.media_total_time}) {
            assertTrue(screen.getResources().getResourceEntryName(id), ViewFinder.onScreen(screen.findViewById(id)));
        }
        View seekBar = screen.findViewById(R.id.audio_play_seekbar_progress);
        assertTrue("the seek bar takes " + seekBar.getHeight() + " px", ViewFinder.onScreen(seekBar) && seekBar.getHeight() < 100);
        Thread.sleep(1300);
        String usage = awaitSent("POST /social/services/rest/achievements/Usage");
        assertTrue(usage, usage.contains("listenDur") && usage.contains("L1"));
        // the task is marked listened
        String answer = awaitSent("PUT /social/services/rest/assignment/AnswerV2/as1");
        assertTrue(answer, answer.contains("\"taskStatus\":\"done\",\"taskId\":\"t1\""));
    }
}
