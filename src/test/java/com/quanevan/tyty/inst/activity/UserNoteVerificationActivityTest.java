package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The code sent to the user's phone is checked, then the new password (typed twice alike) is set with it. */
public class UserNoteVerificationActivityTest extends JobTest {

    @Test
    public void smsCodeOpensPasswordChangeWhichResetsWithThatCode() throws Exception {
        signIn();
        Intent open = new Intent().putExtra("mobile", PHONE);
        open.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), UserNoteVerificationActivity.class.getName());
        UserNoteVerificationActivity a = Robolectric.buildActivity(UserNoteVerificationActivity.class, open).setup().get();
        assertEquals("138 **** 0000", ((TextView) a.findViewById(R.id.tv_mobile)).getText().toString());
        assertTrue(awaitSent("POST /user/services/rest/user/SmsCode").contains(PHONE));

        ((EditText) a.findViewById(R.id.split_edit_text)).setText("654321");
        Intent toChange = nextScreen(a);
        assertTrue(sent("POST /user/services/rest/user/SmsCode").contains("654321"));
        assertEquals(UserChangePwdActivity.class.getName(), toChange.getComponent().getClassName());

        UserChangePwdActivity change = Robolectric.buildActivity(UserChangePwdActivity.class, toChange).setup().get();
        EditText first = ViewFinder.first(change.getWindow().getDecorView(), EditText.class);
        EditText second = (EditText) ((android.view.ViewGroup) first.getParent()).getChildAt(2);
        Button confirm = ViewFinder.first(change.getWindow().getDecorView(), Button.class);
        first.setText("newpass123");
        second.setText("newpass124");
        confirm.performClick();
        idle();
        assertNull("different entries were sent", sent("PUT /user/services/rest/user/Password"));

        second.setText("newpass123");
        confirm.performClick();
        String reset = awaitSent("PUT /user/services/rest/user/Password");
        assertTrue(reset, reset.contains(PHONE) && reset.contains("654321") && reset.contains("newpass123"));
        for (int i = 0; i < 20 && !change.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        shadowOf(a).receiveResult(toChange, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
