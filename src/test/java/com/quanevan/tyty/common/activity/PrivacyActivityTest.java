package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.course.app.activity.InitActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.activity.UserLoginRegistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J002: where consent is asked, the launcher waits for it; declining closes the dialog without consent, accepting lets the start go on. */
public class PrivacyActivityTest extends JobTest {

    @Test
    public void consentDecidesWhetherStartGoesOn() throws Exception {
        AppBootstrap.isPrivacyDeclined = true;
        AppBootstrap.kidsSetting.isAllowPravicy = false;
        InitActivity launcher = Robolectric.buildActivity(InitActivity.class).setup().get();
        Intent toPrivacy = nextScreen(launcher);
        assertEquals(PrivacyActivity.class.getName(), toPrivacy.getComponent().getClassName());

        PrivacyActivity declined = Robolectric.buildActivity(PrivacyActivity.class, toPrivacy).setup().get();
        declined.findViewById(R.id.dialog_btn1).performClick();
        assertTrue(declined.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(declined).getResultCode());

        PrivacyActivity accepted = Robolectric.buildActivity(PrivacyActivity.class, toPrivacy).setup().get();
        accepted.findViewById(R.id.dialog_btn2).performClick();
        assertTrue(accepted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(accepted).getResultCode());

        shadowOf(launcher).receiveResult(toPrivacy, Activity.RESULT_OK, null);
        assertTrue(AppBootstrap.kidsSetting.isAllowPravicy);
        Intent next = nextScreen(launcher);
        assertTrue(next.getComponent().getClassName(), UserLoginRegistActivity.class.isAssignableFrom(Class.forName(next.getComponent().getClassName())));
    }
}
