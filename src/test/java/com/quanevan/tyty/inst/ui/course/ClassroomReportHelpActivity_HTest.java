package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertNotNull;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The classroom-report help opens under the remark tab's title. */
public class ClassroomReportHelpActivity_HTest extends JobTest {

    @Test
    public void showsTheHelpUnderTheReportTitle() throws Exception {
        ClassroomReportHelpActivity_H a = Robolectric.buildActivity(ClassroomReportHelpActivity_H.class).setup().get();
        assertNotNull(ViewFinder.texts(a.getWindow().getDecorView()),
                ViewFinder.shownWithText(a.getWindow().getDecorView(), "After-class review"));
    }
}
