package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.common.activity.CustomSplashActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.activity.main.MainPersonalizeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J036: the home cover screen as this build's home (the common main UI) opens it through ChangeCoverActivity.startChangeCover,
 * which each of its entries calls. The old home's cards (appRuntime.userInfo) are never loaded for this home, so the
 * screen offers the picture and the default cover, and no card.
 */
public class ChangeCoverActivityTest extends JobTest {

    @Test
    public void opensFromTheHomeWithItsButtons() throws Exception {
        signIn();
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"hasUsing\":true,\"id\":\"t1\","
                + "\"areas\":[{\"areaType\":\"tea_teachCenter\",\"middleArea4\":true}]}}");
        Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
        MainPersonalizeActivity main = Robolectric.buildActivity(MainPersonalizeActivity.class, toMain).setup().get();
        ChangeCoverActivity.startChangeCover(main);
        Intent next = nextScreen(main);
        assertEquals(ChangeCoverActivity.class.getName(), next.getComponent().getClassName());
        ChangeCoverActivity cover = Robolectric.buildActivity(ChangeCoverActivity.class, next).setup().get();
        View screen = cover.getWindow().getDecorView();
        awaitOnScreen(screen, "Homepage cover");
        awaitOnScreen(screen, "Choose picture");
        awaitOnScreen(screen, "Use default cover");
    }
}
