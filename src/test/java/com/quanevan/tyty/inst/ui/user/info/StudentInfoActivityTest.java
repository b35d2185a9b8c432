package com.quanevan.tyty.inst.ui.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.deal.way.switchto.SwitchCourseActivityTest;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.mine.OrderActionListActivity;
import com.quanevan.tyty.inst.ui.mine.OrderDetailActivityV2;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A student's profile loads the student; its tabs list the student's courses, the courses bought (a course's card binds it to a class) and the orders; a refused load shows none. The orders' lesson-hour history. */
public class StudentInfoActivityTest extends JobTest {
    private static final String INFO = "user/services/rest/user/UserInfo/s1";

    @Test
    public void showsTheStudentsTabs() throws Exception {
        signIn();
        // as the timetables' profile entries start it
        Activity host = Robolectric.setupActivity(Activity.class);
        StudentInfoActivity.start(host, "s1");
        Intent intent = nextScreen(host);

        reply(INFO, "{\"code\":1,\"message\":\"no such user\"}");
        Activity refused = Robolectric.buildActivity(StudentInfoActivity.class, intent).setup().get();
        awaitSent("GET /" + INFO);
        for (int i = 0; i < 5; i++) idle();
        assertNull("a refused load shows the tabs", ViewFinder.withText(refused.getWindow().getDecorView(), "Teaching progress"));

        reply(INFO, "{\"code\":0,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ann\"}}");
        // the student's courses, the courses bought and the orders
        reply("social/services/rest/course/V2/Arrangement/s1", "{\"code\":0,\"courses\":[{\"id\":3,\"title\":\"Violin A\",\"doneNumber\":\"2\",\"number\":\"10\"}]}");
        // the courses bought: 10 lessons, 2 of them used, 3 refunded, 5 left, no days (its card's cells stand in two rows);
        // and a course of days: 30 days, 8 of them used, 22 left
        reply("social/services/rest/course/courses/orders/s1", "{\"code\":0,\"courses\":[{\"title\":\"Piano term\",\"availablePeriod\":\"5\",\"availableDay\":\"0\",\"exceedPeriod\":\"0\",\"exceedDay\":\"0\","
                + "\"classOrderPeriods\":[{\"rollinPeriodType\":\"ordinary\",\"rollin\":\"10\",\"consuming\":\"2\",\"quit\":\"3\",\"giftPeriodType\":\"ordinary\",\"gift\":\"0\"}]},"
                + "{\"title\":\"Dance days\",\"availablePeriod\":\"0\",\"availableDay\":\"22\",\"exceedPeriod\":\"0\",\"exceedDay\":\"0\","
                + "\"classOrderPeriods\":[{\"rollinPeriodType\":\"day\",\"rollin\":\"30\",\"consuming\":\"8\",\"quit\":\"0\",\"giftPeriodType\":\"day\",\"gift\":\"0\"}]}]}");
        reply("order/services/rest/order/s1/orders", "{\"code\":0,\"orders\":[{\"orderNo\":\"NO-77\",\"orderType\":\"buyCourse\",\"orderStatus\":\"paid\",\"realPrice\":\"300\","
                + "\"dateCreated\":\"2024-03-01 10:00:00\",\"handlingDate\":\"2024-03-01 10:00:00\","
                + "\"buyGoodsInfos\":[{\"goodsTitle\":\"Violin month\",\"goodsNum\":\"3\",\"goodsUnitType\":\"month\",\"goodsSourceType\":\"course\"}]}]}");
        // The student has a lesson-hour history (the purchase records' history button shows when one record is back),
        // with a make-up after a leave
        String history = "{\"code\":0,\"userPeriodRecords\":[{\"dataOper\":\"append\",\"classPeriod\":12,\"dateCreated\":\"2024-03-01 10:00:00\","
                + "\"operator\":{\"userId\":\"t1\",\"nickname\":\"Mia\"}},{\"dataOper\":\"leave_extra_done\",\"classPeriod\":-1,\"dateCreated\":\"2024-03-02 10:00:00\","
                + "\"operator\":{\"userId\":\"t1\",\"nickname\":\"Mia\"}}]}";
        reply("social/services/rest/course/V2/Class/PeriodRecord/s1", history);
        reply("social/services/rest/course/Old/Class/PeriodRecord/s1", history);
        Activity info = Robolectric.buildActivity(StudentInfoActivity.class, intent).setup().get();
        View root = info.getWindow().getDecorView();
        // the first tab lists the student's courses with the lessons done of all
        awaitOnScreen(root, "Violin A");
        awaitOnScreen(root, "2/10");
        ViewFinder.tap(awaitOnScreen(root, "Lesson hours summary"), "Lesson hours summary");
        View card = (View) awaitOnScreen(root, "Piano term").getParent();
        // the card reads each figure beside its label: lessons left and used, no day cells for a course of lessons, the totals bought and refunded
        awaitOnScreen(card, "5 lessons");
        TextView used = awaitOnScreen(card, "2 lessons");
        TextView usedLabel = ViewFinder.withText((View) used.getParent(), "Consumption：");
        assertNotNull("the lessons used are not labelled Consumption", usedLabel);
        int[] label = new int[2], figure = new int[2];
        usedLabel.getLocationOnScreen(label);
        used.getLocationOnScreen(figure);
        assertTrue("Consumption： stands below its figure", label[1] + usedLabel.getHeight() <= figure[1]);
        assertFalse("a course of lessons shows days: " + ViewFinder.texts(card), ViewFinder.texts(card).contains("days"));
        awaitOnScreen(card, "Total bought：10 lessons ");
        awaitOnScreen(card, "Refunded or transferred：3 lessons ");
        // the course of days reads its figures as days: used beside Consumption, left, and the total bought
        View dayCard = (View) awaitOnScreen(root, "Dance days").getParent();
        TextView daysUsed = awaitOnScreen(dayCard, "8 days");
        assertNotNull("the days used are not labelled Consumption", ViewFinder.withText((View) daysUsed.getParent(), "Consumption："));
        awaitOnScreen(dayCard, "22 days");
        awaitOnScreen(dayCard, "Total bought：30 days");
        // the course's card: a finger on its Join class opens the class binding, which lists the student's classes
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"}]}");
        fingerTap(info, awaitOnScreen(root, "Join class"));
        Intent toBind = nextScreen(info);
        assertEquals(GroupListActivityNew.class.getName(), toBind.getComponent().getClassName());
        Activity bind = Robolectric.buildActivity(GroupListActivityNew.class, toBind).setup().get();
        String asked = awaitSent("GET /social/services/rest/group/Groups/Mine/V2 ");
        assertTrue(asked, asked.contains("s1"));
        awaitOnScreen(bind.getWindow().getDecorView(), "Class One");
        ViewFinder.tap(awaitOnScreen(root, "Purchase records"), "Purchase records");
        awaitOnScreen(root, "Order no.: NO-77");
        // the order's item with its months bought
        awaitOnScreen(root, "Violin month");
        awaitOnScreen(root, "（Buy：3 Month）");
        awaitOnScreen(root, "Recorded on:2024-03-01 10:00:00");

        // the history lists the student's lesson-hour changes under its title
        ViewFinder.tap(awaitOnScreen(root, "Lesson hour history"), "Lesson hour history");
        Intent toHistory = nextScreen(info);
        assertEquals(OrderActionListActivity.class.getName(), toHistory.getComponent().getClassName());
        Activity historyScreen = Robolectric.buildActivity(OrderActionListActivity.class, toHistory).setup().get();
        lastPageAfterFirst("social/services/rest/course/Old/Class/PeriodRecord/s1", "{\"code\":0,\"userPeriodRecords\":[]}");
        View historyRoot = historyScreen.getWindow().getDecorView();
        awaitOnScreen(historyRoot, "Operator");
        awaitOnScreen(historyRoot, "+12.00");
        awaitOnScreen(historyRoot, "Mia");
        // the make-up's row names its operation
        View makeUp = (View) awaitOnScreen(historyRoot, "-1.0").getParent();
        awaitOnScreen(makeUp, "Leave made up");
    }

    /** An order's detail, opened as the purchase records open it, edits its remark and opens the order's follow-up log with its operations listed. */
    @Test
    public void orderDetailListsTheFollowUpLog() throws Exception {
        // staff see no follow-up log: a salesperson does
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "saler") + "}");
        signIn();
        loadProfile();
        String order = "order/services/rest/order/NO-77/";
        reply(order + "detail", "{\"code\":0,\"order\":{\"orderNo\":\"NO-77\",\"orderStatus\":\"complete\",\"orderType\":\"buyCourse\",\"createUserId\":5,"
                + "\"orderInfo\":{\"buyGoodsPrice\":\"300\",\"buyGoodsInfos\":[{\"goodsTitle\":\"Piano term\",\"goodsNum\":\"10\",\"goodsUnitType\":\"ordinary\",\"goodsGiftNum\":\"0\",\"goodsGiftUnitType\":\"ordinary\","
                + "\"goodsSku\":{\"goodsUnitType\":\"ordinary\",\"goodsNum\":\"1\",\"goodsTotalPrice\":\"30\",\"goodsPriceDesc\":\"Lesson\"}},"
                + "{\"goodsTitle\":\"Violin term\",\"goodsNum\":\"5\",\"goodsUnitType\":\"ordinary\",\"goodsGiftNum\":\"0\",\"goodsGiftUnitType\":\"ordinary\","
                + "\"goodsSku\":{\"goodsUnitType\":\"ordinary\",\"goodsNum\":\"1\",\"goodsTotalPrice\":\"30\",\"goodsPriceDesc\":\"Lesson\"}}]},"
                + "\"orderPayInfos\":[{\"payPrice\":\"300\",\"payType\":\"WeChatPay\",\"projectType\":\"buyCourse\",\"handlingDate\":\"2024-03-01 10:00:00\"},"
                + "{\"payPrice\":\"-100\",\"payType\":\"ALiPay\",\"projectType\":\"quitCourse\",\"handlingDate\":\"2024-03-05 10:00:00\"}]}}");
        reply("user/services/rest/user/OrderDetailBase", "{\"code\":0,\"users\":[{\"nickName\":\"Ann\"}]}");
        reply(order + "operation", "{\"code\":0,\"orderOperationRecords\":[{\"operationType\":\"createOrder\",\"description\":\"Bought 10 lessons\","
                + "\"dateCreated\":\"2024-03-01 10:00:00\",\"user\":{\"userId\":\"t1\",\"nickname\":\"Mia\"}}]}");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        OrderDetailActivityV2.loadAndOpen(host, "s1", "NO-77");
        Activity detail = Robolectric.buildActivity(OrderDetailActivityV2.class, parcelled(nextScreen(host))).setup().get();
        // the order, its student, both lines bought and both payment records, as the detail's extra carried them: each list inside the page lays out all its rows, which the page brings on screen as it scrolls
        awaitOnScreen(detail.getWindow().getDecorView(), "NO-77");
        for (String shown : new String[] {"Ann", "Piano term", "Violin term", "WeChat Pay", "Alipay"}) {
            View field = ViewFinder.withText(detail.getWindow().getDecorView(), shown);
            assertNotNull(shown + " is not laid out in its list", field);
            scrollIntoView(field);
            assertTrue(shown + " is not on screen", ViewFinder.onScreen(field));
        }
        // the order's remark (None) ends in its edit icon: a finger on the icon opens the remark's editor, which sends the remark written
        View root = detail.getWindow().getDecorView();
        TextView remark = ViewFinder.withText(root, "None \uFFFC");
        assertNotNull(ViewFinder.texts(root), remark);
        scrollIntoView(remark);
        assertTrue("the remark is not on screen", ViewFinder.onScreen(remark) && remark.isEnabled());
        Layout line = remark.getLayout();
        float icon = remark.getTotalPaddingLeft() + (line.getPrimaryHorizontal(remark.length() - 1) + line.getLineRight(0)) / 2;
        fingerTap(detail, remark, icon / remark.getWidth());
        Dialog editor = ViewFinder.shownDialogWith("Edit remark");
        assertNotNull("the remark's icon opens no editor titled Edit remark", editor);
        View editorRoot = editor.getWindow().getDecorView();
        ViewFinder.first(editorRoot, EditText.class).setText("Pays by card");
        reply("order/services/rest/order", "{\"code\":0}");
        fingerTap(editor, awaitOnScreen(editorRoot, "OK"));
        String put = awaitSent("PUT /order/services/rest/order");
        assertTrue(put, put.contains("\"detailId\":\"NO-77\"") && put.contains("\"finishDes\":\"Pays by card\""));
        awaitOnScreen(root, "Pays by card \uFFFC");
        ViewFinder.tap(awaitOnScreen(detail.getWindow().getDecorView(), "Follow-up log"), "Follow-up log");
        Intent toLog = nextScreen(detail);
        assertEquals(OrderActionListActivity.class.getName(), toLog.getComponent().getClassName());
        Activity log = Robolectric.buildActivity(OrderActionListActivity.class, toLog).setup().get();
        awaitSent("GET /" + order + "operation");
        reply(order + "operation", "{\"code\":0,\"orderOperationRecords\":[]}");
        View logRoot = log.getWindow().getDecorView();
        awaitOnScreen(logRoot, "Bought 10 lessons");
        awaitOnScreen(logRoot, "Mia");
    }
}
