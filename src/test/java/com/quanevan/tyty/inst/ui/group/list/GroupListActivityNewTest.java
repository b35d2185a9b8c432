package com.quanevan.tyty.inst.ui.group.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity_V2;
import com.quanevan.tyty.inst.ui.group.list.Requseter.ExchangeGroupRequester;
import com.quanevan.tyty.inst.ui.group.list.selectGroup.ExchangeForGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.group.assign.ClassAssignHelper;
import app.util.GsonUtils;

/** The class list shows the teacher's classes from the server; tapping one opens that class's page. */
public class GroupListActivityNewTest extends JobTest {
    @Test
    public void listsMyClassesAndOpensOne() throws Exception {
        signIn();
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"},{\"id\":\"g2\",\"title\":\"Class Two\"}]}");
        // the config the main screen's "classes" action gives a teacher (MainPagePresenter.openClasses, startWithConfig)
        SelectClassConfig config = new SelectClassConfig(true, false, true);
        config.setShowSort(true);
        config.setShowRedPoint(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupListActivityNew.class).putExtra("kSelectClassConfig", config);
        Activity list = Robolectric.buildActivity(GroupListActivityNew.class, intent).setup().get();

        awaitSent("GET /social/services/rest/group/Groups/Mine/V2 ");
        // each card shows its class's title within the card
        View row = awaitOnScreen(list.getWindow().getDecorView(), "Class Two");
        awaitOnScreen(list.getWindow().getDecorView(), "Class One");
        // with classes listed, the empty list's tip is not shown
        assertNull(ViewFinder.onScreenWithText(list.getWindow().getDecorView(), "No classes yet"));
        // the list's pull-up footer speaks the app's language
        assertNotNull(ViewFinder.texts(list.getWindow().getDecorView()), ViewFinder.withText(list.getWindow().getDecorView(), "Pull up to load more"));
        while (!row.isClickable() && row.getParent() instanceof View) row = (View) row.getParent();
        row.performClick();

        Intent next = nextScreen(list);
        assertEquals(GroupMainActivity_V2.class.getName(), next.getComponent().getClassName());
        assertEquals("g2", ((SGroupInfo) next.getSerializableExtra("kGroupInfo")).id);

        // a pull down on the list asks for the classes again, its header speaking the app's language meanwhile
        View refresh = awaitOnScreen(list.getWindow().getDecorView(), "Class One");
        while (!(refresh instanceof SmartRefreshLayout)) refresh = (View) refresh.getParent();
        long asked = requests("GET /social/services/rest/group/Groups/Mine/V2 ");
        long t = SystemClock.uptimeMillis();
        for (float[] at : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) at[0], 100, at[1], 0));
        }
        assertNotNull(ViewFinder.texts(refresh), ViewFinder.onScreenWithText(refresh, "Refreshing…"));
        for (int i = 0; i < 300 && requests("GET /social/services/rest/group/Groups/Mine/V2 ") == asked; i++) idle();
        assertTrue("the pull down asked for nothing", requests("GET /social/services/rest/group/Groups/Mine/V2 ") > asked);
        awaitOnScreen(refresh, "Class One");
    }

    /** The class list's filter shows its course and teacher rows; the course row lists the user's courses to pick from. */
    @Test
    public void filterListsMyCoursesToPick() throws Exception {
        signIn();
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"}]}");
        reply("social/services/rest/group/Groups/Mine/course", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano\"}]}");
        SelectClassConfig config = new SelectClassConfig(true, false, true);
        config.setShowSort(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupListActivityNew.class).putExtra("kSelectClassConfig", config);
        Activity list = Robolectric.buildActivity(GroupListActivityNew.class, intent).setup().get();
        awaitSent("GET /social/services/rest/group/Groups/Mine/V2 ");
        View root = list.getWindow().getDecorView();
        awaitOnScreen(root, "Class One");

        awaitOnScreen(root, "Filter").performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        awaitOnScreen(filter, "Please select a teacher");
        ViewFinder.tap(filter, awaitOnScreen(filter, "Please select a course").getText());
        awaitSent("GET /social/services/rest/group/Groups/Mine/course");
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        awaitOnScreen(picker, "Piano");
    }

    /**
     * Two students of Class One move to Class Two (the class page's change-class, GroupUserListFragment.moveSelectedToGroup):
     * the server says both lack Class Two's courses; Buy lists them (NeedBuyCourseUserListDialog) and picking one asks
     * for that student's lesson hours.
     */
    @Test
    public void movingStudentsListsThoseWhoMustBuyTheCourses() throws Exception {
        signIn();
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"},{\"id\":\"g2\",\"title\":\"Class Two\"}]}");
        reply("social/services/rest/group/check/Batch/Change/User", "{\"code\":0,\"noBuyCourseStudentInfos\":[{\"userId\":\"s1\",\"nickname\":\"Amy\"},"
                + "{\"userId\":\"s2\",\"nickname\":\"Ben\"}]}");
        SGroupInfo from = GsonUtils.fromJson("{\"id\":\"g1\",\"title\":\"Class One\"}", SGroupInfo.class);
        List<SUser> students = new ArrayList<>();
        students.add(GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Amy\",\"role\":\"groupMember\"}", SUser.class));
        students.add(GsonUtils.fromJson("{\"userId\":\"s2\",\"nickname\":\"Ben\",\"role\":\"groupMember\"}", SUser.class));
        // the picker the class page's change-class opens, as it builds it
        SelectClassConfig config = new SelectClassConfig(false, false, true, null, false, false);
        config.setPageDataRequesterCreator(ExchangeGroupRequester.forUsers(from, students));
        config.setSelectGroupListenerCreator(ExchangeForGroup.newCreator(from.id, students));
        config.setmCanCreateClass(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupListActivityNew.class).putExtra("kSelectClassConfig", config);
        Activity list = Robolectric.buildActivity(GroupListActivityNew.class, intent).setup().get();

        // the user taps the card that shows Class Two's title
        View target = awaitOnScreen(list.getWindow().getDecorView(), "Class Two");
        while (!target.hasOnClickListeners()) target = (View) target.getParent();
        target.performClick();
        String batch = awaitSent("POST /social/services/rest/group/check/Batch/Change/User");
        assertTrue(batch, batch.contains("\"afterGroupId\":\"g2\",\"userIdList\":[\"s1\",\"s2\"]"));
        Dialog buy = null;
        for (int i = 0; i < 100 && buy == null; i++) {
            idle();
            buy = ViewFinder.shownDialogWith("Buy");
        }
        assertNotNull("no prompt to buy the courses", buy);
        ViewFinder.tap(awaitOnScreen(buy.getWindow().getDecorView(), "Buy"), "Buy");

        Dialog chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            idle();
            chooser = ViewFinder.shownDialogWith("Select students");
        }
        assertNotNull("no list of the students who must buy", chooser);
        View rows = chooser.getWindow().getDecorView();
        awaitOnScreen(rows, "Amy");
        ViewFinder.tapRow(awaitOnScreen(rows, "Ben"));
        String period = awaitSent("GET /social/services/rest/group/getStudentPeriodInfo");
        assertTrue(period, period.contains("userId=s2"));
    }

    /**
     * An admin picks a class for a student's one-to-one course (GroupListActivityNew.startFormCourse121, as the
     * schedule starts it); the list's Create opens the create-class dialog with the student's class name, and OK
     * creates the class bound to the course.
     */
    @Test
    public void createsTheStudentsClassWithTheCourse() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin") + "}");
        signIn();
        loadProfile();
        reply("social/services/rest/group/V3", "{\"code\":0,\"groupId\":\"g9\",\"group\":{\"id\":\"g9\",\"title\":\"AmyOne-to-oneClass\"}}");
        SCourseArgu course = GsonUtils.fromJson("{\"id\":\"c1\",\"title\":\"Piano\"}", SCourseArgu.class);
        SUser student = GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Amy\"}", SUser.class);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        GroupListActivityNew.startFormCourse121(host, course, student, (code, data) -> { });
        Activity list = Robolectric.buildActivity(GroupListActivityNew.class, nextScreen(host)).setup().get();
        View root = list.getWindow().getDecorView();
        drawWindow(list);
        fingerTap(list, awaitOnScreen(root, "Create"));
        Dialog create = null;
        for (int i = 0; i < 50 && create == null; i++) {
            idle();
            create = ViewFinder.shownDialogWith("Create class");
        }
        assertNotNull("no create-class dialog", create);
        View dialog = create.getWindow().getDecorView();
        awaitOnScreen(dialog, "AmyOne-to-oneClass");
        fingerTap(create, awaitOnScreen(dialog, "OK"));
        String sent = awaitSent("POST /social/services/rest/group/V3");
        assertTrue(sent, sent.contains("\"courseIds\":[\"c1\"]"));
    }

    /** An admin picks a class for a course's schedule (startCourseSchedule, as the schedule starts it): the first tab lists all the school's classes. */
    @Test
    public void courseScheduleListsAllClasses() throws Exception {
        signInAsAdminOfTwoClasses();
        SCourseArgu course = GsonUtils.fromJson("{\"id\":\"c1\",\"title\":\"Piano\"}", SCourseArgu.class);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        GroupListActivityNew.startCourseSchedule(host, course, null, null, new SelectClassConfig(false, false, true, null, false, false), (code, data) -> { });
        Activity list = Robolectric.buildActivity(GroupListActivityNew.class, nextScreen(host)).setup().get();
        awaitAllClasses(list);
    }

    /** An admin moving a student to another class (the class page's change-class) picks among all the school's classes. */
    @Test
    public void movingAStudentListsAllClasses() throws Exception {
        signInAsAdminOfTwoClasses();
        SGroupInfo from = GsonUtils.fromJson("{\"id\":\"g1\",\"title\":\"Class One\"}", SGroupInfo.class);
        List<SUser> students = new ArrayList<>();
        students.add(GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Amy\",\"role\":\"groupMember\"}", SUser.class));
        // the picker the class page's change-class opens for one student, as it builds it
        SelectClassConfig config = new SelectClassConfig(false, false, true, "s1", false, false);
        config.setPageDataRequesterCreator(ExchangeGroupRequester.forUsers(from, students));
        config.setSelectGroupListenerCreator(ExchangeForGroup.newCreator(from.id, students));
        config.setmCanCreateClass(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupListActivityNew.class).putExtra("kSelectClassConfig", config);
        Activity list = Robolectric.buildActivity(GroupListActivityNew.class, intent).setup().get();
        awaitAllClasses(list);
    }

    /** An admin places an audition student in a class (ClassAssignHelper, as the user list opens it): the first tab lists all the school's classes. */
    @Test
    public void auditionStudentPicksAmongAllClasses() throws Exception {
        signInAsAdminOfTwoClasses();
        SUser student = GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Amy\",\"userType\":\"2\"}", SUser.class);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new ClassAssignHelper(host).openForUser(student, false);
        Activity list = Robolectric.buildActivity(GroupListActivityNew.class, nextScreen(host)).setup().get();
        awaitAllClasses(list);
    }

    /** An admin signs in; the server lists Class One as hers and Class Two among all the school's classes. */
    private void signInAsAdminOfTwoClasses() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin") + "}");
        signIn();
        loadProfile();
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"}]}");
        reply("social/services/rest/group/Groups/Classes/V2", "{\"code\":0,\"groups\":[{\"id\":\"g2\",\"title\":\"Class Two\"}]}");
    }

    /** The picker asks for all the school's classes and lists them. */
    private void awaitAllClasses(Activity list) throws Exception {
        awaitSent("GET /social/services/rest/group/Groups/Classes/V2 ");
        awaitOnScreen(list.getWindow().getDecorView(), "Class Two");
    }
}
