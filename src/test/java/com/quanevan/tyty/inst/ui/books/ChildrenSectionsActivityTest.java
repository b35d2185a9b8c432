package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A children's maths category lists its sections; share mode offers OK only once a section is picked. */
public class ChildrenSectionsActivityTest extends JobTest {
    @Test
    public void listsSectionsAndPicksOnesToShare() throws Exception {
        signIn();
        Paper[] sections = new Gson().fromJson("[{\"id\":\"s1\",\"title\":\"Adding to ten\"},{\"id\":\"s2\",\"title\":\"Shapes\"}]", Paper[].class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenSectionsActivity.class)
                .putExtra("SECTION_LIST", new ArrayList<>(Arrays.asList(sections))).putExtra("CATEGORY_TITLE", "Maths");
        ChildrenSectionsActivity screen = Robolectric.buildActivity(ChildrenSectionsActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 30 && ViewFinder.withText(root, "Shapes") == null; i++) idle();
        View section = ViewFinder.withText(root, "Adding to ten");
        assertNotNull(section);
        assertNotNull(ViewFinder.withText(root, "Shapes"));

        View ok = ViewFinder.withText(root, "OK");
        assertEquals(View.GONE, ok.getVisibility());
        ViewFinder.withText(root, "Share").performClick();
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertFalse("OK is on with nothing picked", ok.isEnabled());
        // the user taps the section's cell: its cover and title
        View cell = section;
        while (cell.getId() != R.id.base_grid_layout) cell = (View) cell.getParent();
        assertTrue("the section's cell is not on screen", ViewFinder.onScreen(cell));
        cell.performClick();
        idle();
        assertTrue("picking a section does not turn OK on", ok.isEnabled());
        ViewFinder.withText(root, "Cancel").performClick();
        assertEquals(View.GONE, ok.getVisibility());
    }
}
