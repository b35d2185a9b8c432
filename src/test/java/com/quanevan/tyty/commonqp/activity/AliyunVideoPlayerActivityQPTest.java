package com.quanevan.tyty.commonqp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import media.listener.MediaPlayerListener;

/** The Aliyun player of the QiPei builds: a lesson's video that the player fails to play tells the lesson so. */
public class AliyunVideoPlayerActivityQPTest extends JobTest {
    @Test
    public void aVideoThatFailsToPlayTellsItsCallerTheError() throws Exception {
        signIn();
        BaseActivity lesson = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // as a book lesson's video task opens it (BookViewTaskElement.playVideoCompleteNormal)
        AliyunVideoPlayerActivityQP.launch(lesson, "", "http://files.test/broken.mp4", "Lesson film", "l1", false, true, true, new MediaPlayerListener() {
            public void onError() { heard.add("error"); }
            public void onCancel() { heard.add("cancel"); }
            public void onCompletion() { heard.add("completed"); }
            public void onProgress(int duration) { }
            public void onSeekComplete(int position) { }
        }, eContentType.EduLesson, false);
        Intent toPlayer = nextScreen(lesson);
        assertEquals(AliyunVideoPlayerActivityQP.class.getName(), toPlayer.getComponent().getClassName());
        ActivityController<AliyunVideoPlayerActivityQP> controller = Robolectric.buildActivity(AliyunVideoPlayerActivityQP.class, toPlayer).setup();
        // the player prepares its video once its window has the focus; the player (a stand-in here) can't play it
        controller.windowFocusChanged(true);
        for (int i = 0; i < 5; i++) idle();

        AliyunVideoPlayerActivityQP player = controller.get();
        // the user leaves: the player view's back (VideoPlayerSubview.handleBackClick) closes the screen
        player.finish();
        assertTrue(player.isFinishing());
        shadowOf(lesson).receiveResult(toPlayer, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertEquals("[error]", heard.toString());
    }
}
