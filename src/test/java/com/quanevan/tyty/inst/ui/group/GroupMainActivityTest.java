package com.quanevan.tyty.inst.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.Columns;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailActivityV2;
import com.quanevan.tyty.inst.ui.group.homework.GroupHomeworkStatusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import resource.SkinUtils;

/** A teacher opens a class page; it opens on the class's timetable, its members tab lists the class's members, its Leaderboard tab ranks them and its Homework tab lists the class's homework, whose View lists the homework's tasks. */
public class GroupMainActivityTest extends JobTest {
    private static final String MEMBERS = "GET /social/services/rest/group/Users/g7/groupMember";
    private static final String SHARES = "social/services/rest/share/GroupShares/g7";
    private static final String RANKING = "social/services/rest/achievements/UserRanking/group/star/month";
    private static final String COURSES = "social/services/rest/course/Arrangements/Group/g7";
    private static final String COURSE = "social/services/rest/course/V2/Arrangement/9";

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
        // the timetable tab opens on the class's timetable (the class book content of the subject), beside the course
        // progress
        awaitOnScreen(root, "Class timetable");
        awaitOnScreen(root, "Course progress");
        for (int tab : new int[]{R.string.button_k_biao, R.string.button_c_yuan, R.string.button_teaching_material, R.string.button_z_ye}) {
            assertNotNull("the class page has no tab " + SkinUtils.getString(tab), ViewFinder.withText(root, SkinUtils.getString(tab)));
        }
        assertNull("members asked before their tab was picked", sent(MEMBERS));
        // the timetable's list holds the app's one-list-load-at-a-time lock until its reply is in
        Object probe = new Object();
        for (int i = 0; i < 50 && !AppBootstrap.appSettings.openLock.tryLock(probe); i++) idle();
        AppBootstrap.appSettings.openLock.unlock(probe);

        tapTab(root, SkinUtils.getString(R.string.button_c_yuan));
        awaitSent(MEMBERS);
        awaitOnScreen(root, "Sam Pupil");
        awaitOnScreen(root, "Kim Pupil");

        // the Leaderboard tab opens the class's ranking of the month (the rows carry every count), its rows on screen
        reply(RANKING, "{\"code\":0,\"startPos\":\"0\",\"userStats\":[{\"index\":1,\"star\":9,\"task\":{\"done\":\"3\",\"total\":\"4\"},"
                + "\"user\":{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\"}},{\"index\":2,\"star\":4,\"task\":{\"done\":\"1\",\"total\":\"4\"},"
                + "\"user\":{\"userId\":\"s2\",\"nickname\":\"Kim Pupil\"}}]}");
        tapTab(root, SkinUtils.getString(R.string.button_phb));
        lastPageAfterFirst(RANKING, "{\"code\":0,\"startPos\":\"2\",\"userStats\":[]}");
        String ranking = awaitSent("GET /" + RANKING);
        assertTrue(ranking, ranking.contains("groupId=g7"));
        View list = page.findViewById(R.id.rank_list);
        awaitOnScreen(list, "Sam Pupil");
        awaitOnScreen(list, "Kim Pupil");

        // the Homework tab lists the class's homework, each field under its heading
        reply(SHARES, "{\"code\":0,\"shares\":[{\"shareId\":\"h1\",\"title\":\"Poem recital\",\"workcellType\":\"plan\","
                + "\"startDateTime\":\"2026-12-01 08:00:00\",\"endDateTime\":\"2026-12-10 20:00:00\",\"user\":{\"userId\":\"u1\"}}]}");
        tapTab(root, SkinUtils.getString(R.string.button_z_ye));
        lastPageAfterFirst(SHARES, "{\"code\":0,\"shares\":[]}");
        View row = awaitOnScreen(root, "Poem recital");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        View header = (View) awaitOnScreen(root, "Start and end dates").getParent();
        Columns.assertUnder(ViewFinder.withText(header, "Task"), ViewFinder.withText(row, "Poem recital"));
        TextView dates = row.findViewById(R.id.homework_start_end_date);
        assertTrue("the homework's dates are empty", dates.getText().length() > 0);
        Columns.assertUnder(ViewFinder.withText(header, "Start and end dates"), dates);
        Columns.assertUnder(ViewFinder.withText(header, "Completion status"), ViewFinder.withText(row, "View"));
        Columns.assertUnder(ViewFinder.withText(header, "Operation"), ViewFinder.withText(row, "Operate"));

        // View opens the homework's status, which lists the share's tasks
        reply("social/services/rest/assignment/ShareV2/h1", "{\"code\":0,\"assignments\":[{\"assignmentId\":\"a1\",\"elements\":[{\"task\":{\"taskId\":\"t1\","
                + "\"taskType\":\"read\",\"title\":\"Read page two\"}}]}]}");
        ViewFinder.tap(ViewFinder.withText(row, "View"), "View");
        GroupHomeworkStatusActivity status = Robolectric.buildActivity(GroupHomeworkStatusActivity.class, nextScreen(page)).setup().get();
        String asked = awaitSent("GET /social/services/rest/assignment/ShareV2/h1");
        assertFalse(asked, asked.contains("teamId="));
        awaitOnScreen(status.getWindow().getDecorView(), "Read page two");
    }

    /** The class's course progress lists its courses (a list row carries no teacher); a tap on one opens its progress. */
    @Test
    public void teacherOpensACourseFromTheCourseProgress() throws Exception {
        signIn();
        reply(COURSES, "{\"code\":0,\"courses\":[{\"id\":9,\"title\":\"Piano A\",\"lectureType\":\"offline\",\"number\":\"200\","
                + "\"doneNumber\":\"3\",\"status\":\"doing\"}]}");
        SGroupInfo info = new SGroupInfo();
        info.id = "g7";
        info.title = "Class Seven";
        info.groupType = eGroupType.inst_class;
        info.role = eGroupRole.groupTeacher;
        Activity host = Robolectric.setupActivity(Activity.class);
        GroupMainActivity.launchGroupMain(host, info, 0, 0);
        GroupMainActivity_V2 page = Robolectric.buildActivity(GroupMainActivity_V2.class, nextScreen(host)).setup().get();
        View root = page.getWindow().getDecorView();
        tapTab(root, SkinUtils.getString(R.string.button_kcjd));
        lastPageAfterFirst(COURSES, "{\"code\":0,\"courses\":[]}");
        View cell = awaitOnScreen(root, "Piano A");
        while (!cell.hasOnClickListeners() && cell.getParent() instanceof View) cell = (View) cell.getParent();
        assertTrue("the course's row takes no tap where it is shown", ViewFinder.onScreen(cell) && cell.isEnabled());

        // the course's own reply names its teacher
        reply(COURSE, "{\"code\":0,\"total\":1,\"course\":{\"id\":9,\"title\":\"Piano A\",\"lectureType\":\"offline\",\"number\":\"200\","
                + "\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"},\"lectures\":[{\"id\":5,\"title\":\"Lesson 1\","
                + "\"lectureStatus\":\"not_start\",\"startTime\":\"2026-12-16 09:00:00\",\"endTime\":\"2026-12-16 10:00:00\"}]}}");
        fingerTap(page, cell);
        awaitSent("GET /" + COURSE);
        Intent intent = nextScreen(page);
        assertEquals(CourseDetailActivityV2.class.getName(), intent.getComponent().getClassName());
        CourseDetailActivityV2 detail = Robolectric.buildActivity(CourseDetailActivityV2.class, intent).setup().get();
        awaitOnScreen(detail.findViewById(R.id.list), "1");
    }

    /** Taps the class page's tab that shows this word, where a finger on the word lands. */
    private static void tapTab(View root, String word) throws InterruptedException {
        View cell = awaitOnScreen(root, word);
        while (!cell.hasOnClickListeners() && cell.getParent() instanceof View) cell = (View) cell.getParent();
        assertTrue("the tab " + word + " takes no tap where it is shown", ViewFinder.onScreen(cell) && cell.getHeight() < root.getHeight());
        cell.performClick();
    }
}
