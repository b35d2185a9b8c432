package com.quanevan.tyty.inst.ui.course.deal.way.switchto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.GsonUtils;
import resource.SkinUtils;

/** J108: a transfer needs lessons to move out and a course to move them into; settling without either is refused with the reason, nothing sent. */
public class SwitchCourseActivityTest extends JobTest {

    /** The transfer screen for Sam, as its starters open it (with the student's general lessons, when there are any). */
    private static SwitchCourseActivity<?, ?> open(double generalLessons) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwitchCourseActivity.class);
        AppUtils.putJsonExtra(intent, GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Sam\"}", SUser.class));
        if (generalLessons > 0) intent.putExtra("GeneralCourseNum", generalLessons);
        SwitchCourseActivity<?, ?> a = Robolectric.buildActivity(SwitchCourseActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) idle();
        return a;
    }

    @Test
    public void refusesATransferWithoutSourceOrTarget() throws Exception {
        signIn();
        SwitchCourseActivity<?, ?> a = open(0);
        ViewFinder.tap(a.getWindow().getDecorView(), SkinUtils.getString(R.string.button_settle_accounts));
        assertEquals(SkinUtils.getString(R.string.has_no_out_course_to_buy), ShadowToast.getTextOfLatestToast());

        // the student's general lessons move out, but into no course yet
        a = open(5);
        ViewFinder.tap(a.getWindow().getDecorView(), SkinUtils.getString(R.string.button_settle_accounts));
        assertEquals(SkinUtils.getString(R.string.description_course_wtjzrxm_qtjxm), ShadowToast.getTextOfLatestToast());
        assertNull(sent("POST /order/services/rest/order/orderVerification"));
    }
}
