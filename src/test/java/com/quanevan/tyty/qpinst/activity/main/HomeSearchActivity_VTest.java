package com.quanevan.tyty.qpinst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The portrait home's search lists the books found for a keyword; a blank keyword sends no search but asks for one. */
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class HomeSearchActivity_VTest extends JobTest {

    @Test
    public void blankKeywordSendsNoSearchAndAKeywordListsTheBooksFound() throws Exception {
        signIn();
        Activity search = Robolectric.buildActivity(HomeSearchActivity_V.class).setup().get();
        // before a search the history shows with its delete
        assertNotNull(ViewFinder.onScreenWithText(search.getWindow().getDecorView(), "Delete"));
        search.findViewById(R.id.search_btn).performClick();
        idle();
        assertNull(sent("GET /social/services/rest/social/Papers"));
        assertEquals("Enter textbook name", ShadowToast.getTextOfLatestToast());

        reply("social/services/rest/social/Papers", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"title\":\"Cat Book\"}]}");
        ((EditText) search.findViewById(R.id.search_edit)).setText(" Cat ");
        search.findViewById(R.id.search_btn).performClick();
        assertTrue(awaitSent("GET /social/services/rest/social/Papers").contains("searchKey=Cat"));
        RecyclerView list = search.findViewById(R.id.search_list);
        awaitOnScreen(list, "Cat Book");
        // the books found take the history's place
        assertNull(ViewFinder.onScreenWithText(search.getWindow().getDecorView(), "Delete"));
    }
}
