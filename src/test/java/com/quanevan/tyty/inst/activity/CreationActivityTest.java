package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;

import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J176: the creation centre lists my works in its grid; tapping one opens its review. */
public class CreationActivityTest extends JobTest {

    @Test
    public void listsMyWorksAndOpensOne() throws Exception {
        signIn();
        reply("social/services/rest/coursewareGroup/Inst/Coursewares", "{\"code\":0,\"papers\":[{\"contentId\":\"o1\",\"title\":\"Work One\",\"contentType\":\"Agc\"},"
                + "{\"contentId\":\"o2\",\"title\":\"Work Two\",\"contentType\":\"Agc\"}]}");
        Activity creation = Robolectric.buildActivity(CreationActivity.class).setup().get();

        AbsListView grid = null;
        int row = -1;
        for (int i = 0; i < 100 && row < 0; i++) {
            idle();
            grid = ViewFinder.first(creation.getWindow().getDecorView(), AbsListView.class);
            row = grid == null ? -1 : position(grid, "Work Two");
        }
        assertTrue("the work from the reply is not in the grid", row >= 0);
        grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);

        Intent next = nextScreen(creation);
        assertEquals(CustomeHomeworkReviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o2", ((SOpus) next.getSerializableExtra("SOPUS")).id);
    }

    private static int position(AbsListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (ViewFinder.withText(list.getAdapter().getView(i, null, list), text) != null) return i;
        }
        return -1;
    }
}
