package com.quanevan.tyty.qpinst.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J144: a self-made book folder opens under its name and lists the folder's books; Publish picks a book by its cell, and Confirm shares it to a class. */
public class SelfMadeFolderBookActivityTest extends JobTest {
    @Test
    public void listsTheFoldersBooks() throws Exception {
        signIn();
        reply("media/services/rest/folder/f1/Papers", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"contentId\":\"c1\",\"parentId\":\"0\",\"title\":\"My picture book\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfMadeFolderBookActivity.class)
                .putExtra("extra_folder_id", "f1").putExtra("extra_title", "Class 2 books");
        SelfMadeFolderBookActivity screen = Robolectric.buildActivity(SelfMadeFolderBookActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /media/services/rest/folder/f1/Papers");
        for (int i = 0; i < 30 && ViewFinder.withText(root, "My picture book") == null; i++) idle();
        assertNotNull(ViewFinder.withText(root, "Class 2 books"));
        assertNotNull("the folder's book is not listed", ViewFinder.withText(root, "My picture book"));
        ViewFinder.tap(awaitOnScreen(root, "Publish"), "Publish");
        idle();
        awaitOnScreen(root, "Cancel");
        awaitOnScreen(root, "Confirm");
        // the shared bottom bar's buttons of other screens stay off this one
        for (String spare : new String[] {"Close", "Share", "Sure"}) assertNull(spare, ViewFinder.onScreenWithText(root, spare));
        // the user picks the book by tapping its cell (cover and title), which turns Confirm on
        TextView confirm = awaitOnScreen(root, "Confirm");
        assertFalse(confirm.isEnabled());
        ViewFinder.tap(awaitOnScreen(root, "My picture book"), "My picture book");
        idle();
        assertTrue("picking the book turns Confirm on", confirm.isEnabled());
        ViewFinder.tap(root, "Confirm");
        idle();
        // Confirm asks where to publish the picked book; sharing it to a class opens the class picker
        Dialog place = ViewFinder.shownDialogWith("Publish to");
        assertNotNull("no publish-place dialog", place);
        ViewFinder.tap(awaitOnScreen(place.getWindow().getDecorView(), "Share to class"), "Share to class");
        assertEquals(SelectMyClassActivity.class.getName(), nextScreen(screen).getComponent().getClassName());
    }
}
