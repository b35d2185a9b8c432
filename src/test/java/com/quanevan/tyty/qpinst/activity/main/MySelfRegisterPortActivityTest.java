package com.quanevan.tyty.qpinst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/** An admin opens self-registration into the institution; the setting is saved, and a refused save puts the switch back. */
public class MySelfRegisterPortActivityTest extends JobTest {

    @Test
    public void openRegistrationIsSavedAndARefusalRevertsIt() throws Exception {
        signIn();
        AppBootstrap.kidsSetting.hasUseOpenRegistration = false;
        MySelfRegisterPortActivity a = Robolectric.buildActivity(MySelfRegisterPortActivity.class).setup().get();
        assertTrue(AppBootstrap.kidsSetting.hasUseOpenRegistration);
        CompoundButton open = a.findViewById(R.id.register_switch);
        // each switch says what it turns on
        awaitOnScreen(a.getWindow().getDecorView(), "User self-registration");
        assertFalse(open.isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.item2).getVisibility());

        open.setChecked(true);
        for (int i = 0; i < 100 && !AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration; i++) idle();
        assertTrue(AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration);
        assertTrue(sentWith("extendInstConfigs").contains("hasOpenRegistration"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.item2).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        CompoundButton review = a.findViewById(R.id.auditing_switch);
        awaitOnScreen(a.getWindow().getDecorView(), "Self-registration approval");
        reply(sentWith("extendInstConfigs").split(" ")[1].substring(1), "{\"code\":-1,\"message\":\"no\"}");
        review.setChecked(true);
        for (int i = 0; i < 100 && review.isChecked(); i++) idle();
        assertFalse("a refused save kept the switch on", review.isChecked());
        assertFalse(AppBootstrap.userSession.institution.instExtendConfig.enableRegistrationReview);
    }

    /** An admin turns self-registration on and back off before the first save is answered; the last choice is what stays saved. */
    @Test
    public void switchedBackBeforeTheReplyStaysOff() throws Exception {
        signIn();
        MySelfRegisterPortActivity a = Robolectric.buildActivity(MySelfRegisterPortActivity.class).setup().get();
        CompoundButton open = a.findViewById(R.id.register_switch);
        awaitOnScreen(a.getWindow().getDecorView(), "User self-registration");
        open.performClick();
        // the first save is on its way; its reply waits for the main looper, which is not run before the second tap
        for (int i = 0; i < 200 && requests("PUT /") == 0; i++) Thread.sleep(50);
        Thread.sleep(1000);
        open.performClick();
        assertFalse(open.isChecked());
        for (int i = 0; i < 100 && !sentWith("extendInstConfigs").contains("\"hasOpenRegistration\":false"); i++) idle();
        assertTrue("turning it back off sent nothing", sentWith("extendInstConfigs").contains("\"hasOpenRegistration\":false"));
        for (int i = 0; i < 20; i++) idle();
        assertFalse("the saved setting is on while the switch shows off", AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration);
    }

    /** The last request line that holds this text. */
    private String sentWith(String part) throws Exception {
        String found = null;
        for (String line : Files.readAllLines(new File(tmp.getRoot(), "requests.log").toPath())) {
            if (line.contains(part)) found = line;
        }
        assertNotNull("no request with " + part, found);
        return found;
    }
}
