package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.CourseDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The course manager shows the courses of the type it opens on, and asks for those of the type tab the user picks. */
public class CourseManagerActivityTest extends JobTest {
    private static final String COURSES = "GET /social/services/rest/course/Courses serino=";

    @Test
    public void browsesCoursesByType() throws Exception {
        signIn();
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[{\"id\":\"c1\",\"title\":\"Piano basics\",\"lectureType\":\"offline\","
                + "\"coursePrices\":[{\"id\":\"p1\",\"priceType\":\"ordinary\",\"priceName\":\"Term\",\"totalPrice\":300,\"quantity\":10}]}]}");
        // the main menu's course item opens the manager on the offline courses
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CourseManagerActivity.launchWithType(menu, eLectureType.offline);
        Activity manager = Robolectric.buildActivity(CourseManagerActivity.class, nextScreen(menu)).setup().get();
        assertNotNull(awaitSent(COURSES));
        // the list has no further page
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[]}");
        for (int i = 0; i < 10; i++) idle();
        assertNotNull(sent(COURSES), find("type=offline&"));
        assertNull("one-to-one courses asked before their tab was picked", find("type=one_to_one_live"));

        // the type tabs are shown; the window draws as the device draws it (the tab row's indicator reads the picked
        // tab's title from each tab's container)
        View screen = manager.getWindow().getDecorView();
        assertNotNull("the offline tab is shown", ViewFinder.onScreenWithText(screen, "Offline"));
        awaitOnScreen(screen, "Piano basics");
        drawWindow(manager);

        // the course's more button opens its menu: edit and delete
        View card = awaitOnScreen(screen, "Piano basics");
        while (card.findViewById(R.id.iv_more) == null) card = (View) card.getParent();
        View more = card.findViewById(R.id.iv_more);
        assertTrue("the course's more button is not on screen", ViewFinder.onScreen(more));
        more.performClick();
        PopupWindow courseMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        awaitOnScreen(courseMenu.getContentView(), "Edit");
        awaitOnScreen(courseMenu.getContentView(), "Delete");
        courseMenu.dismiss();

        // a tap on the course's card opens its detail
        ViewFinder.tap(card, "Piano basics");
        assertEquals(CourseDetailActivity.class.getName(), nextScreen(manager).getComponent().getClassName());

        // the course's price row opens its payment methods: the lesson price under its heading, no month or day part
        View priceRow = card.findViewById(R.id.ll_price_content);
        assertTrue("the course's price row is not on screen", ViewFinder.onScreen(priceRow));
        priceRow.performClick();
        for (int i = 0; i < 10 && ViewFinder.shownDialogWith("Payment method") == null; i++) idle();
        View pricing = ViewFinder.shownDialogWith("Payment method").getWindow().getDecorView();
        awaitOnScreen(pricing, "Charge by the lesson");
        awaitOnScreen(pricing, "Term 300 yuan / 10 lesson(s)");
        assertNull("a month part is shown for a course priced by the lesson", ViewFinder.onScreenWithText(pricing, "Charge by the month"));
        assertNull("a course with a price offers to add one", ViewFinder.onScreenWithText(pricing, "Add price"));
        // a teacher may not set prices: the payment methods are only shown (an administrator's edit: ChargeModeSettingActivityTest)
        assertNull("a teacher is offered to edit the price", ViewFinder.onScreenWithText(pricing, "Edit price"));
        ViewFinder.shownDialogWith("Payment method").dismiss();

        ViewFinder.tap(ViewFinder.onScreenWithText(screen, "Online one-to-one"), "Online one-to-one");
        for (int i = 0; i < 300 && find("type=one_to_one_live") == null; i++) idle();
        assertNotNull("picking the one-to-one tab asked for no one-to-one courses", find("type=one_to_one_live"));
    }

    /**
     * On the phone (the portrait app): a finger on the Class cards tab shows the course cards, each with its price row
     * and More; More opens Edit and Delete. The header's Create, Search and Filter, made in code, leave the tabs room.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void phoneClassCardsTabShowsTheCards() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin") + "}");
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[]}");
        reply("social/services/rest/course/courseCard", "{\"code\":0,\"courseCards\":[{\"courseCardId\":\"k1\",\"title\":\"Piano card\",\"fixPriced\":true,"
                + "\"enable\":true,\"userRange\":\"all\",\"prices\":[{\"priceType\":\"ordinary\",\"priceName\":\"Single lesson\",\"quantity\":1,\"totalPrice\":120}]}]}");
        signIn();
        loadProfile();
        AppBootstrap.setPortraitApp(true);
        try {
            BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
            CourseManagerActivity.launchWithType(menu, eLectureType.offline);
            Activity manager = Robolectric.buildActivity(CourseManagerActivity.class, nextScreen(menu)).setup().get();
            View screen = manager.getWindow().getDecorView();
            TextView tab = awaitOnScreen(screen, "Class cards");
            // the tab reads as words: at most two lines, within the phone's header
            assertTrue("the Class cards tab reads " + tab.getLineCount() + " lines", tab.getLineCount() <= 2);
            fingerTap(manager, tab);
            View card = awaitOnScreen(screen, "Piano card");
            while (card.findViewById(R.id.ll_price_content) == null) card = (View) card.getParent();
            awaitOnScreen(card, "Single lesson");
            assertTrue("the card's price row is not on screen", ViewFinder.onScreen(card.findViewById(R.id.ll_price_content)));
            View more = card.findViewById(R.id.ll_more);
            assertTrue("the card's More is not on screen", ViewFinder.onScreen(more) && ViewFinder.onScreen(card.findViewById(R.id.iv_more)));
            fingerTap(manager, more);
            PopupWindow cardMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            awaitOnScreen(cardMenu.getContentView(), "Edit");
            awaitOnScreen(cardMenu.getContentView(), "Delete");
            cardMenu.dismiss();
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** A user the profile grants the core functions sees the live time left beside the type tabs once a live tab is picked. */
    @Test
    public void showsTheLiveTimeLeft() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"userFunctionPermission\":{\"coreFeature\":true}}");
        reply("social/services/rest/course/Courses", "{\"code\":0,\"courses\":[]}");
        reply("social/services/rest/course/Live/Time", "{\"code\":0,\"available\":135}");
        signIn();
        loadProfile();
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CourseManagerActivity.launchWithType(menu, eLectureType.one_to_one_live);
        Activity manager = Robolectric.buildActivity(CourseManagerActivity.class, nextScreen(menu)).setup().get();
        awaitOnScreen(manager.getWindow().getDecorView(), "Live class charges2 h 15 min");
    }

    private String find(String part) throws Exception {
        String line = sent(COURSES);
        return line != null && line.contains(part) ? line : null;
    }
}
