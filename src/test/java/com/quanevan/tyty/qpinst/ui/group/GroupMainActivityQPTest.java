package com.quanevan.tyty.qpinst.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity;
import com.quanevan.tyty.qpinst.ui.group.rank.RankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Portrait: the class's creator opens the class page on its materials, with their tabs and the delete button, and its ranking. */
public class GroupMainActivityQPTest extends JobTest {

    @Test
    public void creatorOpensTheClassMaterials() throws Exception {
        signIn();
        AppBootstrap.setPortraitApp(true);
        try {
            SGroupInfo info = new SGroupInfo();
            info.id = "g7";
            info.title = "Class Seven";
            info.groupType = eGroupType.inst_class;
            info.role = eGroupRole.groupTeacher;
            info.creator = new SUser();
            info.creator.userId = "u1";
            info.creator.nickname = "Tester";
            Activity host = Robolectric.setupActivity(Activity.class);
            GroupMainActivity.launchGroupMain(host, info, 0, 0);
            Intent intent = nextScreen(host);
            assertEquals(GroupMainActivityQP.class.getName(), intent.getComponent().getClassName());
            GroupMainActivityQP page = Robolectric.buildActivity(GroupMainActivityQP.class, intent).setup().get();
            View root = page.getWindow().getDecorView();
            awaitOnScreen(root, "All");
            awaitOnScreen(root, "Courseware");
            // one homework tab between the materials and the timetable, not a second one without a page
            TabLayout tabs = page.findViewById(R.id.tab_layout);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTabAt(i).getText()).append('|');
            assertEquals("Materials|Homework|Timetable|", titles.toString());
            assertTrue("the creator has no delete button", ViewFinder.onScreen(page.findViewById(R.id.class_content_remove_btn)));

            // the class's ranking button is shown and opens the class ranking
            View rank = page.findViewById(R.id.rank_iv);
            assertTrue("the class has no ranking button", ViewFinder.onScreen(rank));
            rank.performClick();
            Intent ranking = nextScreen(page);
            assertEquals(RankActivity.class.getName(), ranking.getComponent().getClassName());
            // the week's ranking has one student: the top three show her first place, and no empty second or third
            reply("social/services/rest/achievements/UserRanking/group/task/week", "{\"code\":0,\"startPos\":\"0\",\"userStats\":[{\"index\":1,"
                    + "\"task\":{\"done\":\"3\",\"total\":\"4\"},\"user\":{\"userId\":\"u2\",\"nickname\":\"Amy\"}}]}");
            RankActivity rankPage = Robolectric.buildActivity(RankActivity.class, ranking).setup().get();
            awaitOnScreen(rankPage.getWindow().getDecorView(), "Class ranking");
            awaitOnScreen(rankPage.findViewById(R.id.header_name_middle), "Amy");
            assertTrue("the first place has no number", ViewFinder.onScreen(rankPage.findViewById(R.id.header_rank_no_middle)));
            for (int id : new int[]{R.id.header_rank_no_left, R.id.header_completion_left, R.id.header_rank_no_right, R.id.header_completion_right}) {
                assertFalse("an empty place is shown", ViewFinder.onScreen(rankPage.findViewById(id)));
            }
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
