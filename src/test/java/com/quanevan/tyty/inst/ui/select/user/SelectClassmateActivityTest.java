package com.quanevan.tyty.inst.ui.select.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Picking the award's students from the classmates (SelectUsersFragment) shows the students in its grid. */
public class SelectClassmateActivityTest extends JobTest {

    @Test
    public void listsTheClassmates() throws Exception {
        // the user's profile names the class its pickers list (MyProfile's groupId)
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("}", ",\"groupId\":\"g1\"}") + "}");
        reply("social/services/rest/group/GetUsers/g1/groupMember", "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"nickname\":\"Amy Pupil\"}]}");
        signIn();
        // the log-in's follow-up loads the profile
        loadProfile();
        // the prize dialogs' user picker (UserSelector.selectFromClassmates), with no one picked yet
        BaseActivity caller = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SelectClassmateActivity.start(caller, null, new SelectUserParameter(SelectUserParameterBase.eSelectorType.ePrizeDelegate), true, null);
        Intent open = nextScreen(caller);
        assertEquals(SelectClassmateActivity.class.getName(), open.getComponent().getClassName());
        SelectClassmateActivity picker = Robolectric.buildActivity(SelectClassmateActivity.class, open).setup().get();
        View root = picker.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/group/GetUsers/g1/groupMember");
        awaitOnScreen(root, "Amy Pupil");
        // its header has a title only: no back, which nothing on this screen shows or wires
        assertFalse("the title-only header shows a back", ViewFinder.onScreen(picker.findViewById(R.id.title_left_back_btn)));
    }
}
