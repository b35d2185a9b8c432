package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.customView.PageTurningPointSeekbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.quanevan.service.social.model.SAgcAudio;

/** A page-turning point set on the audio for each page but the last turns the page; the previewed points come back with the audio's end. */
public class PageTurningPointActivtyTest extends JobTest {
    @Test
    public void pointsForEveryPageAreHandedBackAfterThePreview() throws Exception {
        signIn();
        SongModel song = new SongModel();
        song.fileUrl = "http://files.test/song.mp3";
        song.duration = 30000;
        Intent intent = new Intent().putExtra("KImagePathList", "[\"/a.png\",\"/b.png\",\"/c.png\"]").putExtra("KTitle", "Three pages");
        IntentUtils.putJsonExtra(intent, song);
        PageTurningPointActivty screen = Robolectric.buildActivity(PageTurningPointActivty.class, intent).setup().visible().get();
        PageTurningPointSeekbar bar = screen.findViewById(R.id.page_turning_seekbar);
        TextView page = screen.findViewById(R.id.show_num);

        pointAt(screen, bar, 10000);
        assertEquals("2/3", page.getText().toString());
        // a point before the last one is refused
        pointAt(screen, bar, 5000);
        assertEquals("This page already has a page-turn point", ShadowToast.getTextOfLatestToast());
        assertEquals("2/3", page.getText().toString());
        pointAt(screen, bar, 20000);
        assertEquals("3/3", page.getText().toString());

        screen.findViewById(R.id.preview).performClick();
        Intent preview = nextScreen(screen);
        assertEquals("10.000,20.000", IntentUtils.getJsonExtraByClass(preview, SAgcAudio.class).breakpoint);
        shadowOf(screen).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("KTextTitle", "Three pages"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SAgcAudio saved = IntentUtils.getJsonExtraByClass(shadowOf(screen).getResultIntent(), SAgcAudio.class);
        assertEquals("10.000,20.000,30.000", saved.breakpoint);
        assertEquals(song.fileUrl, saved.audioUrl);
    }

    @Test
    public void thePreviewWaitsForAPointOnEveryPage() throws Exception {
        signIn();
        SongModel song = new SongModel();
        song.fileUrl = "http://files.test/song.mp3";
        song.duration = 30000;
        Intent intent = new Intent().putExtra("KImagePathList", "[\"/a.png\",\"/b.png\",\"/c.png\"]");
        IntentUtils.putJsonExtra(intent, song);
        PageTurningPointActivty screen = Robolectric.buildActivity(PageTurningPointActivty.class, intent).setup().visible().get();
        pointAt(screen, screen.findViewById(R.id.page_turning_seekbar), 10000);
        screen.findViewById(R.id.preview).performClick();
        idle();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /**
     * Two points set by a finger, each on the seek bar where the page turns and then on Set point: after each, the
     * bar and Set point stay on screen, and each point's label stands on screen above the bar.
     */
    @Test
    public void twoPointsAreSetByAFinger() throws Exception {
        signIn();
        SongModel song = new SongModel();
        song.fileUrl = "http://files.test/song.mp3";
        song.duration = 30000;
        Intent intent = new Intent().putExtra("KImagePathList", "[\"/a.png\",\"/b.png\",\"/c.png\"]").putExtra("KTitle", "Three pages");
        IntentUtils.putJsonExtra(intent, song);
        PageTurningPointActivty screen = Robolectric.buildActivity(PageTurningPointActivty.class, intent).setup().visible().get();
        PageTurningPointSeekbar bar = screen.findViewById(R.id.page_turning_seekbar);
        TextView page = screen.findViewById(R.id.show_num);
        ViewGroup labels = screen.findViewById(R.id.container);
        float[] at = {1 / 3f, 2 / 3f};
        for (int i = 0; i < at.length; i++) {
            fingerOn(screen, bar.getSeekbar(), at[i]);
            assertTrue("the finger moves no point on the bar", bar.getSeekbar().getProgress() > (i == 0 ? 0 : 15000));
            fingerOn(screen, screen.findViewById(R.id.set_point), 0.5f);
            assertEquals((i + 2) + "/3", page.getText().toString());
            assertEquals(i + 1, labels.getChildCount());
            View label = labels.getChildAt(i);
            int[] labelAt = new int[2];
            int[] barAt = new int[2];
            label.getLocationInWindow(labelAt);
            bar.getSeekbar().getLocationInWindow(barAt);
            assertTrue("the point's label is not on screen", ViewFinder.onScreen(label));
            assertTrue("the point's label is not above the bar", labelAt[1] < barAt[1]);
        }
    }

    /** A finger's tap on a view the user sees and can use, at this fraction of its width, through the screen's window. */
    private static void fingerOn(Activity screen, View view, float across) throws InterruptedException {
        assertTrue(view + " is not on screen", ViewFinder.onScreen(view) && view.isEnabled());
        fingerTap(screen, view, across);
    }

    private static void pointAt(PageTurningPointActivty screen, PageTurningPointSeekbar bar, int ms) {
        bar.getSeekbar().setProgress(ms);
        screen.findViewById(R.id.set_point).performClick();
    }
}
