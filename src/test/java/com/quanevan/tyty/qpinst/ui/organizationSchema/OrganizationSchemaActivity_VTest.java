package com.quanevan.tyty.qpinst.ui.organizationSchema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The organisation screen (main menu's organisation entry) names the institution, opens its applications and goes back. */
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class OrganizationSchemaActivity_VTest extends JobTest {

    @Test
    public void showsTheInstitutionAndGoesBack() throws Exception {
        signIn();
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        OrganizationSchemaActivity_V.start(menu);
        Activity schema = Robolectric.buildActivity(OrganizationSchemaActivity_V.class, nextScreen(menu)).setup().get();
        View root = schema.getWindow().getDecorView();
        awaitOnScreen(root, "School");
        awaitOnScreen(root, schema.getString(R.string.title_apply_list));

        ViewFinder.tap(root, schema.getString(R.string.title_apply_list));
        assertEquals(AccessApplicationListActivity_V.class.getName(), nextScreen(schema).getComponent().getClassName());

        View back = schema.findViewById(R.id.back_btn);
        assertTrue("the back button is on screen", ViewFinder.onScreen(back));
        back.performClick();
        assertTrue("the back button closes the screen", schema.isFinishing());
    }
}
