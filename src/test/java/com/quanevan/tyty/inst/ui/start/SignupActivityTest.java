package com.quanevan.tyty.inst.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.service.user.model.GetRegistRoleInitInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.lang.reflect.Constructor;

/** A school applies to join (name and a valid phone needed) and the WeChat QR code of the school contact is shown. */
public class SignupActivityTest extends JobTest {

    @Test
    public void schoolApplicationNeedsNameAndPhoneThenIsSent() throws Exception {
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        GetRegistRoleInitInfo init = new GetRegistRoleInitInfo();
        init.schoolWXUrl = "http://127.0.0.1:9/qr.png";
        init.schoolWXName = "School desk";
        init.schoolPhone = PHONE;
        // the sign-up screen takes the init reply wrapped in its own Serializable holder
        Constructor<?> holder = Class.forName(SignupActivity.class.getName() + "$RegistInfo").getDeclaredConstructor(GetRegistRoleInitInfo.class);
        holder.setAccessible(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class)
                .putExtra("kTeacherView", true).putExtra("kRegistInfo", (Serializable) holder.newInstance(init));
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class, open).setup().get();
        // a school's application has no student age or city to pick
        assertFalse(ViewFinder.onScreen(a.findViewById(R.id.signup_desc_tv)));
        assertFalse(ViewFinder.onScreen(a.findViewById(R.id.signup_desc_supplement)));

        ViewFinder.first(a.findViewById(R.id.signup_et2), EditText.class).setText(PHONE);
        a.findViewById(R.id.signup_submit_btn).performClick();
        ViewFinder.first(a.findViewById(R.id.signup_et1), EditText.class).setText("Sunny School");
        ViewFinder.first(a.findViewById(R.id.signup_et2), EditText.class).setText("2380000000");
        a.findViewById(R.id.signup_submit_btn).performClick();
        idle();
        assertNull("sent without a valid phone", sent("POST /user/services/rest/center/SchoolRegist"));

        ViewFinder.first(a.findViewById(R.id.signup_et2), EditText.class).setText(PHONE);
        ViewFinder.first(a.findViewById(R.id.signup_et3), EditText.class).setText("Mr Li");
        a.findViewById(R.id.signup_submit_btn).performClick();
        String sent = awaitSent("POST /user/services/rest/center/SchoolRegist");
        assertTrue(sent, sent.contains("Sunny School") && sent.contains(PHONE) && sent.contains("Mr Li"));
        // the application is taken: the success dialog says so, with its one button and no other
        String taken = "Submitted. We will contact you soon.";
        for (int i = 0; i < 50 && ViewFinder.shownDialogWith(taken) == null; i++) idle();
        View done = ViewFinder.shownDialogWith(taken).getWindow().getDecorView();
        awaitOnScreen(done, taken);
        awaitOnScreen(done, "Got it");
        assertNull(ViewFinder.onScreenWithText(done, "Close"));
        assertNull(ViewFinder.onScreenWithText(done, "Common dialog left"));
        assertNull(ViewFinder.onScreenWithText(done, "Common dialog right"));
        ViewFinder.tap(done, "Got it");

        assertTrue(ViewFinder.onScreen(a.findViewById(R.id.sigup_wechat_imgv)));
        a.findViewById(R.id.sigup_wechat_imgv).performClick();
        Intent toQr = shadowOf(a).getNextStartedActivity();
        assertEquals(WeChatQRCodeViewActivity.class.getName(), toQr.getComponent().getClassName());
        WeChatQRCodeViewActivity qr = Robolectric.buildActivity(WeChatQRCodeViewActivity.class, toQr).setup().get();
        assertEquals("School desk", ((TextView) qr.findViewById(R.id.qrcode_view_app_name_txt)).getText().toString());
        assertEquals(init.schoolWXUrl, toQr.getStringExtra("qrCodeUrl"));
    }

    /** A student: the form asks how the app came, in the radio dialog, and sends the way picked. */
    @Test
    public void studentPicksHowTheAppCameThenApplies() throws Exception {
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        Constructor<?> holder = Class.forName(SignupActivity.class.getName() + "$RegistInfo").getDeclaredConstructor(GetRegistRoleInitInfo.class);
        holder.setAccessible(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class)
                .putExtra("kTeacherView", false).putExtra("kRegistInfo", (Serializable) holder.newInstance(new GetRegistRoleInitInfo()));
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class, open).setup().get();

        ViewFinder.first(a.findViewById(R.id.signup_et1), EditText.class).setText("Lily");
        ViewFinder.first(a.findViewById(R.id.signup_et2), EditText.class).setText(PHONE);
        a.findViewById(R.id.signup_submit_btn).performClick();
        String ask = "How did you get the app?";
        for (int i = 0; i < 50 && ViewFinder.shownDialogWith(ask) == null; i++) idle();
        View dialog = ViewFinder.shownDialogWith(ask).getWindow().getDecorView();
        // both ways stand in the dialog's radio row, where the user sees them, above its buttons
        awaitOnScreen(dialog, "Invited by a teacher");
        awaitOnScreen(dialog, "Another way").performClick();
        awaitOnScreen(dialog, "Cancel");
        // the dialog's two buttons, and no empty slot for a third
        assertFalse(ViewFinder.onScreen(dialog.findViewById(R.id.dialog_btn3)));
        ViewFinder.tap(dialog, "OK");
        String sent = awaitSent("POST /user/services/rest/center/StudentRegist");
        assertTrue(sent, sent.contains("Lily") && sent.contains(PHONE) && sent.contains("other"));
    }
}
