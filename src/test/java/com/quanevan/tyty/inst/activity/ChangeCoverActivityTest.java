package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainPersonalizeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The home's cover module (settingMiddleBtn) opens the home cover screen. The old home's cards (appRuntime.userInfo),
 * whose covers it changes, are never loaded for this build's home (the common main UI), so the screen says there is none
 * and offers no change.
 */
public class ChangeCoverActivityTest extends JobTest {

    @Test
    public void opensFromTheHomesCoverModule() throws Exception {
        // the home's grid holds the cover module
        MainPersonalizeActivity main = openHomeWith("settingMiddleBtn", "Home cover", "");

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
