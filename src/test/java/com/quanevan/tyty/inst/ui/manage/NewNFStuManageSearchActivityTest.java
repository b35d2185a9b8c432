package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The student search of the member manager: its search bar stands in the header, in place of the back and the title. */
public class NewNFStuManageSearchActivityTest extends JobTest {

    @Test
    public void theSearchBarIsShownInTheHeader() throws Exception {
        signIn();
        // as NewNFStuManageSearchActivity.start builds it from the member manager
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewNFStuManageSearchActivity.class).putExtra("type", eManageType.member);
        NewNFStuManageSearchActivity search = Robolectric.buildActivity(NewNFStuManageSearchActivity.class, intent).setup().get();
        idle();
        assertTrue("the search field is shown", ViewFinder.onScreen(search.findViewById(R.id.ed_text)));
        assertTrue("with its search icon", ViewFinder.onScreen(search.findViewById(R.id.fl_search_icon)));
        assertTrue("and its cancel", ViewFinder.onScreen(search.findViewById(R.id.fl_cancel)));
        View back = search.findViewById(R.id.header_base_btn);
        assertTrue("in place of the back", back == null || !ViewFinder.onScreen(back));
    }
}
