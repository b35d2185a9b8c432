package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.common.activity.CustomSplashActivity;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.manage.EmployeeManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J027: the home's grid shows the module the institution's template configures; a tap on it opens the module's screen. */
public class MainPagePresenterTest extends JobTest {

    @Test
    public void configuredModuleOpensItsScreen() throws Exception {
        // the home's areas are kept for the app run; this test is a new run
        MainDataHelper.clearCache();
        signIn();
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"hasUsing\":true,\"id\":\"t1\","
                + "\"areas\":[{\"areaType\":\"tea_teachCenter\",\"middleArea4\":true}]}}");
        // the v3.1 home's grid: the template's middle areas and their modules
        reply("template/inst/app/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"id\":\"t3\",\"areas\":[{\"areaId\":1,\"areaType\":\"mySchool\","
                + "\"middleArea\":true,\"subassemblys\":[{\"id\":\"m1\",\"moduleActionType\":\"employeeCount\",\"sourceType\":\"system\",\"itemTitle2\":\"Staff\"}]}]}}");
        Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
        awaitSent("GET /template/inst/app/getUsingTemplateInfo");
        idle();

        MainPersonalizeActivity main = Robolectric.buildActivity(MainPersonalizeActivity.class, toMain).setup().get();
        // the home fills its areas once its first load (the achievements) is back; the module's cell shows its title
        View cell = (View) awaitOnScreen(main.getWindow().getDecorView(), "Staff").getParent();
        View icon = cell.findViewById(R.id.imageview);
        assertTrue("the module's icon isn't on screen", ViewFinder.onScreen(icon));
        icon.performClick();
        assertEquals(EmployeeManageActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }
}
