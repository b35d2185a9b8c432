package com.quanevan.tyty.inst.ui.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * "Mine": a teacher's own view gives the works, courses, favourites, self-made, reading-request and
 * help tabs; shared into a group it keeps only the favourite and self-made content.
 */
public class MineActivityTest extends JobTest {
    @Test
    public void teacherGetsHisTabsAndAGroupShareOnlyItsContent() throws Exception {
        signIn();
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        idle();
        View root = mine.getWindow().getDecorView();
        for (String tab : new String[]{"My works", "My courses", "Favourite content",
                "Self-made textbooks", "Reading bookmarks", "Help"}) {
            assertNotNull("no tab " + tab, ViewFinder.withText(root, tab));
        }

        Intent share = new Intent(RuntimeEnvironment.getApplication(), MineActivity.class)
                .putExtra("isShare", true).putExtra("groupId", "g1").putExtra("groupName", "Class 1");
        View group = Robolectric.buildActivity(MineActivity.class, share).setup().get().getWindow().getDecorView();
        idle();
        assertNotNull(ViewFinder.withText(group, "Favourite content"));
        assertNotNull(ViewFinder.withText(group, "Self-made content"));
        assertNull("a group share shows the works tab", ViewFinder.withText(group, "My works"));
    }
}
