package com.quanevan.tyty.inst.ui.select.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.GroupUserListMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.prize.teacher.UserSelector;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.handler.Callback;
import app.util.GsonUtils;

/** The member picker lists one class's members; the ones tapped go back (message 143) with that class on confirm. */
public class SelectUserInGroupActivityTest extends JobTest {

    @Test
    public void pickedMembersGoBackWithTheirClass() throws Exception {
        signIn();
        reply("social/services/rest/social/GroupUsers/g1", "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"nickname\":\"Amy\"},"
                + "{\"userId\":\"s2\",\"nickname\":\"Ben\"}]}");
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<Object> posted = new ArrayList<>();
        // the bus holds its callbacks weakly: this one stays referenced to the end
        Callback onPicked = (id, data) -> posted.add(data);
        AppBootstrap.appRuntime.eventBus.subscribe(143, onPicked);
        // the class picker's "return users" pick of one class (SelectGroupAssignHomework.onSelectGroup)
        SelectUserInGroupActivity.startWithGroupTitle(caller, "Pick", "g1", "Class One", null,
                new SelectUserParameter(SelectUserParameterBase.eSelectorType.eReturnUeer), null);
        Intent open = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SelectUserInGroupActivity.class, open).setup().get();

        awaitSent("GET /social/services/rest/social/GroupUsers/g1");
        View root = picker.getWindow().getDecorView();
        awaitOnScreen(root, "Amy");
        TextView ben = awaitOnScreen(root, "Ben");
        View confirm = awaitOnScreen(root, "OK");
        assertFalse("confirm is enabled with nothing picked", confirm.isEnabled());
        ViewFinder.tapRow(ben);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        idle();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(1, posted.size());
        assertNotNull(onPicked);
        GroupUserListMode picked = (GroupUserListMode) posted.get(0);
        assertEquals("g1", picked.getGroupId());
        assertEquals(1, picked.getUserList().size());
        assertEquals("s2", picked.getUserList().get(0).userId);
    }

    /** A teacher adding awarders from a class (the prize's UserSelector) keeps the ones picked before. */
    @Test
    public void aClassPickKeepsTheAwardersPickedBefore() throws Exception {
        signIn();
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"}]}");
        reply("social/services/rest/social/GroupUsers/g1", "{\"code\":0,\"users\":[{\"userId\":\"s2\",\"nickname\":\"Ben\"}]}");
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<UserList> picked = new ArrayList<>();
        UserSelector selector = new UserSelector(caller, new SelectUserParameter(SelectUserParameterBase.eSelectorType.ePrizeDelegate), picked::add);
        // the awarders chosen before, as the prize dialog hands them back to its selector
        List<SUser> before = new ArrayList<>();
        before.add(GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Amy\"}", SUser.class));
        selector.setUserList(new UserList(before));
        selector.selectUsersWithTitle("Awarders");
        Intent classes = parcelled(nextScreen(caller));
        Activity list = Robolectric.buildActivity(GroupListActivityNew.class, classes).setup().get();
        View row = awaitOnScreen(list.getWindow().getDecorView(), "Class One");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        idle();
        shadowOf(caller).receiveResult(classes, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Intent open = nextScreen(caller);
        Activity picker = Robolectric.buildActivity(SelectUserInGroupActivity.class, open).setup().get();
        View root = picker.getWindow().getDecorView();
        ViewFinder.tapRow(awaitOnScreen(root, "Ben"));
        idle();
        ViewFinder.tap(root, "OK");
        idle();
        shadowOf(caller).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, picked.size());
        assertEquals(2, picked.get(0).users.size());
        assertEquals("s1", picked.get(0).users.get(0).userId);
        assertEquals("s2", picked.get(0).users.get(1).userId);
    }
}
