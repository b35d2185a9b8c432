package com.quanevan.tyty.inst.ui.recordshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.UserRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * On the works wall's model works, a teacher adds one of the month's works: picked and confirmed, it is sent as
 * a star work and handed back.
 */
public class RecommendStroiesActivityTest extends JobTest {
    @Test
    public void aConfirmedWorkBecomesAStarWork() throws Exception {
        signIn();
        reply("social/services/rest/share/Shares", "{\"code\":0,\"shares\":[{\"id\":\"s1\",\"shareId\":\"s1\",\"mediaId\":\"m1\",\"title\":\"My first story\"}]}");
        // the works wall opens on its model works, with the wall's tabs in the left column
        RecordShowActivity_V2 wall = Robolectric.buildActivity(RecordShowActivity_V2.class, new Intent(RuntimeEnvironment.getApplication(), RecordShowActivity_V2.class)).setup().get();
        idle();
        View screen = wall.getWindow().getDecorView();
        assertNotNull("the wall's tabs are shown", ViewFinder.onScreenWithText(screen, "Teacher works"));
        String add = "Add";
        ViewFinder.tap(ViewFinder.onScreenWithText(screen, add), add);
        idle();
        // adding offers to pick one of the school's works or upload one
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapItem(ViewFinder.first(menu, ListView.class), "School works");

        RecommendStroiesActivity picker = Robolectric.buildActivity(RecommendStroiesActivity.class, nextScreen(wall)).setup().get();
        String query = awaitSent("GET /social/services/rest/share/Shares");
        assertTrue(query, query.contains("mediaType=all") && query.contains("timeScope=month"));
        View works = picker.getWindow().getDecorView();
        awaitOnScreen(works, "My first story");
        tapItem(ViewFinder.first(works, GridView.class), "My first story");

        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        String star = awaitSent("POST /social/services/rest/share/StarShares");
        assertTrue(star, star.contains("\"mediaId\":\"m1\""));
        for (int i = 0; i < 100 && !picker.isFinishing(); i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("s1", ((SShare) shadowOf(picker).getResultIntent().getSerializableExtra("SHARE")).id);
    }

    /**
     * An English teacher's own works on the wall (My works) have a dubbing tab beside the others: it lists the teacher's
     * dubbing works, and one opens to be watched.
     */
    @Test
    public void myDubbingWorksOpen() throws Exception {
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"hasDubbing\":true,\"instExtendConfig\":{}}}");
        signIn();
        String mine = "social/services/rest/share/UserShares/u1";
        reply(mine, "{\"code\":0,\"shares\":[]}");
        RecordShowActivity_V2 wall = Robolectric.buildActivity(RecordShowActivity_V2.class, new Intent(RuntimeEnvironment.getApplication(), RecordShowActivity_V2.class)).setup().get();
        idle();
        View screen = wall.getWindow().getDecorView();
        ViewFinder.tap(screen, "My works");
        // the page of the user's works, right of the wall's tabs
        View page = wall.findViewById(R.id.split_base_client_layout);
        awaitOnScreen(page, "All works");
        awaitOnScreen(page, "Courseware creations");
        awaitLoaded();
        reply(mine, "{\"code\":0,\"shares\":[{\"id\":\"d1\",\"shareId\":\"d1\",\"mediaId\":\"m7\",\"title\":\"The lion's song\","
                + "\"contentType\":\"Dubbing\",\"user\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}}]}");
        ViewFinder.tap(awaitOnScreen(page, "Dubbing works"), "Dubbing works");
        for (int i = 0; i < 100 && !String.valueOf(sent("GET /" + mine + " ")).contains("mediaType=dubbing"); i++) idle();
        assertTrue(sent("GET /" + mine + " "), sent("GET /" + mine + " ").contains("mediaType=dubbing"));
        // the server's last page
        reply(mine, "{\"code\":0,\"shares\":[]}");
        TextView work = awaitOnScreen(page, "The lion's song");
        ViewFinder.tapRow(work);
        Intent watch = nextScreen(wall);
        assertEquals(UserRecordActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("m7", ((SShare) watch.getSerializableExtra("SShare")).mediaId);
    }

    /** Taps the shown item of a list or grid that shows this text, as a finger does. */
    private static void tapItem(AdapterView<?> list, String text) {
        View item = ViewFinder.onScreenWithText(list, text);
        assertNotNull("no shown item " + text, item);
        while (item.getParent() != list) item = (View) item.getParent();
        int position = list.getFirstVisiblePosition() + list.indexOfChild(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }
}
