package com.quanevan.tyty.qpinst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quanevan.service.social.model.department.Department;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.organizationSchema.AddUserInfoActivityNew_H;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J063: the ways to add members show the department's code from the server, and the form opens adding a user (the landscape form). */
public class AddUserPortActivityTest extends JobTest {

    @Test
    public void showsTheDepartmentCodeAndOpensTheForm() throws Exception {
        signIn();
        Department dept = new Department();
        dept.id = "d1";
        AppBootstrap.currentDepartment = dept;
        reply("social/services/rest/group/RegCode", "{\"code\":0,\"regCode\":{\"code\":\"K7Q2\"}}");
        AddUserPortActivity port = Robolectric.buildActivity(AddUserPortActivity.class).setup().get();
        String asked = awaitSent("POST /social/services/rest/group/RegCode");
        assertTrue(asked, asked.contains("d1"));
        TextView code = port.findViewById(R.id.dialog_class_sn_tv);
        for (int i = 0; i < 50 && !"K7Q2".contentEquals(code.getText()); i++) idle();
        assertEquals("K7Q2", code.getText().toString());

        port.findViewById(R.id.add_btn).performClick();
        assertEquals(AddUserInfoActivityNew_H.class.getName(), nextScreen(port).getComponent().getClassName());
    }
}
