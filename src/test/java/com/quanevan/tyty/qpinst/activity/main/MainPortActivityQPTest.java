package com.quanevan.tyty.qpinst.activity.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import resource.SkinUtils;

/** J028: the portrait home gives a teacher the home, teaching, work table and mine tabs, and no student tabs; the institution's portrait home its management tabs. */
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class MainPortActivityQPTest extends JobTest {

    @Test
    public void teacherGetsTeacherTabs() throws Exception {
        signIn();
        Activity main = Robolectric.buildActivity(MainPortActivityQP.class).setup().get();
        idle();
        View root = main.getWindow().getDecorView();
        for (int tab : new int[]{R.string.title_homepage, R.string.title_teach_lecture, R.string.main_bottom_tab_work_table, R.string.title_mine}) {
            assertNotNull("no tab " + SkinUtils.getString(tab), ViewFinder.withText(root, SkinUtils.getString(tab)));
        }
        assertNull("a teacher has the study tab", ViewFinder.withText(root, SkinUtils.getString(R.string.cell_button_study)));
        assertNull("a teacher has the homework tab", ViewFinder.withText(root, SkinUtils.getString(R.string.button_z_ye)));

        // the institution (not QiPei) portrait home: work table, management, data and mine
        View port = Robolectric.buildActivity(MainPortActivity.class).setup().get().getWindow().getDecorView();
        idle();
        for (int tab : new int[]{R.string.main_bottom_tab_work_table, R.string.main_bottom_tab_manager, R.string.main_bottom_tab_data, R.string.main_bottom_tab_mine}) {
            assertNotNull("no tab " + SkinUtils.getString(tab), ViewFinder.withText(port, SkinUtils.getString(tab)));
        }
    }
}
