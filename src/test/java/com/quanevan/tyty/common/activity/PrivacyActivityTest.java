package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.quanevan.course.app.activity.InitActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.UserLoginRegistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Where consent is asked, the launcher waits for it; the message links the agreement and the policy; declining closes the dialog without consent, accepting lets the start go on. */
public class PrivacyActivityTest extends JobTest {

    @Test
    public void consentDecidesWhetherStartGoesOn() throws Exception {
        AppBootstrap.isPrivacyDeclined = true;
        AppBootstrap.kidsSetting.isAllowPravicy = false;
        InitActivity launcher = Robolectric.buildActivity(InitActivity.class).setup().get();
        Intent toPrivacy = nextScreen(launcher);
        assertEquals(PrivacyActivity.class.getName(), toPrivacy.getComponent().getClassName());

        PrivacyActivity declined = Robolectric.buildActivity(PrivacyActivity.class, toPrivacy).setup().get();
        View root = declined.getWindow().getDecorView();
        TextView message = (TextView) declined.findViewById(R.id.mdialog_message_tv);
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("Welcome to Institution."));
        assertEquals("privacyAgreement", openLink(declined, message, "Privacy Policy").getStringExtra("key_show"));
        assertEquals("servicePolicy", openLink(declined, message, "User Agreement").getStringExtra("key_show"));
        // the message is read first, the buttons stand under it, all on screen
        assertTrue("the message is not on screen", ViewFinder.onScreen(message));
        assertNotNull("no 'Agree' on screen", ViewFinder.onScreenWithText(root, "Agree"));
        int[] at = new int[2];
        message.getLocationInWindow(at);
        int messageBottom = at[1] + message.getHeight();
        ViewFinder.onScreenWithText(root, "Disagree and exit").getLocationInWindow(at);
        assertTrue("the buttons stand above the message", at[1] >= messageBottom);
        ViewFinder.tap(root, "Disagree and exit");
        assertTrue(declined.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(declined).getResultCode());

        PrivacyActivity accepted = Robolectric.buildActivity(PrivacyActivity.class, toPrivacy).setup().get();
        assertNotNull(ViewFinder.shownWithText(accepted.getWindow().getDecorView(), "Agree"));
        ViewFinder.tap(accepted.getWindow().getDecorView(), "Agree");
        assertTrue(accepted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(accepted).getResultCode());

        shadowOf(launcher).receiveResult(toPrivacy, Activity.RESULT_OK, null);
        assertTrue(AppBootstrap.kidsSetting.isAllowPravicy);
        Intent next = nextScreen(launcher);
        assertTrue(next.getComponent().getClassName(), UserLoginRegistActivity.class.isAssignableFrom(Class.forName(next.getComponent().getClassName())));
        // the log-in asks for the agreement: its box and line are on screen
        @SuppressWarnings("unchecked")
        Activity login = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        assertTrue("the agreement is not on screen", ViewFinder.onScreen(login.findViewById(com.quanevan.tyty.inst.R.id.login_checkbox))
                && ViewFinder.onScreen(login.findViewById(com.quanevan.tyty.inst.R.id.login_checkbox_text)));
    }

    /** Taps the link on this text in the message and returns the page it opens. */
    private static Intent openLink(Activity a, TextView message, String link) throws InterruptedException {
        Spanned text = (Spanned) message.getText();
        int at = text.toString().indexOf(link);
        ClickableSpan[] spans = text.getSpans(at, at + link.length(), ClickableSpan.class);
        assertTrue(link, at >= 0 && spans.length > 0);
        spans[0].onClick(message);
        return nextScreen(a);
    }
}
