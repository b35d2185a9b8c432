package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The creation centre lists my works in its grid; tapping one opens its review. */
public class CreationActivityTest extends JobTest {

    @Test
    public void listsMyWorksAndOpensOne() throws Exception {
        signIn();
        reply("social/services/rest/coursewareGroup/Inst/Coursewares", "{\"code\":0,\"papers\":[{\"contentId\":\"o1\",\"title\":\"Work One\",\"contentType\":\"Agc\"},"
                + "{\"contentId\":\"o2\",\"title\":\"Work Two\",\"contentType\":\"Agc\"}]}");
        Activity creation = Robolectric.buildActivity(CreationActivity.class).setup().get();

        View root = creation.getWindow().getDecorView();
        awaitOnScreen(root, "Work One");
        ViewFinder.tapRow(awaitOnScreen(root, "Work Two"));

        Intent next = nextScreen(creation);
        assertEquals(CustomeHomeworkReviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("o2", ((SOpus) next.getSerializableExtra("SOPUS")).id);
    }

    /** The header's Manage opens its sheet, each item on one line however narrow Manage is. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void manageSheetReadsEachItemOnOneLine() throws Exception {
        signIn();
        Activity creation = Robolectric.buildActivity(CreationActivity.class).setup().get();
        View root = creation.getWindow().getDecorView();
        ViewFinder.tap(awaitOnScreen(root, "Manage"), "Manage");
        idle();
        View sheet = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (String item : new String[]{"Create courseware collection", "Move", "Share", "Delete"}) {
            assertEquals(item, 1, awaitOnScreen(sheet, item).getLineCount());
        }
    }
}
