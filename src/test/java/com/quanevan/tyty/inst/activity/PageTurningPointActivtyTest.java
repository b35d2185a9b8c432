package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PageTurningPointSeekbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.quanevan.service.social.model.SAgcAudio;

/** J220: a page-turning point set on the audio for each page but the last turns the page; the previewed points come back with the audio's end. */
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

    private static void pointAt(PageTurningPointActivty screen, PageTurningPointSeekbar bar, int ms) {
        bar.getSeekbar().setProgress(ms);
        screen.findViewById(R.id.set_point).performClick();
    }
}
