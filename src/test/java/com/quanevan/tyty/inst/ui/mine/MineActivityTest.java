package com.quanevan.tyty.inst.ui.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import resource.SkinUtils;

/**
 * J048, "mine": a teacher's own view gives the works, courses, favourites, self-made, reading-request and
 * help tabs; shared into a group it keeps only the favourite and self-made content.
 */
public class MineActivityTest extends JobTest {
    @Test
    public void teacherGetsHisTabsAndAGroupShareOnlyItsContent() throws Exception {
        signIn();
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        idle();
        View root = mine.getWindow().getDecorView();
        for (int tab : new int[]{R.string.button_wdzp_work, R.string.button_wdkc, R.string.button_scnr_shou,
                R.string.button_zzjc, R.string.button_ydsq, R.string.button_sybz}) {
            assertNotNull("no tab " + SkinUtils.getString(tab), ViewFinder.withText(root, SkinUtils.getString(tab)));
        }

        Intent share = new Intent(RuntimeEnvironment.getApplication(), MineActivity.class)
                .putExtra("isShare", true).putExtra("groupId", "g1").putExtra("groupName", "Class 1");
        View group = Robolectric.buildActivity(MineActivity.class, share).setup().get().getWindow().getDecorView();
        idle();
        assertNotNull(ViewFinder.withText(group, SkinUtils.getString(R.string.button_scnr_shou)));
        assertNotNull(ViewFinder.withText(group, SkinUtils.getString(R.string.button_zznr)));
        assertNull("a group share shows the works tab", ViewFinder.withText(group, SkinUtils.getString(R.string.button_wdzp_work)));
    }
}
