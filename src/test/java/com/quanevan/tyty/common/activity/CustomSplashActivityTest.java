package com.quanevan.tyty.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quanevan.course.app.activity.InitActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.activity.main.MainPersonalizeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** A returning signed-in user (who got into the home before) gets the institution's start page for at least 1.2 s while the configs refresh, then main. */
public class CustomSplashActivityTest extends JobTest {

    private static final String CONFIG = "GET /template/V2/inst/app/moduleRelated/getUsingTemplateInfo";

    @Test
    public void returningUserSeesStartPageThenMain() throws Exception {
        signIn();
        // the user got into the home after the log-in, then left the app
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"hasUsing\":true,\"id\":\"t1\","
                + "\"areas\":[{\"areaType\":\"tea_teachCenter\",\"middleArea4\":true}]}}");
        Robolectric.buildActivity(MainPersonalizeActivity.class).setup();
        awaitLoaded();
        // no start page cached yet (a test before may have left one): the launcher loads the config that names it
        AppBootstrap.kidsSetting.saveByKey(IntentUtils.startPageCacheKey, "");
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":0,\"startImageUrl\":\"https://example.invalid/start.png\","
                + "\"template\":{\"hasUsing\":true,\"id\":\"t1\",\"areas\":[{\"areaType\":\"tea_teachCenter\",\"middleArea4\":true}]}}");

        Intent toSplash = nextScreen(Robolectric.buildActivity(InitActivity.class).setup().get());
        assertEquals(CustomSplashActivity.class.getName(), toSplash.getComponent().getClassName());

        String launcherConfig = sent(CONFIG);
        CustomSplashActivity splash = Robolectric.buildActivity(CustomSplashActivity.class, toSplash).setup().get();
        assertEquals("the splash shows the start page the config named", "https://example.invalid/start.png", splash.splashValue);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull("the splash left before 1.2 s", shadowOf(splash).getNextStartedActivity());

        Intent next = nextScreen(splash);
        assertEquals(MainPersonalizeActivity.class.getName(), next.getComponent().getClassName());
        // the splash checked the active course on its way (the launcher doesn't)
        // the splash asked for the start-page config again on its own (a request of its own serial number)
        assertNotEquals("the splash didn't refresh the configs", launcherConfig, sent(CONFIG));
    }
}
