package com.quanevan.tyty.inst.ui.intention;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.quanevan.service.user.model.eIntentionLevel;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A lead (name, phone, subject, intention level) is added for the teacher who follows it; a missing name or a bad phone sends nothing. */
public class AddIntentionStudentsActivityTest extends JobTest {
    private static final String ADD = "POST /index.php g=enrollment&m=intendedStudent&a=add";

    @Test
    public void addsALead() throws Exception {
        signIn();
        // the enrolment server's lists (the subjects the lead may want among them); it answers every call alike
        reply("index.php", "{\"code\":0,\"courses\":[{\"instId\":\"s1\",\"courseName\":\"Piano\"}]}");
        Activity add = Robolectric.buildActivity(AddIntentionStudentsActivity.class).setup().get();
        awaitSent("GET /index.php g=enrollment&m=enum&a=getEnumList");
        idle();
        View save = ViewFinder.shownWithText(add.getWindow().getDecorView(), "OK");
        // the photo box, which the form wires to pick the lead's photo, shows its camera picture
        assertTrue("the photo box is not on screen", ViewFinder.onScreen(add.findViewById(R.id.rlHead)));
        // the introducer's row shows only once the lead's source is an introduction
        assertFalse("the introducer's row shows before a source is chosen", ViewFinder.onScreen(add.findViewById(R.id.tvIntroducer)));

        ((EditText) add.findViewById(R.id.etPhoneNum)).setText("13900000001");
        closeBinCheck(1);
        save.performClick();
        idle();
        assertNull("a lead without a name was sent", sent(ADD));

        ((EditText) add.findViewById(R.id.etStudentAccount)).setText("Lily");
        ((EditText) add.findViewById(R.id.etPhoneNum)).setText("123");
        save.performClick();
        idle();
        assertNull("a lead with a bad phone number was sent", sent(ADD));

        ((EditText) add.findViewById(R.id.etPhoneNum)).setText("13900000001");
        closeBinCheck(2);
        // the gender picker opens from its field, and its top-right close shuts it
        View genderField = add.findViewById(R.id.tvSelectGender);
        assertTrue("the gender field is not on screen", ViewFinder.onScreen(genderField));
        genderField.performClick();
        idle();
        Dialog genders = ShadowDialog.getLatestDialog();
        // it names both genders
        awaitOnScreen(genders.getWindow().getDecorView(), "Male");
        awaitOnScreen(genders.getWindow().getDecorView(), "Female");
        View close = genders.findViewById(R.id.dialog_top_right_cancel_btn);
        assertTrue("the gender picker's close is not on screen", ViewFinder.onScreen(close));
        close.performClick();
        assertFalse(genders.isShowing());
        add.findViewById(R.id.tvSelectIntentionSubject).performClick();
        idle();
        Dialog subjects = ShadowDialog.getLatestDialog();
        View piano = ViewFinder.shownWithText(subjects.getWindow().getDecorView(), "Piano");
        while (!piano.isClickable()) piano = (View) piano.getParent();
        piano.performClick();
        ViewFinder.shownWithText(subjects.getWindow().getDecorView(), "OK").performClick();
        // the intention level: a tap on a level's row (its name and mark inside it) chooses it
        add.findViewById(R.id.tvSelectIntentionStatus).performClick();
        idle();
        View levels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewFinder.tap(levels, awaitOnScreen(levels, "High").getText());
        ViewFinder.shownWithText(levels, "OK").performClick();
        awaitOnScreen(add.getWindow().getDecorView(), "High");
        save.performClick();

        String sent = awaitSent(ADD);
        assertTrue(sent, sent.contains("Lily") && sent.contains("13900000001") && sent.contains("s1") && sent.contains(PHONE)
                && sent.contains("\"intentionLevel\":" + eIntentionLevel.HIGH.mLevel));
        for (int i = 0; i < 50 && !add.isFinishing(); i++) idle();
        assertTrue("the screen stays after the lead was added", add.isFinishing());
    }

    /**
     * A full phone number is looked up in the recycle bin (this is the lookup's count-th time: the earlier ones are in the
     * log already); the stand-in's one reply finds a record: its dialog, once shown, is closed.
     */
    private void closeBinCheck(int count) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 300 && requests("GET /index.php g=enrollment&m=cycleBin&a=checkInCycleBin") < count; i++) idle();
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing()); i++) idle();
        ShadowDialog.getLatestDialog().dismiss();
    }
}
