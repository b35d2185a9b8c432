package com.quanevan.tyty.inst.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;

import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A course is linked to a class after a confirmation; the linked courses go back to the class. */
public class RelatedCoursesActivityTest extends JobTest {

    @Test
    @SuppressWarnings("unchecked")
    public void linksACourseToTheClass() throws Exception {
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano\",\"lectureType\":\"offline\"}]}");
        signIn();
        SGroupInfo group = new SGroupInfo();
        group.id = "g1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelatedCoursesActivity.class).putExtra("group_info", group);
        RelatedCoursesActivity a = Robolectric.buildActivity(RelatedCoursesActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/course/Courses");
        awaitOnScreen(root, "Piano");
        ViewFinder.tap(awaitOnScreen(root, "Link"), "Link");
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        String line = awaitSent("PUT /");
        assertTrue(line, line.contains("Course/Bind") && line.contains("g1") && line.contains("c1"));
        // the link's answer comes back on another thread: the course's row offers Unlink once it is linked
        awaitOnScreen(root, "Unlink");
        a.findViewById(R.id.iv_courses_back).performClick();
        assertTrue(a.isFinishing());
        List<SCourseArgu> linked = (List<SCourseArgu>) shadowOf(a).getResultIntent().getSerializableExtra("related_courses");
        assertEquals(1, linked.size());
        assertEquals("c1", linked.get(0).id);
    }
}
