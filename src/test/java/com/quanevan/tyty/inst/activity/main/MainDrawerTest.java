package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home's side drawer: the left button opens the teacher's common apps with their edit and search icons (Save and Cancel only while editing). */
public class MainDrawerTest extends JobTest {

    @Test
    public void theLeftButtonOpensTheCommonApps() throws Exception {
        signIn();
        MainNoveltyActivity main = Robolectric.buildActivity(MainNoveltyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainNoveltyActivity.class)).setup().get();
        View home = main.getWindow().getDecorView();
        awaitOnScreen(home, "Tester");

        View open = main.findViewById(R.id.btn_swipe_left);
        assertTrue("the drawer's button is shown", ViewFinder.onScreen(open));
        open.performClick();
        awaitOnScreen(home, "Common apps");
        View edit = main.findViewById(R.id.iv_edit);
        assertTrue("the edit icon is shown beside the title", ViewFinder.onScreen(edit));
        assertTrue("the search icon is shown beside it", ViewFinder.onScreen(main.findViewById(R.id.search_iv)));
        assertTrue("the drawer's list has the room under them", ViewFinder.onScreen(main.findViewById(R.id.rv_app)));
        assertNotNull("the feedback entry is shown", ViewFinder.onScreenWithText(home, "App feedback"));
        assertFalse("no Save or Cancel before editing", ViewFinder.onScreen(main.findViewById(R.id.cfb_save))
                || ViewFinder.onScreen(main.findViewById(R.id.cftv_cancel)));
    }
}
