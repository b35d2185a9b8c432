package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The role permission chart of an institution with pay branches is the pay-branch chart (the host here is not taken for a tablet), and closing leaves the screen. */
public class RoleAuthorityActivityTest extends JobTest {

    @Test
    public void showsThePayBranchChartAndCloses() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleAuthorityActivity.class).putExtra("IsPayBranchInst", true);
        RoleAuthorityActivity a = Robolectric.buildActivity(RoleAuthorityActivity.class, intent).setup().get();
        ImageView chart = a.findViewById(R.id.role_iv);
        assertEquals(R.drawable.haspaybranchinst_img_role_permission_phone, shadowOf(chart.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.role_authority_close_btn).performClick();
        idle();
        assertTrue("closing kept the chart open", a.isFinishing());
    }
}
