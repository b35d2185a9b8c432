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
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import app.handler.Callback;

/** J207: the member picker lists one class's members; the ones tapped go back (message 143) with that class on confirm. */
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
}
