package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The v2.0 main screen (MainActivity). */
public class MainActivityTest extends JobTest {

    /** Once the start's sync is done the main page shows its top bar: the user and the institution in one row above the page's lists. */
    @Test
    public void theMainPagesTopBarShowsAboveItsLists() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        awaitOnScreen(screen, "Tester");
        assertNotNull("the institution is not on screen", ViewFinder.onScreenWithText(screen, "School"));
        assertNotNull("the personal center is not on screen", ViewFinder.onScreenWithText(screen, "Personal center"));
        assertTrue("the page's list has no room", ViewFinder.onScreen(main.findViewById(R.id.recycle_content)));
        // online, there is no offline mode to quit
        assertNull(ViewFinder.onScreenWithText(screen, main.getString(R.string.button_main_quit_offline_mode)));
        // the word stands in the box that the page wires to open the personal center
        ViewFinder.tap(screen, "Personal center");
        assertEquals(UserCenterActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }
}
