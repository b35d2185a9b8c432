package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainPagePresenter;
import com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.quanevan.tyty.qpinst.ui.course.CourseTypeActivity_V;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Scheduling a course to a class (the course list's schedule button): the form shows the main fields and the lesson
 * times; Full entry shows the other fields (the assistant teacher, the recorded reply), which quick entry hides.
 */
public class ScheduleToCourseActivity_VTest extends JobTest {

    @Test
    public void fullEntryShowsTheOtherFields() throws Exception {
        signIn();
        CourseChargeActivity host = Robolectric.buildActivity(CourseChargeActivity.class).setup().get();
        ScheduleToCourseActivity_V.start(host, eLectureType.public_course, "Piano", "c1", 3);
        Intent intent = nextScreen(host);
        assertEquals(ScheduleToCourseActivity_V.class.getName(), intent.getComponent().getClassName());
        ScheduleToCourseActivity_V form = Robolectric.buildActivity(ScheduleToCourseActivity_V.class, intent).setup().get();
        View screen = form.getWindow().getDecorView();

        awaitOnScreen(screen, "Main teacher:");
        assertNotNull("the lesson times", ViewFinder.onScreenWithText(screen, "Lesson time:"));
        assertNull("quick entry hides the assistant teacher", ViewFinder.onScreenWithText(screen, "Assistant teacher:"));

        ViewFinder.tap(screen, "Full entry");
        awaitOnScreen(screen, "Assistant teacher:");
        assertNotNull("and the recorded reply of a live lecture", ViewFinder.onScreenWithText(screen, "Recorded reply:"));
        assertNotNull("the button now offers quick entry", ViewFinder.onScreenWithText(screen, "Quick entry"));
    }

    /**
     * From the home's Online courses, the Online (public course) tab's card: Schedule lessons opens the form, and a
     * finger on the Manage scheduling tab shows that page, in the calendar page's place.
     */
    @Test
    public void manageSchedulingTabOpens() throws Exception {
        schedulesAPublicCourseFromItsCard();
    }

    /** On the phone, which starts the same screens. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void manageSchedulingTabOpensOnThePhone() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            schedulesAPublicCourseFromItsCard();
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    private void schedulesAPublicCourseFromItsCard() throws Exception {
        signIn();
        String courses = "social/services/rest/course/Courses";
        reply(courses, "{\"code\":0,\"courses\":[]}");
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainPagePresenter(home).onMainItemAction(eMainItemActionType.online_course_modules, new ActionParameter.Builder().setTitle("Online").build());
        CourseTypeActivity_V types = Robolectric.buildActivity(CourseTypeActivity_V.class, nextScreen(home)).setup().get();
        // the first tab's one-to-many courses: none; the public courses: one, then no more
        awaitSent("GET /" + courses);
        idle();
        reply(courses, "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Violin start\",\"lectureType\":\"public_course\",\"number\":8,\"available\":true}]}");
        fingerTap(types, ViewFinder.onScreenWithText(types.findViewById(R.id.tab_layout), "Online"));
        for (int i = 0; i < 100 && !String.valueOf(sent("GET /" + courses)).contains("type=public_course"); i++) Thread.sleep(50);
        reply(courses, "{\"code\":0,\"courses\":[]}");
        fingerTap(types, awaitOnScreen(types.getWindow().getDecorView(), "Schedule lessons"));

        ScheduleToCourseActivity_V form = Robolectric.buildActivity(ScheduleToCourseActivity_V.class, nextScreen(types)).setup().get();
        View screen = form.getWindow().getDecorView();
        awaitOnScreen(screen, "Violin start");
        // the calendar page first: its count of the dates picked
        awaitOnScreen(screen, "0 lessons selected");
        fingerTap(form, awaitOnScreen(screen, "Manage scheduling"));
        awaitOnScreen(screen, "Main teacher:");
        assertNull("the calendar page stays", ViewFinder.onScreenWithText(screen, "0 lessons selected"));

        // a finger on the class row opens the class picker, whose class picked comes back to the row
        String groups = "social/services/rest/group/Groups/Mine/V2";
        reply(groups, "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"}]}");
        TextView classRow = shownClassRow(screen);
        assertNotNull("the class row is not on screen", classRow);
        assertEquals("Please select a class", classRow.getHint().toString());
        fingerTap(form, classRow);
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(GroupListActivityNewPort.class.getName(), asked.intent.getComponent().getClassName());
        GroupListActivityNewPort picker = Robolectric.buildActivity(GroupListActivityNewPort.class, parcelled(asked.intent)).setup().get();
        View classes = picker.getWindow().getDecorView();
        // the stand-in answers every page alike: the class list's pages after its first are empty
        lastPageAfterFirst(groups, "{\"code\":0,\"groups\":[]}");
        for (int i = 0; i < 100 && requests("GET /" + groups + " ") < 2; i++) idle();
        ViewFinder.tapRow(awaitOnScreen(classes, "Class One"));
        View ok = awaitOnScreen(classes, "OK");
        assertTrue("OK is not enabled once a class is picked", ok.isEnabled());
        fingerTap(picker, ok);
        for (int i = 0; i < 100 && !picker.isFinishing(); i++) idle();
        assertTrue("the picker stays open", picker.isFinishing());
        shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), parcelled(shadowOf(picker).getResultIntent()));
        assertSame(classRow, awaitOnScreen(screen, "Class One"));
    }

    /** The Manage scheduling page's class row (each page of the form has one; the shown page's is on screen). */
    private static TextView shownClassRow(View root) {
        if (root.getId() == R.id.schedule_class_name) return ViewFinder.onScreen(root) ? (TextView) root : null;
        if (!(root instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            TextView row = shownClassRow(((ViewGroup) root).getChildAt(i));
            if (row != null) return row;
        }
        return null;
    }
}
