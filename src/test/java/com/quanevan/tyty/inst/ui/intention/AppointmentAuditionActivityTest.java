package com.quanevan.tyty.inst.ui.intention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.quanevan.service.user.model.SSubject;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import resource.SkinUtils;

/** J071: a teacher books a trial lesson for a lead without an app account; the booking goes to the server as a follow-up of the lead. */
public class AppointmentAuditionActivityTest extends JobTest {
    private static final String ADD_TRACE = "POST /index.php g=enrollment&m=plan&a=add";

    @Test
    public void booksATrialLesson() throws Exception {
        signIn();
        SSubject subject = new SSubject(RuntimeEnvironment.getApplication());
        subject.instId = "100";
        subject.courseName = "Piano";
        subject.courseType = "music";
        AppBootstrap.userSession.profile.courses = new ArrayList<>(Collections.singletonList(subject));
        AppBootstrap.appRuntime.subjects = new ArrayList<>(Collections.singletonList(subject));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentAuditionActivity.class)
                .putExtra("intenededStudentId", 42).putExtra("intenededStudentAccount", "13900000042").putExtra("nickname", "Lia Lead");
        AppointmentAuditionActivity a = Robolectric.buildActivity(AppointmentAuditionActivity.class, intent).setup().get();
        a.findViewById(R.id.rb_fou).performClick();

        // a booking needs its note
        a.findViewById(R.id.cftvSubmitAudition).performClick();
        idle();
        assertEquals("Please enter the trial lesson remark", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.etEditAuditionRemark)).setText("Saturday 10:00");
        a.findViewById(R.id.cftvSubmitAudition).performClick();
        String line = awaitSent(ADD_TRACE);
        assertTrue(line, line.contains("\"content\":\"Saturday 10:00\"") && line.contains("\"intendedStudentId\":\"42\""));
        assertNull("an account was made though the user chose none", sent("POST /index.php g=enrollment&m=studentV2&a=createAccount"));
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertTrue("the page stayed after the trial was booked", a.isFinishing());
    }
}
