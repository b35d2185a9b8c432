package com.quanevan.tyty.inst.ui.intention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.util.GsonUtils;
import com.quanevan.service.user.model.SSubject;

/** J072: a lead is made a formal student of a chosen subject; the conversion is polled until done and the screen returns. */
public class GalrodexActivityTest extends JobTest {

    @Test
    public void makesALeadFormalInASubject() throws Exception {
        signIn();
        AppBootstrap.appRuntime.subjects = new ArrayList<>();
        AppBootstrap.appRuntime.subjects.add(GsonUtils.fromJson("{\"instId\":\"c1\",\"courseName\":\"Piano\",\"courseType\":\"music\"}", SSubject.class));
        // the conversion's reply and its poll's (the stand-in answers index.php whatever the query)
        reply("index.php", "{\"code\":0,\"uniqueId\":\"q1\",\"operatingState\":\"done\",\"list\":[{\"subjectTitle\":\"Piano\",\"status\":\"success\"}]}");
        Intent intent = new Intent();
        IntentUtils.putJsonExtra(intent, GsonUtils.fromJson("{\"id\":\"i1\",\"formastudentId\":\"f1\",\"phone\":\"13900000001\",\"studentName\":\"Ann\",\"gender\":2}", SIntendUser.class));
        GalrodexActivity page = Robolectric.buildActivity(GalrodexActivity.class, intent).setup().get();
        View submit = page.findViewById(R.id.btn_formalize);

        // no subject chosen: nothing is sent
        submit.performClick();
        idle();
        assertNull(sent("POST /index.php"));

        page.findViewById(R.id.add_subject_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView subjects = picker.findViewById(R.id.rvSelectSubject);
        ViewFinder.inRows(subjects, "Piano").performClick();
        ViewFinder.tap(picker.getWindow().getDecorView(), page.getString(R.string.button_q_ding));
        submit.performClick();
        String formalize = awaitSent("POST /index.php g=enrollment&m=studentV2&a=turnRegular");
        assertTrue(formalize, formalize.contains("\"intendedStudentId\":\"i1\"") && formalize.contains("\"nickName\":\"Ann\"")
                && formalize.contains("\"gender\":\"2\"") && formalize.contains("\"instId\":\"c1\""));
        // the poll says done, every course made formal
        for (int i = 0; i < 50 && !page.isFinishing(); i++) idle();
        assertTrue("the done conversion did not close the screen", page.isFinishing());
        assertEquals(1, shadowOf(page).getResultCode());
        AppBootstrap.appRuntime.subjects = null;
    }
}
