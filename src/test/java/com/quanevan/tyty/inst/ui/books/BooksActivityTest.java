package com.quanevan.tyty.inst.ui.books;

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
import org.robolectric.shadows.ShadowDialog;

/** J141: the reading area shows its category tabs; adding a category from the manage menu creates it and adds its tab. */
public class BooksActivityTest extends JobTest {
    @Test
    public void listsCategoriesAndAddsOne() throws Exception {
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"21\",\"title\":\"Picture books\",\"index\":0}]}");
        reply("social/services/rest/share/Category", "{\"code\":0,\"category\":{\"id\":\"22\",\"title\":\"Poems\",\"index\":1}}");
        BooksActivity screen = Robolectric.buildActivity(BooksActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/share/Categories");
        // the category's tab, where the user sees it
        awaitOnScreen(root, "Picture books");

        View arrow = screen.findViewById(R.id.category_manage_arrow);
        assertTrue("the manage arrow is not on screen", ViewFinder.onScreen(arrow));
        arrow.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the menu's Add category, where the user sees it
        TextView add = awaitOnScreen(menu.getContentView(), "Add category");
        ViewFinder.tapRow(add);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_edit)).setText("Poems");
        input.findViewById(R.id.dialog_input_accept).performClick();
        String create = awaitSent("POST /social/services/rest/share/Category");
        assertTrue(create, create.contains("Poems"));
        // the new category's tab, where the user sees it
        awaitOnScreen(root, "Poems");
    }
}
