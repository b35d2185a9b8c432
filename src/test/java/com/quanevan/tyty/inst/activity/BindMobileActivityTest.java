package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A mobile number typed on the bind screen gets a bind code by SMS; the code typed on the next screen binds it. */
public class BindMobileActivityTest extends JobTest {
    private static final String MOBILE = "13900000002";

    @Test
    public void smsCodeBindsTheMobile() throws Exception {
        signIn();
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        Intent intent = new Intent().putExtra("userName", PHONE);
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();

        ((EditText) bind.findViewById(R.id.input_mobile)).setText(MOBILE);
        bind.findViewById(R.id.cfb_get_verification_code).performClick();
        String sms = awaitSent("POST /user/services/rest/user/SmsCode");
        assertTrue("no button to clear the number", ViewFinder.onScreen(bind.findViewById(R.id.cfiv_clear)));
        assertTrue(sms, sms.contains(MOBILE) && sms.contains("bind"));
        // the server's yes reads as English does, the words apart
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) idle();
        assertEquals("Send the verification code Success", ShadowToast.getTextOfLatestToast());
        Intent next = nextScreen(bind);
        assertTrue(next.getComponent().getClassName(), UserInputVerificationActivity.class.isAssignableFrom(Class.forName(next.getComponent().getClassName())));
        assertEquals(MOBILE, next.getStringExtra("phone"));

        @SuppressWarnings("unchecked")
        Activity verify = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        ((EditText) verify.findViewById(R.id.split_edit_text)).setText("123456");
        String mobile = awaitSent("POST /user/services/rest/user/Mobile");
        assertTrue(mobile, mobile.contains(MOBILE) && mobile.contains("123456"));

        // back on the bind screen: its back control shows and closes it (opened with no sign-in reply to go on with)
        assertTrue("no back control", ViewFinder.onScreen(bind.findViewById(R.id.user_back_img)));
        bind.findViewById(R.id.user_back_parent).performClick();
        assertTrue(bind.isFinishing());
    }
}
