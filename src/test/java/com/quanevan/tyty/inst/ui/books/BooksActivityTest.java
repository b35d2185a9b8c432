package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reading area shows its category tabs in a column beside the first category's books; an administrator adds
 * a category from the manage menu (its tab comes), then deletes one (its tab goes).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BooksActivityTest extends JobTest {
    @Test
    public void listsCategoriesAddsAndDeletesOne() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin") + "}");
        signIn();
        loadProfile();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"21\",\"title\":\"Picture books\",\"index\":0}]}");
        reply("social/services/rest/share/Category", "{\"code\":0,\"category\":{\"id\":\"22\",\"title\":\"Poems\",\"index\":1}}");
        reply("social/services/rest/folder/Category/21/Papers", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"title\":\"The little horse\"}]}");
        BooksActivity screen = Robolectric.buildActivity(BooksActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // the first category's books are asked for once its tabs are in (the screen's main thread runs meanwhile)
        awaitSent("GET /social/services/rest/folder/Category/21/Papers");
        reply("social/services/rest/folder/Category/21/Papers", "{\"code\":0,\"papers\":[]}");
        // the category's tab in the left column, its book beside it, where the user sees them
        TextView tab = awaitOnScreen(root, "Picture books");
        TextView book = awaitOnScreen(root, "The little horse");
        assertTrue("the book is not right of the tabs", locationX(book) >= locationX(tab) + tab.getWidth());

        View arrow = screen.findViewById(R.id.category_manage_arrow);
        assertTrue("the manage arrow is not on screen", ViewFinder.onScreen(arrow));
        arrow.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the menu's Add category, where the user sees it
        TextView add = awaitOnScreen(menu.getContentView(), "Add category");
        ViewFinder.tapRow(add);
        Dialog input = ShadowDialog.getLatestDialog();
        // the dialog reads its title, its box, then Cancel and OK, each where the user sees it
        View inputRoot = input.getWindow().getDecorView();
        TextView title = awaitOnScreen(inputRoot, "Add");
        EditText box = input.findViewById(R.id.dialog_input_edit);
        TextView ok = awaitOnScreen(inputRoot, "OK");
        awaitOnScreen(inputRoot, "Cancel");
        assertTrue("the box is not on screen", ViewFinder.onScreen(box));
        assertTrue("the title is not above the box", locationY(title) + title.getHeight() <= locationY(box));
        assertTrue("OK is not below the box", locationY(box) + box.getHeight() <= locationY(ok));
        box.setText("Poems");
        ViewFinder.tap(inputRoot, "OK");
        String create = awaitSent("POST /social/services/rest/share/Category");
        assertTrue(create, create.contains("Poems"));
        // the new category's tab, where the user sees it
        awaitOnScreen(root, "Poems");

        // Delete category: each tab gets its delete button; the first's, confirmed, deletes it
        arrow.performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewFinder.tapRow(awaitOnScreen(menu.getContentView(), "Delete category"));
        idle();
        View tabCell = tab;
        while (tabCell.findViewById(R.id.delete_btn) == null) tabCell = (View) tabCell.getParent();
        View delete = tabCell.findViewById(R.id.delete_btn);
        assertTrue("the tab's delete button is not on screen", ViewFinder.onScreen(delete));
        delete.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"22\",\"title\":\"Poems\",\"index\":0}]}");
        ViewFinder.tap(ask.getWindow().getDecorView(), "OK");
        awaitSent("DELETE /social/services/rest/share/Category");
        // the tab goes once the delete's reply is in
        for (int i = 0; i < 100 && ViewFinder.onScreenWithText(root, "Picture books") != null; i++) idle();
        assertNull("the deleted category's tab is still on screen", ViewFinder.onScreenWithText(root, "Picture books"));
        awaitOnScreen(root, "Poems");
    }

    /** Sorting: a place one past the last (3 of 2 categories) moves the category to the last place, index 1. */
    @Test
    public void sortingACategoryPastTheLastPlaceMovesItLast() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin") + "}");
        signIn();
        loadProfile();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"21\",\"title\":\"Picture books\",\"index\":0},{\"id\":\"22\",\"title\":\"Poems\",\"index\":1}]}");
        reply("social/services/rest/folder/Category/21/Papers", "{\"code\":0,\"papers\":[]}");
        reply("social/services/rest/share/CategoryIndex/21", "{\"code\":0}");
        BooksActivity screen = Robolectric.buildActivity(BooksActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        TextView tab = awaitOnScreen(root, "Picture books");
        awaitOnScreen(root, "Poems");

        screen.findViewById(R.id.category_manage_arrow).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewFinder.tapRow(awaitOnScreen(menu.getContentView(), "Category order"));
        idle();
        View tabCell = tab;
        while (tabCell.findViewById(R.id.index_btn) == null) tabCell = (View) tabCell.getParent();
        View index = tabCell.findViewById(R.id.index_btn);
        assertTrue("the tab's place button is not on screen", ViewFinder.onScreen(index));
        index.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // the sort dialog, its box where the user sees it
        awaitOnScreen(input.getWindow().getDecorView(), "Sort");
        EditText box = input.findViewById(R.id.dialog_input_edit);
        assertTrue("the box is not on screen", ViewFinder.onScreen(box));
        box.setText("3");
        ViewFinder.tap(input.getWindow().getDecorView(), "OK");
        String sort = awaitSent("PUT /social/services/rest/share/CategoryIndex/21");
        assertTrue(sort, sort.contains("text1=1"));
    }

    private static int locationX(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[0];
    }

    private static int locationY(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }
}
