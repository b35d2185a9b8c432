package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.course.app.activity.InitActivity;
import com.quanevan.tyty.common.activity.CustomSplashActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.manage.EmployeeManageActivity;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The v3.1 home (an institution that uses the v4 template) asks for its badges and achievements and shows the user's home. */
public class MainPersonalizeActivityTest extends JobTest {

    @Test
    public void homeSyncsBadgesAndShowsInstitutionAndUser() throws Exception {
        signIn();
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":0,\"startImageUrl\":\"start.png\","
                + "\"template\":{\"hasUsing\":true,\"id\":\"t1\",\"areas\":[{\"areaType\":\"tea_teachCenter\",\"middleArea4\":true}]}}");
        Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
        assertEquals(MainPersonalizeActivity.class.getName(), toMain.getComponent().getClassName());

        MainPersonalizeActivity main = Robolectric.buildActivity(MainPersonalizeActivity.class, toMain).setup().get();
        awaitSent("GET /social/services/rest/achievements/u1");
        awaitSent("GET /message/services/rest/message/Dots");
        awaitSent("GET /message/services/rest/message/Messages/Count");
        View home = main.findViewById(R.id.main_root);
        assertNotNull("the institution's name isn't shown", ViewFinder.withText(home, "School"));
        assertNotNull("the user's name isn't shown", ViewFinder.withText(home, "Tester"));
    }

    /**
     * The v3.1 home's course module is today's card: it lists the lectures of the timetable (asked for the
     * institution's user), and Enter classroom opens the lecture's class; the modules after the card take a finger.
     */
    @Test
    public void todaysCardListsTheLecturesAndEntersTheClass() throws Exception {
        MainDataHelper.clearCache();
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"userId\":\"i100\",\"title\":\"School\",\"instExtendConfig\":{\"hasSmartClassroom\":true}}}");
        signIn();
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"hasUsing\":true,\"id\":\"t1\","
                + "\"areas\":[{\"areaType\":\"tea_teachCenter\",\"middleArea4\":true}]}}");
        reply("template/inst/app/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"id\":\"t3\",\"areas\":[{\"areaId\":1,\"areaType\":\"mySchool\","
                + "\"middleArea\":true,\"subassemblys\":[{\"id\":\"m1\",\"moduleActionType\":\"course\",\"moduleShapeType\":\"verticalRectangle\",\"sourceType\":\"system\",\"itemTitle2\":\"Today\"},"
                + "{\"id\":\"m2\",\"moduleActionType\":\"seriesCourses\",\"moduleShapeType\":\"verticalRectangle\",\"sourceType\":\"system\",\"itemTitle2\":\"Series courses\"},"
                + "{\"id\":\"m3\",\"moduleActionType\":\"employeeCount\",\"moduleShapeType\":\"verticalRectangle\",\"sourceType\":\"system\",\"itemTitle2\":\"Staff\"}]}]}}");
        // today's two lectures: the first, of the series course, begun and not over; the second still to come
        reply("social/services/rest/course/Timetable/User/i100", "{\"code\":0,\"lectures\":[{\"id\":7,\"courseId\":\"c1\",\"lessonIndex\":\"1\",\"groupName\":\"Class A\","
                + "\"title\":\"Hello\",\"lectureType\":\"offline\",\"openType\":\"seriesCourses\",\"teacher\":{\"userId\":\"u1\"},\"startTime\":\"2020-01-01 08:00:00\",\"endTime\":\"2099-01-01 09:00:00\"},"
                + "{\"id\":8,\"courseId\":\"c1\",\"lessonIndex\":\"2\",\"groupName\":\"Class B\",\"title\":\"Colours\",\"lectureType\":\"offline\","
                + "\"openType\":\"seriesCourses\",\"teacher\":{\"userId\":\"u1\"},\"startTime\":\"2099-01-01 10:00:00\",\"endTime\":\"2099-01-01 11:00:00\"}]}");
        reply("social/services/rest/course/opw/c1/1", "{\"code\":0,\"lesson\":{\"id\":\"l1\",\"title\":\"Hello\",\"stepList\":[]}}");
        Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
        awaitSent("GET /template/inst/app/getUsingTemplateInfo");
        MainPersonalizeActivity main = Robolectric.buildActivity(MainPersonalizeActivity.class, toMain).setup().get();
        View home = main.getWindow().getDecorView();

        String asked = awaitSent("GET /social/services/rest/course/Timetable/User/i100");
        assertTrue(asked, asked.contains("lectureType=teacherLecture"));
        // the lecture in class is the one to enter (the other's is yet to come); once its row's progress picture is
        // drawn, the row still shows the lecture's names, state and time, and the other lecture stands under it
        View enter = awaitOnScreen(home, "Enter classroom");
        View row = enter;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        ImageView progress = row.findViewById(R.id.iv_progress);
        for (int i = 0; i < 100 && progress.getDrawable() == null; i++) idle();
        assertTrue("the lecture in class shows no progress picture", ViewFinder.onScreen(progress) && progress.getDrawable() != null);
        for (String shown : new String[]{"Class A", "Hello", "In class", "08:00-09:00", "Colours"}) awaitOnScreen(home, shown);
        // the lecture yet to come, more than ten minutes ahead, offers its teacher to prepare it
        View later = awaitOnScreen(home, "Colours");
        while (!(later.getParent() instanceof RecyclerView)) later = (View) later.getParent();
        awaitOnScreen(later, "Prepare lesson");
        // one row: the lecture's name stands beside the picture, Enter classroom after it
        int[] picture = new int[2], name = new int[2], button = new int[2];
        progress.getLocationInWindow(picture);
        awaitOnScreen(row, "Hello").getLocationInWindow(name);
        enter.getLocationInWindow(button);
        assertTrue("the lecture's cell doesn't read as one row", picture[0] + progress.getWidth() <= name[0] && name[0] < button[0] && name[1] < picture[1] + progress.getHeight());
        drawWindow(main);
        fingerTap(main, enter);
        String lesson = awaitSent("GET /social/services/rest/course/opw/c1/1");
        Intent teach = nextScreen(main);
        assertEquals(lesson, TeachFlowActivity.class.getName(), teach.getComponent().getClassName());
        assertEquals("c1", teach.getStringExtra("course_id"));
        assertEquals("7", teach.getStringExtra("lecture_id"));

        // the modules after the card: the series course's card, and the staff module, which opens the staff
        awaitOnScreen(home, "Series courses");
        View staff = ((View) awaitOnScreen(home, "Staff").getParent()).findViewById(R.id.imageview);
        assertTrue("the staff module's icon isn't on screen", ViewFinder.onScreen(staff));
        fingerTap(main, staff);
        assertEquals(EmployeeManageActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    /** An institution's admin, not a teacher, gets the other home: the institution at the top, the tab pages and the tabs. */
    @Test
    public void adminHomeShowsTheInstitutionAndTabs() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin") + "}");
        // an institution with the activity centre open: its home's drawer lists the running events
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"instExtendConfig\":{\"openActivityCenter\":true}}}");
        signIn();
        // the log-in's follow-up loads the user's profile: an admin of the institution
        loadProfile();
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":0,\"startImageUrl\":\"start.png\","
                + "\"template\":{\"hasUsing\":true,\"id\":\"t1\",\"areas\":[{\"areaType\":\"tea_teachCenter\",\"middleArea4\":true}]}}");
        Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
        assertEquals(MainPersonalizeActivity.class.getName(), toMain.getComponent().getClassName());

        reply("api/contest/smart_school/goingContestLists", "{\"code\":0,\"lists\":[{\"name\":\"Spring Recital\"}]}");
        MainPersonalizeActivity main = Robolectric.buildActivity(MainPersonalizeActivity.class, toMain).setup().get();
        View home = main.findViewById(R.id.main_root);
        awaitOnScreen(home, "School");
        awaitOnScreen(home, "Messages");
        // the tab pages fill the room between the top bar and the three tabs
        assertTrue("the tab pages have no room", ViewFinder.onScreen(main.findViewById(R.id.layout_frame)));
        for (String tab : new String[]{"Admin", "Teaching", "Like"}) awaitOnScreen(main.findViewById(R.id.ll_bottom_navigation), tab);
        // once the first load is back, the home's first-use guide lies over all of it: a finger on it lets it go and
        // opens the drawer, and a finger beside the drawer closes it
        fingerTap(main, awaitOnScreen(home, "Common functions"));
        View drawerTitle = awaitOnScreen(main.findViewById(R.id.menu_title), "Common apps");
        View settings = awaitOnScreen(home, "Settings");
        fingerTap(main, settings);
        assertFalse("the drawer is still open", ViewFinder.onScreen(drawerTitle));
        // A finger on the top bar's Settings opens the settings
        fingerTap(main, settings);
        assertEquals(SystemSettingActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        // the left button opens the drawer: its events bar names the running event
        awaitSent("GET /api/contest/smart_school/goingContestLists");
        main.findViewById(R.id.btn_swipe_left).performClick();
        View drawer = main.findViewById(R.id.ll_contest_title);
        awaitOnScreen(drawer, "Events");
        awaitOnScreen(drawer, "Spring Recital");
    }

    /** On the home that a log-in opens, a reply that says the log-in has timed out (-1001) shows the log-in overtime notice; OK signs out and restarts the app. */
    @Test
    public void loginOvertimeReplyShowsNoticeAndOkSignsOut() throws Exception {
        MainPersonalizeActivity main = openHomeWithCountReply("{\"code\":-1001,\"message\":\"Signed in on another device\"}");
        View notice = awaitNotice("Signed in on another device", "no notice after the log-in overtime reply");
        awaitOnScreen(notice, "Signed in on another device");
        ViewFinder.tap(notice, "OK");
        Intent next = nextScreen(main);
        assertFalse("still signed in after OK", AppBootstrap.appSettings.isLoggedIn());
        assertEquals("the app restarts at the launcher", InitActivity.class.getName(), next.getComponent().getClassName());
    }

    /** On that home, a reply that says the user has expired (-5104) shows the notice with the server's message and its buttons; Log out signs out and restarts the app. */
    @Test
    public void userExpiredReplyShowsNoticeAndLogOutSignsOut() throws Exception {
        MainPersonalizeActivity main = openHomeWithCountReply("{\"code\":-5104,\"message\":\"Your account has expired, please contact your teacher\"}");
        View notice = awaitNotice("Your account has expired, please contact your teacher", "no notice after the expired-user reply");
        awaitOnScreen(notice, "Your account has expired, please contact your teacher");
        assertNotNull("the notice has no title on screen", ViewFinder.onScreenWithText(notice, "Kind reminder"));
        assertNotNull("no 'Close program' on screen", ViewFinder.onScreenWithText(notice, "Close program"));
        View logOut = ViewFinder.onScreenWithText(notice, "Log out");
        assertNotNull("no 'Log out' on screen", logOut);
        logOut.performClick();
        Intent next = nextScreen(main);
        assertFalse("still signed in after Log out", AppBootstrap.appSettings.isLoggedIn());
        assertEquals("the app restarts at the launcher", InitActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The home's message badge counts the unread messages of every kind (friends, homework, other). */
    @Test
    public void messageBadgeCountsTheUnreadMessages() throws Exception {
        MainPersonalizeActivity main = openHomeWithCountReply("{\"code\":0,\"friendsCount\":1,\"workcellCount\":2,\"otherInfoCount\":2}");
        View home = main.findViewById(R.id.main_root);
        View messages = (View) awaitOnScreen(home, "Messages").getParent();
        awaitOnScreen(messages, "5");
    }

    /** On the phone: the portrait app's home (no v4 template in use) asks the unread messages, and its Messages module's badge counts them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneHomeMessageBadgeCountsTheUnreadMessages() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            signIn();
            reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":1,\"message\":\"no template in use\"}");
            reply("template/inst/app/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"id\":\"t3\",\"instName\":\"School\",\"areas\":[{\"areaId\":1,"
                    + "\"areaType\":\"mySchool\",\"middleArea\":true,\"subassemblys\":[{\"id\":\"m1\",\"moduleActionType\":\"employeeCount\","
                    + "\"sourceType\":\"system\",\"itemTitle\":\"Staff\"},{\"id\":\"m2\",\"moduleActionType\":\"messageCenter\","
                    + "\"sourceType\":\"system\",\"itemTitle\":\"Messages\"}]}]}}");
            reply("message/services/rest/message/Messages/Count", "{\"code\":0,\"friendsCount\":1,\"workcellCount\":2,\"otherInfoCount\":2}");
            Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
            assertEquals(MainNoveltyActivity.class.getName(), toMain.getComponent().getClassName());
            MainNoveltyActivity main = Robolectric.buildActivity(MainNoveltyActivity.class, toMain).setup().get();
            awaitSent("GET /message/services/rest/message/Messages/Count");
            View messages = (View) awaitOnScreen(main.findViewById(R.id.main_novelty_middle_view), "Messages").getParent();
            awaitOnScreen(messages, "5");
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** Runs the main looper until a dialog with this message shows; its window's view, or fails with the reason. */
    private static View awaitNotice(String message, String reason) throws InterruptedException {
        Dialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            idle();
            dialog = ViewFinder.shownDialogWith(message);
        }
        assertNotNull(reason, dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Signs in and opens the home as the start opens it, the unread count answered with the given reply. */
    private MainPersonalizeActivity openHomeWithCountReply(String countReply) throws Exception {
        signIn();
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":0,\"startImageUrl\":\"start.png\","
                + "\"template\":{\"hasUsing\":true,\"id\":\"t1\",\"areas\":[{\"areaType\":\"tea_teachCenter\",\"middleArea4\":true}]}}");
        Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
        assertEquals(MainPersonalizeActivity.class.getName(), toMain.getComponent().getClassName());
        reply("message/services/rest/message/Messages/Count", countReply);
        MainPersonalizeActivity main = Robolectric.buildActivity(MainPersonalizeActivity.class, toMain).setup().get();
        awaitSent("GET /message/services/rest/message/Messages/Count");
        return main;
    }
}
