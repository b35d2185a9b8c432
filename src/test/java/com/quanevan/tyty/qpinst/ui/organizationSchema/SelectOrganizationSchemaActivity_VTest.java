package com.quanevan.tyty.qpinst.ui.organizationSchema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Picking people from the organisation: the institution's top department lists its departments and members; a picked member is handed back. */
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class SelectOrganizationSchemaActivity_VTest extends JobTest {
    private static final String TOP = "social/services/rest/department/getInstTopDept";
    private static final String LEVEL = "social/services/rest/department/getDepartmentAndUserByIdV2/d0";

    /** The institution's top department with a department and eight members, more than fit in the room of a selection bar (84 px). */
    private void replyEightMembers() throws Exception {
        reply(TOP, "{\"code\":0,\"department\":{\"id\":\"d0\",\"name\":\"School\"}}");
        StringBuilder others = new StringBuilder();
        for (int i = 2; i <= 8; i++) others.append(",{\"user\":{\"userId\":\"t").append(i).append("\",\"nickname\":\"Teacher ").append(i).append("\"}}");
        reply(LEVEL, "{\"code\":0,\"deptTotalPersonCount\":8,\"departments\":[{\"id\":\"d1\",\"name\":\"Teachers\",\"isExistLowerDept\":true}],"
                + "\"users\":[{\"user\":{\"userId\":\"t1\",\"nickname\":\"Tom\"}}" + others + "]}");
    }

    @Test
    public void picksAMember() throws Exception {
        signIn();
        // the list gets the screen's room
        replyEightMembers();
        OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
        config.selectType = OrganizationSchemaSelectConfig.eSelectType.user;
        // as the prize screen's user picker starts it (UserSelector)
        BaseActivity prizes = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SelectOrganizationSchemaActivity_V.start(prizes, config, (resultCode, data) -> { });
        Activity pick = Robolectric.buildActivity(SelectOrganizationSchemaActivity_V.class, nextScreen(prizes)).setup().get();
        View root = pick.getWindow().getDecorView();
        awaitSent("GET /" + LEVEL);
        awaitOnScreen(root, "Teachers");
        View tom = awaitOnScreen(root, "Tom");
        awaitOnScreen(root, "Teacher 6");
        // only the bar that picks members shows
        assertFalse(pick.findViewById(R.id.bottom_department_view).isShown());

        // nobody picked: confirming keeps the screen open
        View confirm = pick.findViewById(R.id.bottom_member_view);
        ViewFinder.tap(confirm, pick.getString(R.string.button_q_ren));
        assertFalse(pick.isFinishing());

        ViewFinder.tap(tom, "Tom");
        // the picked list, from the bar's summary, shows Tom's row with the button that takes him out
        ViewFinder.tap(confirm, awaitOnScreen(confirm, "Selected (1) Tom").getText());
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View row = awaitOnScreen(list.findViewById(R.id.listview_fbr), "Tom");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        assertTrue("Tom's remove button is not on screen", ViewFinder.onScreen(row.findViewById(R.id.cell_action)));
        ShadowDialog.getLatestDialog().dismiss();
        ViewFinder.tap(confirm, pick.getString(R.string.button_q_ren));
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        AddToQPInst.UserItems picked = (AddToQPInst.UserItems) shadowOf(pick).getResultIntent().getSerializableExtra("kUserInfo");
        assertEquals(1, picked.userList.size());
        assertEquals("t1", picked.userList.get(0).userId);
    }

    /** On a tablet the prize screen's user picker starts the landscape picker (_H): its list takes the screen, with no blank column beside it. */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-land-mdpi")
    public void tabletPickerGivesTheListTheScreen() throws Exception {
        signIn();
        replyEightMembers();
        OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
        config.selectType = OrganizationSchemaSelectConfig.eSelectType.user;
        BaseActivity prizes = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SelectOrganizationSchemaActivity_H.start(prizes, config, (resultCode, data) -> { });
        Activity pick = Robolectric.buildActivity(SelectOrganizationSchemaActivity_H.class, nextScreen(prizes)).setup().get();
        View list = pick.findViewById(R.id.listview_fbr);
        awaitOnScreen(list, "Teacher 8");
        int[] at = new int[2];
        list.getLocationInWindow(at);
        assertEquals("a blank column stands beside the list", 0, at[0]);
    }
}
