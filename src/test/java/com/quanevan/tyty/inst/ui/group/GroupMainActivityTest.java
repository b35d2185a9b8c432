package com.quanevan.tyty.inst.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import resource.SkinUtils;

/** J053: a teacher opens a class page; it opens on the class's timetable, and its members tab lists the class's members. */
public class GroupMainActivityTest extends JobTest {
    private static final String MEMBERS = "GET /social/services/rest/group/Users/g7/groupMember";

    @Test
    public void teacherOpensTheClassPage() throws Exception {
        reply("social/services/rest/group/Users/g7/groupMember", "{\"code\":0,\"total\":2,\"userClassPeriods\":[{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\",\"mobile\":\"13900000000\"},"
                + "{\"userId\":\"s2\",\"nickname\":\"Kim Pupil\",\"mobile\":\"13900000001\"}]}");
        signIn();
        SGroupInfo info = new SGroupInfo();
        info.id = "g7";
        info.title = "Class Seven";
        info.groupType = eGroupType.inst_class;
        info.role = eGroupRole.groupTeacher;
        Activity host = Robolectric.setupActivity(Activity.class);
        GroupMainActivity.launchGroupMain(host, info, 0, 0);
        Intent intent = nextScreen(host);
        assertEquals(GroupMainActivity_V2.class.getName(), intent.getComponent().getClassName());

        GroupMainActivity_V2 page = Robolectric.buildActivity(GroupMainActivity_V2.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/course/Arrangements/Group/g7");
        for (int tab : new int[]{R.string.button_k_biao, R.string.button_c_yuan, R.string.button_teaching_material, R.string.button_z_ye}) {
            assertNotNull("the class page has no tab " + SkinUtils.getString(tab), ViewFinder.withText(root, SkinUtils.getString(tab)));
        }
        assertNull("members asked before their tab was picked", sent(MEMBERS));
        // the timetable's list holds the app's one-list-load-at-a-time lock until its reply is in
        Object probe = new Object();
        for (int i = 0; i < 50 && !AppBootstrap.appSettings.openLock.tryLock(probe); i++) idle();
        AppBootstrap.appSettings.openLock.unlock(probe);

        // the tab's title sits in the button that takes the tap
        View member = ViewFinder.withText(root, SkinUtils.getString(R.string.button_c_yuan));
        ((View) member.getParent()).findViewById(R.id.item_view).performClick();
        awaitSent(MEMBERS);
        awaitOnScreen(root, "Sam Pupil");
        awaitOnScreen(root, "Kim Pupil");
    }
}
