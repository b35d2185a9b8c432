package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The metronome's tempo steps within 30-240, a time signature sets the beats a bar, both stay for next time. */
public class MetronomeActivtyTest extends JobTest {

    @Test
    public void tempoAndSignatureAreSetAndKept() throws Exception {
        signIn();
        // the host plays no sound file: each tick's player gets a length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<MetronomeActivty> controller = Robolectric.buildActivity(MetronomeActivty.class).setup();
        MetronomeActivty metronome = controller.get();
        TextView tempo = metronome.findViewById(R.id.show_paisu);
        assertEquals("90", tempo.getText().toString());
        assertTrue(ViewFinder.onScreen(metronome.findViewById(R.id.decrease_paisu)));
        assertTrue(ViewFinder.onScreen(metronome.findViewById(R.id.increase_paisu)));
        metronome.findViewById(R.id.increase_paisu).performClick();
        assertEquals("91", tempo.getText().toString());
        // the signatures drop down under the picker and close again on a choice
        assertFalse(ViewFinder.onScreen(metronome.findViewById(R.id.tv34)));
        metronome.findViewById(R.id.select_paihao).performClick();
        idle();
        assertTrue(ViewFinder.onScreen(metronome.findViewById(R.id.tv34)));
        metronome.findViewById(R.id.tv34).performClick();
        idle();
        assertFalse(ViewFinder.onScreen(metronome.findViewById(R.id.tv34)));
        assertEquals("3/4", ((TextView) metronome.findViewById(R.id.show_paihao)).getText().toString());
        assertEquals(3, dotsShown(metronome));
        TextView start = metronome.findViewById(R.id.start);
        assertTrue(ViewFinder.onScreen(start));
        assertEquals("Start", start.getText().toString());
        start.performClick();
        assertEquals("Pause", start.getText().toString());
        controller.pause().stop().destroy();

        MetronomeActivty again = Robolectric.buildActivity(MetronomeActivty.class).setup().get();
        tempo = again.findViewById(R.id.show_paisu);
        assertEquals("91", tempo.getText().toString());
        assertEquals("3/4", ((TextView) again.findViewById(R.id.show_paihao)).getText().toString());
        assertEquals(3, dotsShown(again));
        for (int i = 0; i < 160; i++) again.findViewById(R.id.increase_paisu).performClick();
        assertEquals("240", tempo.getText().toString());
    }

    /** A tempo typed past what a number holds is refused like any tempo outside 30-240, and the screen goes on. */
    @Test
    public void overlongTempoIsRefused() throws Exception {
        signIn();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<MetronomeActivty> controller = Robolectric.buildActivity(MetronomeActivty.class).setup();
        MetronomeActivty metronome = controller.get();
        TextView tempo = metronome.findViewById(R.id.show_paisu);
        String before = tempo.getText().toString();
        metronome.findViewById(R.id.paisu_layout).performClick();
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_edit)).setText("3000000000");
        input.findViewById(R.id.dialog_input_accept).performClick();
        idle();
        assertEquals(before, tempo.getText().toString());
        controller.pause().stop().destroy();
    }

    /** The beats of a bar the user sees: the dots laid out in the bar's row. */
    private static int dotsShown(MetronomeActivty metronome) throws InterruptedException {
        idle();
        RecyclerView dots = metronome.findViewById(R.id.recycler_view);
        int shown = 0;
        for (int i = 0; i < dots.getChildCount(); i++) if (ViewFinder.onScreen(dots.getChildAt(i))) shown++;
        return shown;
    }
}
