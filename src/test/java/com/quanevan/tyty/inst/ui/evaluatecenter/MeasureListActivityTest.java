package com.quanevan.tyty.inst.ui.evaluatecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.evaluate.StudentMeasureViewHolder;

/** J200: the evaluation centre lists the teacher's students; a student's evaluate button opens the report editor for them. */
public class MeasureListActivityTest extends JobTest {

    @Test
    public void listsStudentsAndOpensTheirEvaluation() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":{\"userId\":\"u1\",\"username\":\"" + PHONE
                + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"groupId\":\"g1\",\"role\":\"groupTeacher\"}}");
        reply("social/services/rest/group/GetStudentUsers/g1", "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"nickname\":\"Ann\",\"mobile\":\"13900000001\",\"isvalidate\":true}]}");
        signIn();
        boolean[] loaded = {false};
        AppBootstrap.userSession.loadProfile((r, e) -> loaded[0] = true);
        for (int i = 0; i < 100 && !loaded[0]; i++) idle();

        MeasureListActivity measures = Robolectric.buildActivity(MeasureListActivity.class).setup().get();
        awaitSent("GET /social/services/rest/group/GetStudentUsers/g1");
        reply("social/services/rest/group/GetStudentUsers/g1", "{\"code\":0,\"users\":[]}");
        ListView list = null;
        for (int i = 0; i < 50 && (list == null || ViewFinder.inRows(list, "Ann") == null); i++) {
            idle();
            list = ViewFinder.filledList(measures.getWindow().getDecorView(), ListView.class);
        }
        View ann = ViewFinder.inRows(list, "Ann");
        assertNotNull("the student is not listed", ann);

        ((StudentMeasureViewHolder) ann.getTag()).actionButton.performClick();
        Intent editor = nextScreen(measures);
        assertEquals(EvaluateCenterActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("s1", IntentUtils.getJsonExtraByClass(editor, SUser.class).userId);
    }
}
