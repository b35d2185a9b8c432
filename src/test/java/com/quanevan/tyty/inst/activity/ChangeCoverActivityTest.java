package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.common.activity.CustomSplashActivity;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainPersonalizeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J036: the home's cover module (settingMiddleBtn) opens the home cover screen. The old home's cards (appRuntime.userInfo),
 * whose covers it changes, are never loaded for this build's home (the common main UI), so the screen says there is none
 * and offers no change.
 */
public class ChangeCoverActivityTest extends JobTest {

    @Test
    public void opensFromTheHomesCoverModule() throws Exception {
        // the home's areas are kept for the app run; this test is a new run
        MainDataHelper.clearCache();
        signIn();
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"hasUsing\":true,\"id\":\"t1\","
                + "\"areas\":[{\"areaType\":\"tea_teachCenter\",\"middleArea4\":true}]}}");
        // the home's grid holds the cover module
        reply("template/inst/app/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"id\":\"t3\",\"areas\":[{\"areaId\":1,\"areaType\":\"mySchool\","
                + "\"middleArea\":true,\"subassemblys\":[{\"id\":\"m1\",\"moduleActionType\":\"settingMiddleBtn\",\"sourceType\":\"system\",\"itemTitle2\":\"Home cover\"}]}]}}");
        Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
        awaitSent("GET /template/inst/app/getUsingTemplateInfo");
        idle();
        MainPersonalizeActivity main = Robolectric.buildActivity(MainPersonalizeActivity.class, toMain).setup().get();
        View icon = ((View) awaitOnScreen(main.getWindow().getDecorView(), "Home cover").getParent()).findViewById(R.id.imageview);
        assertTrue("the module's icon isn't on screen", ViewFinder.onScreen(icon));
        icon.performClick();

        Intent next = nextScreen(main);
        assertEquals(ChangeCoverActivity.class.getName(), next.getComponent().getClassName());
        ChangeCoverActivity cover = Robolectric.buildActivity(ChangeCoverActivity.class, next).setup().get();
        View screen = cover.getWindow().getDecorView();
        awaitOnScreen(screen, "Homepage cover");
        // no card to change the cover of: the screen says so and offers neither the picture nor the default cover
        awaitOnScreen(screen, "No content yet");
        assertNull("a cover change is offered with no card", ViewFinder.onScreenWithText(screen, "Use default cover"));
        assertNull("a cover change is offered with no card", ViewFinder.onScreenWithText(screen, "Choose picture"));
    }
}
