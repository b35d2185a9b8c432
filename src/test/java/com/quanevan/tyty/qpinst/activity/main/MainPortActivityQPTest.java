package com.quanevan.tyty.qpinst.activity.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** J028: the portrait home gives a teacher the home, teaching, work table and mine tabs, and no student tabs; the institution's portrait home its management tabs. */
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class MainPortActivityQPTest extends JobTest {

    @Test
    public void teacherGetsTeacherTabs() throws Exception {
        signIn();
        Activity main = Robolectric.buildActivity(MainPortActivityQP.class).setup().get();
        idle();
        View root = main.getWindow().getDecorView();
        for (String tab : new String[]{"Homepage", "Teaching", "Workbench", "Mine"}) {
            assertNotNull("no tab " + tab, ViewFinder.withText(root, tab));
        }
        assertNull("a teacher has the study tab", ViewFinder.withText(root, "Study"));
        assertNull("a teacher has the homework tab", ViewFinder.withText(root, "Homework"));

        // the institution (not QiPei) portrait home: work table, management, data and mine
        View port = Robolectric.buildActivity(MainPortActivity.class).setup().get().getWindow().getDecorView();
        idle();
        for (String tab : new String[]{"Workbench", "Manage", "Data", "Mine"}) {
            assertNotNull("no tab " + tab, ViewFinder.withText(port, tab));
        }
    }
}
