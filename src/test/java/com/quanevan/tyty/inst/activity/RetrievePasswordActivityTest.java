package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** From the log-in screen, a forgotten password is reset with an SMS code; two different entries are refused; the new one logs in, and the member lands on the institution's mini program. */
public class RetrievePasswordActivityTest extends JobTest {

    @Test
    public void smsCodeResetsPasswordAndLogsIn() throws Exception {
        reply("user/services/rest/center/UserServer", "{\"code\":0,\"servers\":[{\"domain\":\"" + AppGlobals.serviceUrls.BaseUrl + "\"}]}");
        reply("user/services/rest/user/Login", "{\"code\":0,\"token\":\"token-2\",\"user\":" + USER + "}");
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        // the log-in screen's "forgot password" hands the number typed there to the form
        UserLoginRegistActivity start = Robolectric.buildActivity(UserLoginRegistActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.input_username_edittext)).setText(PHONE);
        start.findViewById(R.id.forgot_pwd_tv).performClick();
        Intent form = nextScreen(start);
        RetrievePasswordActivity a = Robolectric.buildActivity(Class.forName(form.getComponent().getClassName())
                .asSubclass(RetrievePasswordActivity.class), form).setup().get();
        idle();
        assertNotNull("the form's phone field shows no number", ViewFinder.onScreenWithText(a.getWindow().getDecorView(), PHONE));
        assertFalse("the new password shows before the code is checked", ViewFinder.onScreen(a.findViewById(R.id.new_pwd)));

        a.findViewById(R.id.verification_btn).performClick();
        assertTrue(awaitSent("GET /user/services/rest/center/UserServer").contains(PHONE));
        assertTrue(awaitSent("POST /user/services/rest/user/SmsCode").contains(PHONE));

        ((EditText) a.findViewById(R.id.code_et)).setText("4321");
        a.findViewById(R.id.conform_btn).performClick();
        for (int i = 0; i < 100 && !"OK".equals(((TextView) a.findViewById(R.id.conform_btn)).getText().toString()); i++) idle();
        // the checked code's step gives way to the new password's
        assertTrue("the new password is not on screen", ViewFinder.onScreen(a.findViewById(R.id.new_pwd)));
        assertFalse("the code still shows", ViewFinder.onScreen(a.findViewById(R.id.code_et)));

        ((EditText) a.findViewById(R.id.new_pwd)).setText("newpass123");
        ((EditText) a.findViewById(R.id.new_pwd2)).setText("newpass124");
        a.findViewById(R.id.conform_btn).performClick();
        idle();
        assertNull("different entries were sent", sent("PUT /user/services/rest/user/Password"));

        ((EditText) a.findViewById(R.id.new_pwd2)).setText("newpass123");
        a.findViewById(R.id.conform_btn).performClick();
        String reset = awaitSent("PUT /user/services/rest/user/Password");
        assertTrue(reset, reset.contains(PHONE) && reset.contains("4321") && reset.contains("newpass123"));
        String login = awaitSent("POST /user/services/rest/user/Login");
        assertTrue(login, login.contains(PHONE) && login.contains("newpass123"));
        // signed in, a member of an institution lands on its mini program (MallActivity.startSmallRoutine)
        Intent landing = nextScreen(a);
        assertTrue("not signed in", AppBootstrap.appSettings.isLoggedIn());
        assertEquals(MallActivity.class.getName(), landing.getComponent().getClassName());
        MallActivity mall = Robolectric.buildActivity(MallActivity.class, landing).setup().get();
        idle();
        View page = mall.getWindow().getDecorView();
        awaitOnScreen(page, "Parent communication mini program");
        String url = shadowOf(ViewFinder.first(page, WebView.class)).getLastLoadedUrl();
        assertTrue(url, url != null && url.contains("code=") && url.contains("page=index"));
        X5WebView web = ViewFinder.first(page, X5WebView.class);
        assertTrue("the mini program's page is not on screen", ViewFinder.onScreen(web) && web.getHeight() > 300);
    }
}
