package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.GsonUtils;
import resource.SkinUtils;

/** J087: scheduling needs a course and a class: without either, confirming says which is missing and nothing is arranged. */
public class ScheduleToCourseV2ActivityTest extends JobTest {

    private static void confirm(ScheduleCourseParam param, int message) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleToCourseV2Activity.class).putExtra("kParameter", param);
        ScheduleToCourseV2Activity a = Robolectric.buildActivity(ScheduleToCourseV2Activity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) idle();
        // the confirm button takes one tap a second (a wall-clock throttle shared by the app's buttons)
        Thread.sleep(1000);
        ViewFinder.tap(a.getWindow().getDecorView(), SkinUtils.getString(R.string.button_q_ding));
        assertEquals(SkinUtils.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesWithoutCourseOrClass() throws Exception {
        signIn();
        SGroupInfo group = GsonUtils.fromJson("{\"id\":\"g1\",\"title\":\"Class A\"}", SGroupInfo.class);
        // a class picked (as the class's course tab opens it), no course yet
        confirm(new ScheduleCourseParam(group), R.string.title_financial_qxzkc);
        // a course picked (as the course list opens it; the screen looks it up by its name), no class yet
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano basics\",\"lectureType\":\"offline\",\"number\":10}]}");
        reply("social/services/rest/course/check/priceStatus/c1", "{\"code\":0,\"courseId\":\"c1\"}");
        confirm(new ScheduleCourseParam("c1", "Piano basics", 10, eLectureType.offline), R.string.message_tst_pls_select_class);
        assertNull(sent("POST /social/services/rest/course/V2/Arrangement"));
    }
}
