package com.quanevan.tyty.inst.ui.common.tools.solvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import app.recorder.ScreenCapture;
import app.session.ItemKey;

/** The recording screen records the pictures it was given and hands the finished video back to the screen that opened it. */
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class RecordingVideoActivityTest extends JobTest {
    private BaseActivity host;
    private Intent toRecord;
    private int code;
    private Intent result;
    private ActivityController<RecordingVideoActivity> controller;

    /** The device as the recorder reads it, given to Robolectric's shadows: its capture probe, its encoders, its microphone. */
    @Before
    public void encoders() throws Exception {
        // the device's capture probe (ScreenCapture.detectSupport) times captures scaled to four sizes, and Robolectric's
        // bitmaps lose their pixels when scaled: its answer is the screen's own size, which the capture needs no scaling for
        Field state = ScreenCapture.class.getDeclaredField("supportState");
        state.setAccessible(true);
        state.set(null, 0);
        Field size = ScreenCapture.class.getDeclaredField("selectedSize");
        size.setAccessible(true);
        size.set(null, new ItemKey(640, 360));
        // one encoder for video and one for sound, each passing its input on
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, "video/avc");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build()).build());
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(4 << 20, 4 << 20, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
    }

    private RecordingVideoActivity open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        code = 0;
        RecordingVideoActivity.startWithStrings(host, Arrays.asList("/sdcard/page1.png", "/sdcard/page2.png"), (c, data) -> { code = c; result = data; });
        toRecord = nextScreen(host);
        controller = Robolectric.buildActivity(RecordingVideoActivity.class, toRecord).setup().visible();
        idle();
        return controller.get();
    }

    @Test
    public void recordedVideoComesBack() throws Exception {
        signIn();
        RecordingVideoActivity screen = open();
        TextView tip = screen.findViewById(R.id.status_video_recording);
        assertEquals("Tap to start recording", tip.getText().toString());

        // the record button starts the recording (a finger's tap): the tip says so
        View record = screen.findViewById(R.id.video_record);
        assertTrue(ViewFinder.onScreen(record));
        fingerTap(screen, record);
        assertEquals("Recording\u2026 tap to stop", tip.getText().toString());
        for (int i = 0; i < 10; i++) idle();

        // finish, tapped by a finger: once the file is written the screen closes with its path for the opener
        View finish = screen.findViewById(R.id.finish_recording);
        assertTrue(ViewFinder.onScreen(finish) && finish.isEnabled());
        drawWindow(screen);
        fingerTap(screen, finish);
        // the encoders and the muxer end on their own threads, slower on a loaded machine: waited for by the clock
        for (long end = System.currentTimeMillis() + 30_000; !screen.isFinishing() && System.currentTimeMillis() < end; ) idle();
        assertTrue("the recording never finished", screen.isFinishing());
        shadowOf(host).receiveResult(toRecord, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(Activity.RESULT_OK, code);
        String video = result.getStringExtra("kVideoPath");
        assertTrue(video, video.startsWith(AppBootstrap.appRuntime.cameraDir) && new File(video).length() > 0);
    }

    @Test
    public void recordButtonPausesAndBackAsksFirst() throws Exception {
        signIn();
        // nothing recorded yet: back leaves at once
        RecordingVideoActivity screen = open();
        assertTrue(ViewFinder.onScreen(screen.findViewById(R.id.back_btn)));
        drawWindow(screen);
        fingerTap(screen, screen.findViewById(R.id.back_btn));
        assertTrue(screen.isFinishing());

        screen = open();
        TextView tip = screen.findViewById(R.id.status_video_recording);
        View record = screen.findViewById(R.id.video_record);
        record.performClick();
        record.performClick();
        // the second tap pauses: the tip asks for a tap again; the third goes on
        assertEquals("Tap to start recording", tip.getText().toString());
        record.performClick();
        assertEquals("Recording\u2026 tap to stop", tip.getText().toString());
        // with a recording begun, back asks first and leaves only when confirmed
        screen.findViewById(R.id.back_btn).performClick();
        assertFalse(screen.isFinishing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ViewFinder.texts(dialog), ViewFinder.texts(dialog).contains("The solution is not finished yet"));
        ViewFinder.tap(dialog, "OK");
        idle();
        assertTrue(screen.isFinishing());
        controller.destroy();
    }
}
