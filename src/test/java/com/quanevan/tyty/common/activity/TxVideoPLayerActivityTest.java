package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import media.listener.MediaPlayerListener;

/** The video player plays the video it is given; played to the end and closed, it tells its caller the video was completed. */
public class TxVideoPLayerActivityTest extends JobTest {
    @Test
    public void playedToTheEndTheCallerHearsCompletion() throws Exception {
        signIn();
        String url = "http://files.test/lesson.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        BaseActivity lesson = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        TxVideoPLayerActivity.startWithUrl(lesson, url, "Lesson film", new MediaPlayerListener() {
            public void onError() { heard.add("error"); }
            public void onCancel() { heard.add("cancel"); }
            public void onCompletion() { heard.add("completed"); }
            public void onProgress(int duration) { }
            public void onSeekComplete(int position) { heard.add("seek " + position); }
        });
        Intent toPlayer = nextScreen(lesson);
        TxVideoPLayerActivity player = Robolectric.buildActivity(TxVideoPLayerActivity.class, toPlayer).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        player.findViewById(R.id.iv_back).performClick();
        assertTrue(player.isFinishing());
        shadowOf(lesson).receiveResult(toPlayer, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        // completed, and played once (the play count comes back through onSeekComplete)
        assertTrue(heard.toString(), heard.contains("completed") && heard.contains("seek 1"));
    }

    @Test
    public void closedBeforeTheEndTheCallerHearsNoCompletion() throws Exception {
        signIn();
        String url = "http://files.test/long.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "Long film");
        TxVideoPLayerActivity player = Robolectric.buildActivity(TxVideoPLayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        player.findViewById(R.id.iv_back).performClick();
        assertTrue(player.isFinishing());
        assertEquals(0xb2, shadowOf(player).getResultCode());
        assertEquals(0, shadowOf(player).getResultIntent().getIntExtra("playTimes", -1));
    }

    @Test
    public void closedAfterWatchingTheCallerHearsTheTimeWatched() throws Exception {
        signIn();
        String url = "http://files.test/watched.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        BaseActivity lesson = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        TxVideoPLayerActivity.startWithUrl(lesson, url, "Watched film", new MediaPlayerListener() {
            public void onError() { heard.add("error"); }
            public void onCancel() { heard.add("cancel"); }
            public void onCompletion() { heard.add("completed"); }
            public void onProgress(int duration) { }
            public void onSeekComplete(int position) { heard.add("seek " + position); }
        });
        Intent toPlayer = nextScreen(lesson);
        TxVideoPLayerActivity player = Robolectric.buildActivity(TxVideoPLayerActivity.class, toPlayer).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the watched time is taken from the wall clock
        Thread.sleep(1100);
        player.findViewById(R.id.iv_back).performClick();
        shadowOf(lesson).receiveResult(toPlayer, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        // the seconds watched come first, then the play count (0: not played to the end)
        assertEquals(heard.toString(), 2, heard.size());
        assertTrue(heard.toString(), Integer.parseInt(heard.get(0).substring(5)) >= 1);
        assertEquals("seek 0", heard.get(1));
    }
}
