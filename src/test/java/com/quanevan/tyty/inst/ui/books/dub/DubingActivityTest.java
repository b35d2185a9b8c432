package com.quanevan.tyty.inst.ui.books.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.customView.DubingVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.selrotro.BookCache;
import app.util.GsonUtils;

/** A dubbing video plays beside its captions; "dub" opens the recorder. */
public class DubingActivityTest extends JobTest {

    @Test
    public void playsTheVideoBesideItsCaptions() throws Exception {
        DubingActivity screen = openDubbing();
        awaitSent("GET /video/v1.mp4");

        View root = screen.getWindow().getDecorView();
        // it opens with the video full screen: its exit button (a picture) leads back to the captions
        DubingVideoView video = screen.findViewById(R.id.dubbing_videoplayer);
        ImageView exitFull = video.getIvExitFull();
        assertTrue("no exit-full-screen button on screen", ViewFinder.onScreen(exitFull));
        assertNotNull(exitFull.getDrawable());
        exitFull.performClick();
        idle();
        assertFalse(ViewFinder.onScreen(exitFull));
        assertTrue(ViewFinder.onScreen(video));
        assertEquals("The lion's song", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView captions = screen.findViewById(R.id.activity_dubbing_rcv);
        assertTrue("the captions list has no room", ViewFinder.onScreen(captions));
        awaitOnScreen(captions, "Sing with me.");
        awaitOnScreen(captions, "Hello, lion!");

        ViewFinder.tap(root, awaitOnScreen(root, "Start dubbing").getText());
        assertEquals(VideoDubbingActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
        // the one Back the screen shows closes it
        awaitOnScreen(root, "Back").performClick();
        assertTrue("Back left the dubbing open", screen.isFinishing());
    }

    /** On a phone the screen takes the phone's layout: out of full screen, the video and its captions have room there too. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void playsTheVideoBesideItsCaptionsOnAPhone() throws Exception {
        DubingActivity screen = openDubbing();
        DubingVideoView video = screen.findViewById(R.id.dubbing_videoplayer);
        ImageView exitFull = video.getIvExitFull();
        assertTrue("no exit-full-screen button on screen", ViewFinder.onScreen(exitFull));
        exitFull.performClick();
        idle();
        assertTrue(ViewFinder.onScreen(video));
        RecyclerView captions = screen.findViewById(R.id.activity_dubbing_rcv);
        assertTrue("the captions list has no room", ViewFinder.onScreen(captions));
        awaitOnScreen(captions, "Hello, lion!");
        awaitOnScreen(screen.getWindow().getDecorView(), "Start dubbing");
    }

    /** The caption of the moment the video is at is the one marked, the first one before its end, the last one from its start. */
    @Test
    public void marksTheCaptionTheVideoIsAt() throws Exception {
        DubingActivity screen = openDubbing();
        RecyclerView captions = screen.findViewById(R.id.activity_dubbing_rcv);
        awaitOnScreen(captions, "Sing with me.");

        screen.onVideoProgress(1000);
        idle();
        assertEquals(MARKED, lineColor(captions, "Hello, lion!"));
        assertNotEquals(MARKED, lineColor(captions, "Sing with me."));
        screen.onVideoProgress(4000);
        idle();
        assertEquals(MARKED, lineColor(captions, "Sing with me."));
        assertNotEquals(MARKED, lineColor(captions, "Hello, lion!"));
    }

    /** A lesson without captions plays on: its progress marks no caption and the screen stays. */
    @Test
    public void playsALessonWithoutCaptions() throws Exception {
        DubingActivity screen = openDubbing("");
        screen.onVideoProgress(1000);
        idle();
        assertEquals("The lion's song", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(ViewFinder.onScreen(screen.findViewById(R.id.dubbing_videoplayer)));
        assertFalse(screen.isFinishing());
    }

    private static final int MARKED = Color.parseColor("#984418");

    private static int lineColor(RecyclerView captions, String line) {
        return ViewFinder.onScreenWithText(captions, line).getCurrentTextColor();
    }

    /** As a dubbing book's lesson opens (LessonOpener, BookViewActivity): the story is loaded, then its screen opens. */
    private DubingActivity openDubbing() throws Exception {
        return openDubbing("{\"timelineIn\":\"0\",\"timelineOut\":\"2.5\",\"orgText\":\"Hello, lion!\",\"transText\":\"Ni hao\"},"
                + "{\"timelineIn\":\"3\",\"timelineOut\":\"5\",\"orgText\":\"Sing with me.\"}");
    }

    private DubingActivity openDubbing(String captions) throws Exception {
        String base = AppGlobals.serviceUrls.BaseUrl;
        reply("media/services/rest/lesson/v1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"v1\",\"title\":\"The lion's song\",\"lessonVersion\":1,"
                + "\"videoUrl\":\"" + base + "video/v1.mp4\",\"ugcTimeline\":{\"items\":[" + captions + "]}}]}");
        signIn();
        SShare share = GsonUtils.fromJson("{\"mediaId\":\"v1\",\"lessonId\":\"v1\",\"title\":\"The lion's song\",\"contentType\":\"EduLesson\"}", SShare.class);
        BaseActivity book = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BVStoryBook story = BookCache.toStoryBook(share);
        boolean[] loaded = {false};
        story.downloadStroy(true, eLoadStoryType.noRecord, null, (success, item) -> loaded[0] = success);
        for (int i = 0; i < 50 && !loaded[0]; i++) idle();
        DubingActivity.launch(book, story.asParameter());
        return Robolectric.buildActivity(DubingActivity.class, nextScreen(book)).setup().get();
    }
}
