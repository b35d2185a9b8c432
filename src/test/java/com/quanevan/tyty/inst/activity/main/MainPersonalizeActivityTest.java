package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quanevan.course.app.activity.InitActivity;
import com.quanevan.tyty.common.activity.CustomSplashActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** J026: the v3.1 home (an institution that uses the v4 template) asks for its badges and achievements and shows the user's home. */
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
        // J026: a finger on the top bar's Settings opens the settings
        fingerTap(main, settings);
        assertEquals(SystemSettingActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        // the left button opens the drawer: its events bar names the running event
        awaitSent("GET /api/contest/smart_school/goingContestLists");
        main.findViewById(R.id.btn_swipe_left).performClick();
        View drawer = main.findViewById(R.id.ll_contest_title);
        awaitOnScreen(drawer, "Events");
        awaitOnScreen(drawer, "Spring Recital");
    }

    /** J031: on the home that a log-in opens, a reply that says the log-in has timed out (-1001) shows the log-in overtime notice; OK signs out and restarts the app. */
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

    /** J031: on that home, a reply that says the user has expired (-5104) shows the notice with the server's message and its buttons; Log out signs out and restarts the app. */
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

    /** J031: the home's message badge counts the unread messages of every kind (friends, homework, other). */
    @Test
    public void messageBadgeCountsTheUnreadMessages() throws Exception {
        MainPersonalizeActivity main = openHomeWithCountReply("{\"code\":0,\"friendsCount\":1,\"workcellCount\":2,\"otherInfoCount\":2}");
        View home = main.findViewById(R.id.main_root);
        View messages = (View) awaitOnScreen(home, "Messages").getParent();
        awaitOnScreen(messages, "5");
    }

    /** J031 on the phone: the portrait app's home (no v4 template in use) asks the unread messages, and its Messages module's badge counts them. */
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
