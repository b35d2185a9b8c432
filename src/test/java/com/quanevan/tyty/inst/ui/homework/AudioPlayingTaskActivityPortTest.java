package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.task.ListenTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.GsonUtils;

/** A listen task's audio, fetched into the lesson cache, played to its end marks the task listened. */
public class AudioPlayingTaskActivityPortTest extends JobTest {
    @Test
    public void listenedToTheEndMarksTheTask() throws Exception {
        signIn();
        String audio = AppGlobals.serviceUrls.BaseUrl + "audio/l1.mp3";
        reply("media/services/rest/lesson/l1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"l1\",\"title\":\"Little Star\",\"lessonVersion\":2,\"audioUrl\":\"" + audio + "\"}]}");
        cachedAudioLasts(audio, 1500);
        TaskElement element = GsonUtils.fromJson("{\"assignmentId\":\"as1\",\"task\":{\"taskId\":\"t1\",\"lessonId\":\"l1\",\"sourceContentId\":\"l1\","
                + "\"sourceContentType\":\"EduLesson\",\"lessonVersion\":2,\"taskType\":\"listen\",\"title\":\"Little Star\"}}", TaskElement.class);
        // as the task lists open it (openAudioTaskAutoStart)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayingTaskActivityPort.class);
        IntentUtils.putJsonExtra(intent, new ListenTask(element));
        Robolectric.buildActivity(AudioPlayingTaskActivityPort.class, intent).setup();

        awaitSent("GET /audio/l1.mp3");
        // played to its end: the task's answer says done
        String answer = awaitSent("PUT /social/services/rest/assignment/AnswerV2/as1");
        assertTrue(answer, answer.contains("\"taskStatus\":\"done\",\"taskId\":\"t1\""));
        assertTrue("the lesson's audio is not kept", AppBootstrap.storageManager.existsLocally(audio));
    }

    /** A listen task whose lesson has no audio gets no player; a tap on the play bar leaves the screen open. */
    @Test
    public void playBarTappedWithoutAudioKeepsTheScreen() throws Exception {
        signIn();
        // the stand-in answers the lesson with a plain success and no lesson in it: the story download fails
        TaskElement element = GsonUtils.fromJson("{\"assignmentId\":\"as1\",\"task\":{\"taskId\":\"t1\",\"lessonId\":\"l2\",\"sourceContentId\":\"l2\","
                + "\"sourceContentType\":\"EduLesson\",\"lessonVersion\":2,\"taskType\":\"listen\",\"title\":\"Little Star\"}}", TaskElement.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayingTaskActivityPort.class);
        IntentUtils.putJsonExtra(intent, new ListenTask(element));
        AudioPlayingTaskActivityPort screen = Robolectric.buildActivity(AudioPlayingTaskActivityPort.class, intent).setup().get();
        awaitSent("GET /media/services/rest/lesson/l2");
        for (int i = 0; i < 10; i++) idle();

        View bar = screen.findViewById(R.id.bar_play_bg);
        assertTrue("the play bar is not on screen", ViewFinder.onScreen(bar));
        fingerTap(screen, bar);
        assertFalse(screen.isFinishing());
    }
}
