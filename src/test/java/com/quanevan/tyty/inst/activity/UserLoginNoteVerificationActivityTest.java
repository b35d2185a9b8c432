package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log-in by phone: the phone's server is looked up, the code screen opens, and the typed SMS code logs in. */
public class UserLoginNoteVerificationActivityTest extends JobTest {

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        reply("user/services/rest/center/UserServers", "{\"code\":0,\"servers\":[{\"domain\":\"" + AppGlobals.serviceUrls.BaseUrl + "\"}]}");
        reply("user/services/rest/center/ByPhone", "{\"code\":0,\"token\":\"token-1\",\"user\":" + USER + "}");
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        UserLoginNoteVerificationActivity login = Robolectric.buildActivity(UserLoginNoteVerificationActivity.class).setup().get();

        ((EditText) login.findViewById(R.id.input_username_edittext)).setText(PHONE);
        CompoundButton agree = login.findViewById(R.id.login_checkbox);
        if (agree != null && agree.isShown()) agree.setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(awaitSent("GET /user/services/rest/center/UserServers").contains(PHONE));
        Intent toCode = nextScreen(login);
        assertTrue(toCode.getComponent().getClassName(), UserInputVerificationActivity.class.isAssignableFrom(Class.forName(toCode.getComponent().getClassName())));
        assertEquals(PHONE, toCode.getStringExtra("phone"));

        @SuppressWarnings("unchecked")
        Activity code = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(toCode.getComponent().getClassName()), toCode).setup().get();
        ((EditText) code.findViewById(R.id.split_edit_text)).setText("654321");
        String sent = awaitSent("POST /user/services/rest/center/ByPhone");
        assertTrue(sent, sent.contains(PHONE) && sent.contains("654321"));
        nextScreen(code);
        assertTrue(AppBootstrap.appSettings.isLoggedIn());
    }
}
