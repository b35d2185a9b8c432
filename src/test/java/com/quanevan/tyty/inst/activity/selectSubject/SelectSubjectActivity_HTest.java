package com.quanevan.tyty.inst.activity.selectSubject;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J022: the subject choice lists the subjects it is given; choosing one asks the server to switch to that subject. */
public class SelectSubjectActivity_HTest extends JobTest {

    @Test
    public void choosingSubjectSwitchesToIt() throws Exception {
        signIn();
        // as start() hands the subjects over
        Intent intent = new Intent().putExtra("key_Parameter", "{\"title\":\"Subjects\",\"confirmExit\":true,\"subjects\":["
                + "{\"instId\":\"100\",\"courseName\":\"English\",\"courseType\":\"english\",\"serverId\":\"s1\",\"domain\":\"d1\"},"
                + "{\"instId\":\"200\",\"courseName\":\"Music\",\"courseType\":\"music\",\"serverId\":\"s2\",\"domain\":\"d2\"}]}");
        Activity a = Robolectric.buildActivity(SelectSubjectActivity_H.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.subject_select_view);
        for (int i = 0; i < 50 && ViewFinder.inRows(list, "Music") == null; i++) idle();
        assertNotNull("the subject English is not listed", ViewFinder.inRows(list, "English"));
        View music = ViewFinder.inRows(list, "Music");
        assertNotNull("the subject Music is not listed", music);

        music.findViewById(R.id.subject).performClick();
        String put = awaitSent("PUT /user/services/rest/user/Subject");
        assertTrue(put, put.contains("200/s2") && put.contains("d2"));
    }
}
