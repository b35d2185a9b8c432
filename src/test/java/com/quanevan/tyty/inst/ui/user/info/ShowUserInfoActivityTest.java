package com.quanevan.tyty.inst.ui.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.service.media.model.SElement;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.user.info.study.StudyDetailActivity;
import com.quanevan.tyty.qpinst.ui.user.info.ShowUserInfoActivity_V;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;

/** A student's profile (UserInfoView) shows the student's name, phone number, birthday and shipping address. */
public class ShowUserInfoActivityTest extends JobTest {

    @Test
    public void showsTheStudentsProfile() throws Exception {
        signIn();
        reply("user/services/rest/user/UserInfo/s1", "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ann Pupil\",\"mobile\":\"13900000001\",\"birthday\":\"2015-03-02\","
                + "\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"receiveAddress\":\"12 Lake Road\"}}");
        reply("social/services/rest/group/UserClasses/s1", "{\"code\":0,\"groups\":[{\"id\":\"g7\",\"title\":\"Class Seven\"}]}");
        // the student lists open a profile through ShowUserInfoActivity.launch with the user's id
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ShowUserInfoActivity.launch(list, "s1");
        Activity a = Robolectric.buildActivity(ShowUserInfoActivity.class, nextScreen(list)).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Ann Pupil");
        awaitOnScreen(root, "13900000001");
        awaitOnScreen(root, "2015.03.02");
        // the address row opens the shipping address: the title, the contact and the address, closed by its close mark
        View addressRow = a.findViewById(R.id.rlAddress);
        assertTrue(ViewFinder.onScreen(addressRow));
        addressRow.performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        View shown = address.getWindow().getDecorView();
        awaitOnScreen(shown, "Shipping address");
        awaitOnScreen(shown, "Ann Pupil");
        awaitOnScreen(shown, "ZhejiangHangzhou12 Lake Road");
        View close = address.findViewById(R.id.dialog_top_right_cancel_btn);
        assertTrue(ViewFinder.onScreen(close));
        close.performClick();
        assertFalse(address.isShowing());
    }

    /** A student with no experience yet (the level's currentExp empty) has a level row: Lv1, 0/100 and its name. */
    @Test
    public void aStudentWithNoExperienceYetSeesTheLevel() throws Exception {
        signIn();
        reply("user/services/rest/user/UserInfo/s1", "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ann Pupil\"}}");
        reply("social/services/rest/achievements/s1", "{\"code\":0,\"userLevel\":{\"level\":\"1\",\"levelName\":\"Starter\",\"currentExp\":\"\",\"endExp\":\"100\"}}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ShowUserInfoActivity.launch(list, "s1");
        Activity a = Robolectric.buildActivity(ShowUserInfoActivity.class, nextScreen(list)).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Ann Pupil");
        awaitOnScreen(root, "Lv1");
        awaitOnScreen(root, "0/100");
        awaitOnScreen(root, "Starter");
    }

    /** A teacher rewards a student of theirs with more points than the dialog allows: it shows the range and sends nothing. */
    @Test
    public void aRewardAboveTheMaximumShowsTheRange() throws Exception {
        // a teacher of a class (the profile's groupId) in a school of a subject that has achievements (points)
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("}", ",\"groupId\":\"g1\"}") + "}");
        signIn();
        loadProfile();
        startWithSubject("music");
        reply("user/services/rest/user/UserInfo/s1", "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ann Pupil\",\"isvalidate\":true}}");
        reply("social/services/rest/achievements/Relation/s1", "{\"code\":0,\"isMyStudent\":true}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ShowUserInfoActivity.launch(list, "s1");
        Activity a = Robolectric.buildActivity(ShowUserInfoActivity.class, nextScreen(list)).setup().get();
        ViewFinder.tap(awaitOnScreen(a.getWindow().getDecorView(), "Reward points"), "Reward points");
        Dialog reward = null;
        for (int i = 0; i < 50 && reward == null; i++) {
            idle();
            reward = ViewFinder.shownDialogWith("Reward points");
        }
        assertNotNull("no reward dialog", reward);
        EditText amount = reward.findViewById(R.id.give_point_custom_point_et);
        assertTrue(ViewFinder.onScreen(amount));
        amount.setText("10000");
        ViewFinder.tap(reward.getWindow().getDecorView(), "OK");
        idle();
        assertEquals("Enter a number from 1 to 9999", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("POST /social/services/rest/social/GiveReward"));
    }

    /** A teacher opens a student's study time for last month: the details are asked for from the first day of last month. */
    @Test
    public void lastMonthsStudyDetailsStartOnTheFirstOfLastMonth() throws Exception {
        signIn();
        reply("user/services/rest/user/UserInfo/s1", "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ann Pupil\"}}");
        reply("social/services/rest/achievements/Usage/Stat/s1", "{\"code\":0,\"lastMonth\":{\"read\":42}}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ShowUserInfoActivity.launch(list, "s1");
        Activity a = Robolectric.buildActivity(ShowUserInfoActivity.class, nextScreen(list)).setup().get();
        View root = a.getWindow().getDecorView();
        ViewFinder.tap(awaitOnScreen(root, "Study status"), "Study status");
        ViewFinder.tap(awaitOnScreen(root, "Study time"), "Study time");
        // last month's row (its 42 s of reading) opens its details
        ViewFinder.tap(awaitOnScreen(root, "42S"), "42S");
        Activity details = Robolectric.buildActivity(StudyDetailActivity.class, nextScreen(a)).setup().get();
        awaitOnScreen(details.getWindow().getDecorView(), "Study status: Last month");
        String line = awaitSent("GET /social/services/rest/achievements/Usage/Details/s1");
        assertTrue(line, line.contains("q=month") && line.contains("d=" + YearMonth.now().minusMonths(1) + "-01"));
    }

    /** A teacher opening a student's message history sees the chat; its Close brings back the student's info. */
    @Test
    public void theMessageHistoryOpensOnTheChat() throws Exception {
        signIn();
        reply("user/services/rest/user/UserInfo/s1", "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ann Pupil\",\"hxUsername\":\"hx-ann\",\"mobile\":\"13900000001\"}}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ShowUserInfoActivity.launchMessageHistory(list, "s1");
        Activity a = Robolectric.buildActivity(ShowUserInfoActivity.class, nextScreen(list)).setup().get();
        View root = a.getWindow().getDecorView();
        awaitSent("GET /user/services/rest/user/UserInfo/s1");
        for (int i = 0; i < 100 && !ViewFinder.onScreen(a.findViewById(R.id.user_chat_close_btn)); i++) idle();
        View close = a.findViewById(R.id.user_chat_close_btn);
        assertTrue("the chat is not on screen; the screen reads " + ViewFinder.texts(root), ViewFinder.onScreen(close) && close.isEnabled());
        assertEquals(null, ViewFinder.onScreenWithText(root, "13900000001"));
        fingerTap(a, close);
        awaitOnScreen(root, "13900000001");
    }

    /** The portrait app's profile (UserInfoEditView) of a student, whose reply carries no group role. */
    @Test
    public void thePortraitProfileShowsAStudentWithNoRole() throws Exception {
        signIn();
        reply("user/services/rest/user/UserInfo/s1", "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ann Pupil\",\"mobile\":\"13900000001\",\"birthday\":\"2015-03-02\"}}");
        AppBootstrap.setPortraitApp(true);
        try {
            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            ShowUserInfoActivity.launch(list, "s1");
            Activity a = Robolectric.buildActivity(ShowUserInfoActivity_V.class, nextScreen(list)).setup().get();
            View root = a.getWindow().getDecorView();
            awaitOnScreen(root, "Ann Pupil");
            awaitOnScreen(root, "13900000001");
            // the rows bound after the role's: the birthday as the page writes it
            awaitOnScreen(root, "2015/03/02");
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /**
     * On a phone: a business school student's Today's homework lists a done recording, and a finger on the
     * row's View (the list's item click, which the View leaves to the row) opens the work's review.
     */
    @Test
    public void aFingerOnAStudentsHomeworkRowOpensItsReview() throws Exception {
        // a business school that trains outside learners
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\","
                + "\"instExtendConfig\":{\"customerTrainingType\":\"external\"}}}");
        signIn();
        startWithSubject("business_school");
        reply("user/services/rest/user/UserInfo/s1", "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ann Pupil\"}}");
        reply("social/services/rest/assignment/V3/Tasks/Today/s1", "{\"code\":0,\"assignment\":{\"assignmentId\":\"a1\",\"elements\":[{\"taskStatus\":\"done\","
                + "\"task\":{\"taskId\":\"t1\",\"taskType\":\"record\",\"title\":\"Read aloud\"},\"answer\":{\"contentId\":\"c1\"}}]}}");
        AppBootstrap.setPortraitApp(true);
        try {
            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            ShowUserInfoActivity.launch(list, "s1");
            Activity a = Robolectric.buildActivity(ShowUserInfoActivity_V.class, nextScreen(list)).setup().get();
            View root = a.getWindow().getDecorView();
            ViewFinder.tap(awaitOnScreen(root, "Student homework"), "Student homework");
            View row = (View) awaitOnScreen(root, "Read aloud").getParent();
            while (row.findViewById(R.id.today_works_action_imgv) == null) row = (View) row.getParent();
            View view = ViewFinder.onScreenWithText(row, "View");
            assertTrue("the row's View is not on screen", view != null && view.isEnabled());
            int[] at = new int[2];
            view.getLocationInWindow(at);
            long t = SystemClock.uptimeMillis();
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
            Intent review = nextScreen(a);
            assertEquals(UserRecordActivity.class.getName(), review.getComponent().getClassName());
            assertEquals("c1", ((SElement) review.getSerializableExtra("SElement")).answer.contentId);
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /**
     * On a phone: an admin on a student's course tab taps a lesson-hour record's Add; the change-period dialog
     * opens showing the record's period (12.00) and Confirm sends it as opened; ".5" typed reads 0.5 and is sent so.
     * The tab's footer reads Add lesson on a button a finger can take; the dialog reads top to bottom: its title, the
     * label asking for the number of changed lessons, the field, then Confirm.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void theChangePeriodDialogOpensWithTheRecordsPeriodAndSendsIt() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin") + "}");
        signIn();
        loadProfile();
        reply("user/services/rest/user/UserInfo/501", "{\"code\":0,\"user\":{\"userId\":\"501\",\"username\":\"ann501\",\"nickname\":\"Ann Pupil\"}}");
        reply("social/services/rest/course/Period/501", "{\"code\":0,\"total\":\"20\",\"available\":\"8\"}");
        String records = "social/services/rest/course/V2/Class/PeriodRecord/501";
        reply(records, "{\"code\":0,\"userPeriodRecords\":[{\"id\":\"77\",\"groupId\":\"9\",\"dataOper\":\"append\",\"classPeriod\":12,"
                + "\"message\":\"Term one\",\"dateCreated\":\"2024-03-01 10:00:00\"}]}");
        reply("social/services/rest/course/ClassPeriod/Record", "{\"code\":0}");
        AppBootstrap.setPortraitApp(true);
        ActivityController<ShowUserInfoActivity_V> screen = null;
        try {
            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            ShowUserInfoActivity.launch(list, "501");
            screen = Robolectric.buildActivity(ShowUserInfoActivity_V.class, nextScreen(list)).setup();
            Activity a = screen.get();
            View root = a.getWindow().getDecorView();
            fingerTap(a, awaitOnScreen(root, "Course info"));
            lastPageAfterFirst(records, "{\"code\":0,\"userPeriodRecords\":[]}");
            TextView addLesson = awaitOnScreen(root, "Add lesson");
            float dp = a.getResources().getDisplayMetrics().density;
            assertTrue("Add lesson is " + addLesson.getWidth() + "x" + addLesson.getHeight() + " px", addLesson.isEnabled()
                    && addLesson.getHeight() >= 48 * dp && addLesson.getWidth() >= addLesson.getPaint().measureText("Add lesson"));
            View row = (View) awaitOnScreen(root, "+12.00").getParent();
            fingerTap(a, awaitOnScreen(row, "Add"));
            Dialog dialog = ViewFinder.shownDialogWith("Edit lesson count");
            assertNotNull("the record's Add opens no change-period dialog", dialog);
            View shown = dialog.getWindow().getDecorView();
            View[] reading = {awaitOnScreen(shown, "Edit lesson count"), awaitOnScreen(shown, "Please enter the number of changed lessons:"),
                    awaitOnScreen(shown, "12.00"), awaitOnScreen(shown, "Confirm")};
            for (int i = 1; i < reading.length; i++) {
                assertTrue("the dialog reads " + ViewFinder.texts(shown), top(reading[i - 1]) + reading[i - 1].getHeight() <= top(reading[i]));
            }
            fingerTap(dialog, reading[3]);
            String put = awaitSent("PUT /social/services/rest/course/ClassPeriod/Record");
            assertTrue(put, put.contains("\"id\":77,\"userId\":501,\"period\":12.00,\"message\":\"Term one\",\"groupId\":\"9\""));
            for (long end = System.currentTimeMillis() + 10_000; dialog.isShowing() && System.currentTimeMillis() < end; ) idle();
            assertFalse("the dialog stays open after its change was saved", dialog.isShowing());

            // again, the period typed as ".5" on the keyboard: the point first reads 0., then 0.5
            fingerTap(a, awaitOnScreen((View) awaitOnScreen(root, "+12.00").getParent(), "Add"));
            dialog = ViewFinder.shownDialogWith("Edit lesson count");
            shown = dialog.getWindow().getDecorView();
            EditText period = (EditText) awaitOnScreen(shown, "12.00");
            fingerTap(dialog, period);
            InputConnection keyboard = period.onCreateInputConnection(new EditorInfo());
            keyboard.setSelection(0, period.length());
            keyboard.commitText(".", 1);
            awaitOnScreen(shown, "0.");
            keyboard.commitText("5", 1);
            awaitOnScreen(shown, "0.5");
            fingerTap(dialog, awaitOnScreen(shown, "Confirm"));
            for (long end = System.currentTimeMillis() + 10_000; !sent("PUT /social/services/rest/course/ClassPeriod/Record").contains("\"period\":0.5,") && System.currentTimeMillis() < end; ) idle();
            put = sent("PUT /social/services/rest/course/ClassPeriod/Record");
            assertTrue(put, put.contains("\"period\":0.5,"));
        } finally {
            if (screen != null) screen.pause().stop().destroy();
            AppBootstrap.setPortraitApp(false);
        }
    }

    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }
}
