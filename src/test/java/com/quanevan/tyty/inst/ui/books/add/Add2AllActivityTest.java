package com.quanevan.tyty.inst.ui.books.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.books.AllMetrialsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * On all the institution's courseware, Manage > Add opens the add screen on the self-made content tab (my own
 * papers, beside a courseware tab); a paper picked and confirmed is added to all, which lists it.
 */
public class Add2AllActivityTest extends JobTest {
    private static final String MINE = "media/services/rest/folder/Mine/Papers/all";
    private static final String ALL = "social/services/rest/folder/Category/0/Papers";

    @Test
    public void addsAPickedPaperToAll() throws Exception {
        signIn();
        reply(ALL, "{\"code\":0,\"papers\":[]}");
        AllMetrialsActivity all = Robolectric.buildActivity(AllMetrialsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllMetrialsActivity.class)).setup().get();
        View allRoot = all.getWindow().getDecorView();
        ViewFinder.tap(allRoot, awaitOnScreen(allRoot, "Manage").getText());
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewFinder.tapRow(awaitOnScreen(menu, "Add"));
        Intent next = nextScreen(all);
        assertEquals(Add2AllActivity.class.getName(), next.getComponent().getClassName());

        reply(MINE, "{\"code\":0,\"papers\":[{\"id\":\"b1\",\"contentId\":\"b1\",\"mediaId\":\"b1\",\"title\":\"My own book\",\"contentType\":\"EduBook\"}]}");
        Add2AllActivity screen = Robolectric.buildActivity(Add2AllActivity.class, next).setup().get();
        View root = screen.getWindow().getDecorView();
        String sent = awaitSent("GET /" + MINE + " ");
        assertTrue(sent, sent.contains("searchType=book"));
        lastPageAfterFirst(MINE, "{\"code\":0,\"papers\":[]}");
        awaitOnScreen(root, "Self-made content");
        awaitOnScreen(root, "Creative courseware");
        // the teacher taps the paper's cell, then OK: the add screen closes and all the courseware gets the paper
        ViewFinder.tapRow(awaitOnScreen(root, "My own book"));
        reply(ALL, "{\"code\":0,\"papers\":[{\"id\":\"b1\",\"contentId\":\"b1\",\"mediaId\":\"b1\",\"title\":\"My own book\"}]}");
        ViewFinder.tap(root, awaitOnScreen(root, "OK").getText());
        assertTrue("the add screen stays open", screen.isFinishing());
        String added = awaitSent("POST /social/services/rest/share/Content/b1/0");
        assertTrue(added, added.contains("shareType=all") && added.contains("contentType=EduBook"));
        // all the courseware, back in front, lists it
        awaitOnScreen(allRoot, "My own book");
    }
}
