package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.util.GsonUtils;

/** J161: the audio player shows the item's title and controls; an item listened to the end reports the listening time and sends its read star. */
public class AudioPlayingActivityPortTest extends JobTest {
    @Test
    public void listenedToTheEndReportsTimeAndStar() throws Exception {
        signIn();
        String audio = "http://127.0.0.1:1/audio/little-star.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1500, 0));
        PhotoShowArgs args = GsonUtils.fromJson("{\"title\":\"Little Star\",\"imageUrl\":\"" + audio + "\",\"thumbUrl\":\"L1\",\"showTitle\":true,\"showThumb\":true,"
                + "\"parameter\":{\"mContentType\":\"EduLesson\",\"taskElement\":{\"task\":{\"taskId\":\"t1\",\"lessonId\":\"L1\",\"taskType\":\"listen\",\"title\":\"Little Star\"}}}}", PhotoShowArgs.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayingActivityPort.class);
        IntentUtils.putJsonExtra(intent, args);
        AudioPlayingActivityPort screen = Robolectric.buildActivity(AudioPlayingActivityPort.class, intent).setup().get();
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
        String star = awaitSent("POST /social/services/rest/achievements/Star");
        assertTrue(star, star.contains("L1"));
        String usage = awaitSent("POST /social/services/rest/achievements/Usage");
        assertTrue(usage, usage.contains("listenDur"));
    }
}
