package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** This device shows a log-in code from the server and logs in once a signed-in phone has confirmed it. */
public class ScanCodeToLoginActivityTest extends JobTest {
    @Test
    public void confirmedCodeLogsThisDeviceIn() throws Exception {
        // the start (the splash) has gone online before the log-in screens
        AppBootstrap.appSettings.fetchOnlineMode(online -> { });
        reply("resource/services/rest/qrcode/Login/Qrcode", "{\"code\":0,\"qrCode\":{\"qrCode\":\"login-abc\"}}");
        ScanCodeToLoginActivity screen = Robolectric.buildActivity(ScanCodeToLoginActivity.class, new Intent().putExtra("login_action_key", "")).setup().get();
        awaitSent("PUT /resource/services/rest/qrcode/Login/Qrcode");
        // the code shows under the screen's title
        ImageView code = ViewFinder.first((View) ViewFinder.withText(screen.getWindow().getDecorView(), "Log in by QR code").getParent(), ImageView.class);
        for (int i = 0; i < 30 && code.getDrawable() == null; i++) idle();
        assertNotNull("no QR code shown", code.getDrawable());

        // not yet confirmed by a phone: the screen keeps asking
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String asked = awaitSent("POST /user/services/rest/center/ByScanCode");
        assertTrue(asked, asked.contains("login-abc"));
        idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(!AppBootstrap.appSettings.isLoggedIn());

        reply("user/services/rest/center/ByScanCode", "{\"code\":0,\"token\":\"token-1\",\"user\":" + USER + "}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextScreen(screen);
        assertTrue("signed in after the phone's confirmation", AppBootstrap.appSettings.isLoggedIn());
        assertNotNull(next.getComponent());
    }
}
