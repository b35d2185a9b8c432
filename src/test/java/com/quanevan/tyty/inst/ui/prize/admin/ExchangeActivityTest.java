package com.quanevan.tyty.inst.ui.prize.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.prize.PrizeActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserInGroupActivity;
import com.quanevan.tyty.qpinst.ui.prize.PrizePortActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An institution's admin hands out a prize from the exchange records: Create opens the hand-out dialog, where
 * the admin picks a class's student and a shelved prize in stock (the shelf, ExchangeActivity, returns it, result 209),
 * and Save orders it for the student; the records then list the order, whose Operate sheet (each item on one line)
 * delivers it (Completed).
 */
public class ExchangeActivityTest extends JobTest {
    private static final String SHELF = "GET /social/services/rest/achievements/Mdses";
    private static final String ORDERS = "social/services/rest/achievements/Orders/Inst";
    private static final String MY_ORDERS = "social/services/rest/achievements/Orders/Mine";

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void handsOutAShelvedPrize() throws Exception {
        // the server grants the admin the institution's own functions (the profile's privateFeature)
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"userFunctionPermission\":{\"privateFeature\":true}}");
        signIn();
        loadProfile();
        reply(SHELF.substring(5), "{\"code\":0,\"mdses\":[]}");
        reply(ORDERS, "{\"code\":0,\"orders\":[]}");
        PrizeActivity prizes = Robolectric.buildActivity(PrizeActivity.class).setup().get();
        View root = prizes.getWindow().getDecorView();
        // the screen opens on the tab that its first load (the shelf) picks, the shelf here (empty); a tab tapped before
        // that load is in would be left for the shelf when it comes in
        awaitOnScreen(root, "No prizes yet");
        ViewFinder.tap(root, awaitOnScreen(root, "Exchange records").getText());
        awaitSent("GET /" + ORDERS + " ");
        awaitLoaded();
        ViewFinder.tap(root, awaitOnScreen(root, "Create").getText());
        Dialog handOut = null;
        for (int i = 0; i < 50 && handOut == null; i++) {
            idle();
            handOut = ViewFinder.shownDialogWith("Hand out a reward");
        }
        assertNotNull("Create opened no hand-out dialog", handOut);
        View dialog = handOut.getWindow().getDecorView();

        // the prize: the shelf lists it; a prize out of stock is not picked, one in stock goes back to the dialog
        reply(SHELF.substring(5), "{\"code\":0,\"mdses\":[{\"id\":\"m1\",\"title\":\"Notebook\",\"invt\":{\"quantity\":3}},"
                + "{\"id\":\"m2\",\"title\":\"Pencil\",\"invt\":{\"quantity\":0}}]}");
        awaitOnScreen(dialog, "Select prize").performClick();
        ShadowActivity.IntentForResult shelfIntent = shadowOf(prizes).getNextStartedActivityForResult();
        assertEquals(ExchangeActivity.class.getName(), shelfIntent.intent.getComponent().getClassName());
        long asked = requests(SHELF);
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class, shelfIntent.intent).setup().get();
        View shelf = exchange.getWindow().getDecorView();
        // the shelf's first page is in: it has no further page
        for (int i = 0; i < 300 && requests(SHELF) == asked; i++) idle();
        reply(SHELF.substring(5), "{\"code\":0,\"mdses\":[]}");
        TextView notebook = awaitOnScreen(shelf, "Notebook");
        ViewFinder.tapRow(awaitOnScreen(shelf, "Pencil"));
        idle();
        assertTrue("a prize out of stock closed the screen", !exchange.isFinishing());
        ViewFinder.tapRow(notebook);
        for (int i = 0; i < 20 && !exchange.isFinishing(); i++) idle();
        assertTrue(exchange.isFinishing());
        // the pick closes the screen through onBackPressed; Android's goes on to the screen's finish(), which sets the
        // result, where Robolectric's (its shadow) only marks the screen finished: the test makes the call Android makes
        exchange.finish();
        assertEquals(209, shadowOf(exchange).getResultCode());
        shadowOf(prizes).receiveResult(shelfIntent.intent, shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
        awaitOnScreen(dialog, "Notebook");

        // the student: a class, then its member
        reply("social/services/rest/group/Groups/Mine/V2", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"}]}");
        reply("social/services/rest/social/GroupUsers/g1", "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"nickname\":\"Amy\"}]}");
        awaitOnScreen(dialog, "Select assignee").performClick();
        ShadowActivity.IntentForResult classesIntent = shadowOf(prizes).getNextStartedActivityForResult();
        assertEquals(GroupListActivityNew.class.getName(), classesIntent.intent.getComponent().getClassName());
        Activity classes = Robolectric.buildActivity(GroupListActivityNew.class, classesIntent.intent).setup().get();
        View card = awaitOnScreen(classes.getWindow().getDecorView(), "Class One");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        for (int i = 0; i < 20 && !classes.isFinishing(); i++) idle();
        shadowOf(prizes).receiveResult(classesIntent.intent, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        ShadowActivity.IntentForResult membersIntent = shadowOf(prizes).getNextStartedActivityForResult();
        Activity members = Robolectric.buildActivity(SelectUserInGroupActivity.class, membersIntent.intent).setup().get();
        View memberList = members.getWindow().getDecorView();
        ViewFinder.tapRow(awaitOnScreen(memberList, "Amy"));
        awaitOnScreen(memberList, "OK").performClick();
        idle();
        shadowOf(prizes).receiveResult(membersIntent.intent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        awaitOnScreen(dialog, "Amy");

        // Save orders the prize for the student, to be handed out; the records list it
        reply("social/services/rest/achievements/Order/User/s1", "{\"code\":0}");
        reply(ORDERS, "{\"code\":0,\"orders\":[{\"orderId\":\"o1\",\"title\":\"Notebook\",\"orderStatus\":\"created\",\"points\":20,"
                + "\"user\":{\"userId\":\"s1\",\"nickname\":\"Amy\",\"username\":\"amy01\"}}]}");
        long listed = requests("GET /" + ORDERS + " ");
        ViewFinder.tap(dialog, "Save");
        String order = awaitSent("POST /social/services/rest/achievements/Order/User/s1");
        assertTrue(order, order.contains("\"mdseId\":\"m1\"") && order.contains("\"orderStatus\":\"created\""));
        // with the hand-out's date, today as the dialog starts, and the time it is saved
        assertTrue(order, order.contains("\"comments\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " "));
        // the records load again: the order is their one page
        for (int i = 0; i < 300 && requests("GET /" + ORDERS + " ") == listed; i++) idle();
        reply(ORDERS, "{\"code\":0,\"orders\":[]}");
        TextView student = awaitOnScreen(root, "amy01");
        assertNotNull(ViewFinder.onScreenWithText(root, "Notebook"));
        TextView status = awaitOnScreen(root, "Not completed");
        // the row's cells stand side by side: the student, the prize and the status on one line
        assertEquals(student.getParent().getParent(), status.getParent());

        // Operate opens the order's menu; Deliver hands the prize out, once the student's address is confirmed
        ViewFinder.tap(root, awaitOnScreen(root, "Operate").getText());
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idle();
        // the sheet is as wide as its words: each item reads on one line
        for (String item : new String[]{"Deliver", "Cancel"}) assertEquals(item, 1, ViewFinder.shownWithText(menu, item).getLineCount());
        ViewFinder.tapRow(ViewFinder.shownWithText(menu, "Deliver"));
        Dialog address = null;
        for (int i = 0; i < 50 && address == null; i++) {
            idle();
            address = ViewFinder.shownDialogWith("Amy");
        }
        assertNotNull("no address to confirm", address);
        assertNotNull(ViewFinder.shownWithText(address.getWindow().getDecorView(), "Confirm delivery"));
        ViewFinder.tap(address.getWindow().getDecorView(), awaitOnScreen(address.getWindow().getDecorView(), "Confirm").getText());
        String handed = awaitSent("PUT /social/services/rest/achievements/Order/Handle");
        assertTrue(handed, handed.contains("o1") && handed.contains("done"));
        awaitOnScreen(root, "Completed");
    }

    /**
     * On the phone: the home's prize opens the points and prizes; the Exchange records list the student's
     * order, whose Operate menu delivers it: the delivery dialog shows the student's name, mobile and address in reading
     * order above its OK, and OK hands the prize out (Completed).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneDeliversAnExchangedPrize() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER + ",\"userFunctionPermission\":{\"privateFeature\":true}}");
            signIn();
            loadProfile();
            reply(SHELF.substring(5), "{\"code\":0,\"mdses\":[]}");
            reply(MY_ORDERS, "{\"code\":0,\"orders\":[{\"orderId\":\"o1\",\"title\":\"Notebook\",\"orderStatus\":\"created\",\"points\":20,"
                    + "\"user\":{\"userId\":\"s1\",\"nickname\":\"Amy\",\"username\":\"amy01\",\"receiveMobile\":\"13900000000\",\"receiveAddress\":\"1 Main Street\"}}]}");
            // a teacher's records list the orders of the teacher's students
            // the home's prize module (MainPagePresenter.openPrize) opens the phone's points and prizes
            BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
            PrizeActivity.launch(home);
            Intent open = nextScreen(home);
            assertEquals(PrizePortActivity.class.getName(), open.getComponent().getClassName());
            PrizePortActivity prizes = Robolectric.buildActivity(PrizePortActivity.class, open).setup().get();
            View root = prizes.getWindow().getDecorView();
            awaitSent(SHELF);
            awaitLoaded();
            ViewFinder.tap(root, awaitOnScreen(root, "Exchange records").getText());
            lastPageAfterFirst(MY_ORDERS, "{\"code\":0,\"orders\":[]}");
            awaitOnScreen(root, "Notebook");

            // Operate opens the order's menu; Deliver asks to confirm the student's address
            ViewFinder.tap(root, awaitOnScreen(root, "Operate").getText());
            idle();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ViewFinder.tapRow(ViewFinder.shownWithText(menu, "Deliver"));
            Dialog address = null;
            for (int i = 0; i < 50 && address == null; i++) {
                idle();
                address = ViewFinder.shownDialogWith("Confirm delivery");
            }
            assertNotNull("Deliver showed no address to confirm", address);
            View dialog = address.getWindow().getDecorView();
            // the name, mobile and address read from the top down, OK below them
            View[] order = {awaitOnScreen(dialog, "Amy"), awaitOnScreen(dialog, "13900000000"), awaitOnScreen(dialog, "1 Main Street"), awaitOnScreen(dialog, "OK")};
            for (int i = 1; i < order.length; i++) {
                int[] above = new int[2], below = new int[2];
                order[i - 1].getLocationInWindow(above);
                order[i].getLocationInWindow(below);
                assertTrue(ViewFinder.texts(dialog), above[1] < below[1]);
            }
            ViewFinder.tap(dialog, "OK");
            String handed = awaitSent("PUT /social/services/rest/achievements/Order/Handle");
            assertTrue(handed, handed.contains("o1") && handed.contains("done"));
            awaitOnScreen(root, "Completed");
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
