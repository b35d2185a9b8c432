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

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A self-made book folder opens under its name and lists the folder's books; Publish picks a book by its cell,
 * Confirm asks where, and a class picked in the class picker and confirmed gets the book.
 */
public class SelfMadeFolderBookActivityTest extends JobTest {
    @Test
    public void listsTheFoldersBooks() throws Exception {
        signIn();
        reply("media/services/rest/folder/f1/Papers", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"mediaId\":\"m1\",\"contentId\":\"m1\",\"contentType\":\"EduBook\",\"parentId\":\"0\",\"title\":\"My picture book\"}]}");
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\",\"isCanSelect\":true},"
                + "{\"id\":\"g2\",\"title\":\"Class Two\",\"isCanSelect\":true}]}");
        // as the user's productions open a folder (MyProductionSubview, MyProductionSubviewPort)
        BaseActivity productions = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SelfMadeFolderBookActivity.start(productions, "f1", eBookType.book, "Class 2 books");
        SelfMadeFolderBookActivity screen = Robolectric.buildActivity(SelfMadeFolderBookActivity.class, nextScreen(productions)).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /media/services/rest/folder/f1/Papers");
        awaitOnScreen(root, "Class 2 books");
        awaitOnScreen(root, "My picture book");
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
        Intent toClasses = nextScreen(screen);
        assertEquals(SelectMyClassActivity.class.getName(), toClasses.getComponent().getClassName());

        // the teacher picks Class Two, OK, and confirms the share: the book goes to that class
        SelectMyClassActivity classes = Robolectric.buildActivity(SelectMyClassActivity.class, toClasses).setup().get();
        View classesRoot = classes.getWindow().getDecorView();
        ViewFinder.tap(awaitOnScreen(classesRoot, "Class Two"), "Class Two");
        ViewFinder.tap(classesRoot, awaitOnScreen(classesRoot, "OK").getText());
        Dialog ask = null;
        for (int i = 0; i < 20 && ask == null; i++) {
            idle();
            ask = ViewFinder.shownDialogWith("Cancel");
        }
        assertNotNull("the share is not asked for", ask);
        View askRoot = ask.getWindow().getDecorView();
        assertTrue(ViewFinder.texts(askRoot), ViewFinder.texts(askRoot).contains("Class Two"));
        ViewFinder.tap(askRoot, awaitOnScreen(askRoot, "OK").getText());
        String shared = awaitSent("POST /social/services/rest/share/Share");
        assertTrue(shared, shared.contains("g2") && shared.contains("\"mediaId\":\"m1\"") && !shared.contains("g1"));
    }
}
