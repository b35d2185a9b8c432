package com.quanevan.tyty.inst.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.scanning.camera.ScanningQRCodeActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.activity.ScanCodeDetermineLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's screen reads a log-in code of the signed-in account (the text after the second colon); one
 * that the server still holds as new is marked waiting and the confirm screen asks; confirming marks it confirmed and
 * closes with RESULT_OK. A code that was used already only tells that it can't log in; another account's code is
 * refused without asking the server.
 */
public class ScanLoginHelperTest extends JobTest {
    private static final String CODE = "LSKJ:q1:" + PHONE;

    @Test
    public void ownNewCodeIsConfirmedUsedCodeAndOtherAccountsAreRefused() throws Exception {
        signIn();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanLoginHelper helper = new ScanLoginHelper(host);

        reply("resource/services/rest/qrcode/GetQrcode", "{\"code\":0,\"qrCode\":{\"qrCode\":\"" + CODE + "\",\"status\":\"create\"}}");
        Intent ask = scan(host, helper, CODE);
        String waiting = sent("PUT /resource/services/rest/qrcode/Qrcode/Status");
        assertTrue(waiting, waiting.contains("waiting") && waiting.contains(CODE));
        Activity confirm = Robolectric.buildActivity(screen(ask), ask).setup().get();
        awaitOnScreen(confirm.getWindow().getDecorView(), "Log in to this account on the other device?");
        buttons(confirm.getWindow().getDecorView()).get(0).performClick();
        for (int i = 0; i < 100 && !confirm.isFinishing(); i++) idle();
        String confirmed = sent("PUT /resource/services/rest/qrcode/Qrcode/Status");
        assertTrue(confirmed, confirmed.contains("confirm") && confirmed.contains(CODE));
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        reply("resource/services/rest/qrcode/GetQrcode", "{\"code\":0,\"qrCode\":{\"qrCode\":\"" + CODE + "\",\"status\":\"confirm\"}}");
        Intent refused = scan(host, helper, CODE);
        Activity told = Robolectric.buildActivity(screen(refused), refused).setup().get();
        awaitOnScreen(told.getWindow().getDecorView(), "This QR code has expired. Refresh it on the other device and scan again");
        assertEquals("only a button to go back", 1, buttons(told.getWindow().getDecorView()).size());

        // another account's code is refused before the server is asked
        String asked = sent("GET /resource/services/rest/qrcode/GetQrcode");
        Intent mismatch = scan(host, helper, "LSKJ:q2:13900000000");
        Activity other = Robolectric.buildActivity(screen(mismatch), mismatch).setup().get();
        awaitOnScreen(other.getWindow().getDecorView(), "This QR code is for another account than the one signed in here");
        assertEquals("only a button to go back", 1, buttons(other.getWindow().getDecorView()).size());
        assertEquals(asked, sent("GET /resource/services/rest/qrcode/GetQrcode"));
    }

    @Test
    public void aCodeTheServerFailsToLookUpTellsItCannotLogIn() throws Exception {
        signIn();
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        reply("resource/services/rest/qrcode/GetQrcode", "{\"code\":500,\"message\":\"busy\"}");
        Intent told = scan(host, new ScanLoginHelper(host), CODE);
        Activity screen = Robolectric.buildActivity(screen(told), told).setup().get();
        awaitOnScreen(screen.getWindow().getDecorView(), "This QR code has expired. Refresh it on the other device and scan again");
    }

    /** Taps scan as the settings screen does; the camera's screen reads this text; returns the screen that follows. */
    private static Intent scan(BaseActivity host, ScanLoginHelper helper, String decoded) throws Exception {
        helper.startScan();
        Intent camera = nextScreen(host);
        assertEquals(ScanningQRCodeActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("resultText", decoded));
        return nextScreen(host);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screen(Intent intent) throws ClassNotFoundException {
        Class<?> c = Class.forName(intent.getComponent().getClassName());
        assertTrue(c.getName(), ScanCodeDetermineLoginActivity.class.isAssignableFrom(c));
        return (Class<? extends Activity>) c;
    }

    private static List<Button> buttons(View view) {
        List<Button> found = new ArrayList<>();
        if (view instanceof Button) found.add((Button) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }
}
