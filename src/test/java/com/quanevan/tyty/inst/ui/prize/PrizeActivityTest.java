package com.quanevan.tyty.inst.ui.prize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevan.tyty.common.activity.CustomSplashActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.Columns;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainNoveltyActivity;
import com.quanevan.tyty.inst.activity.main.MainPersonalizeActivity;
import com.quanevan.tyty.inst.ui.prize.admin.EditPrizeActivity;
import com.quanevan.tyty.qpinst.ui.prize.PrizePortActivity;
import com.quanevan.tyty.qpinst.ui.prize.admin.EditPrizePortActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The prize shelf (the home's prize module) shows my points and the shelved prizes; picking one in stock opens its exchange, which orders it, and my exchange records list the order; the dress-up tab shows the items to exchange. */
public class PrizeActivityTest extends JobTest {
    private static final String SHELF = "GET /social/services/rest/achievements/Mdses";
    private static final String ORDERS = "GET /social/services/rest/achievements/Orders/Mine";

    @Test
    public void showsPointsAndShelfAndOpensExchange() throws Exception {
        PrizeActivity prizes = openPrizesFromHome(120, 45);
        View root = prizes.getWindow().getDecorView();
        // the screen's own shelf request (which tab it opens on) and then the list's first page are asked for on other
        // threads; the list asks for its next page as soon as its first is in, so the last request may already be that one
        for (int i = 0; i < 300 && requests(SHELF) < 2; i++) idle();
        // the shelf has no further page
        reply(SHELF.substring(5), "{\"code\":0,\"mdses\":[]}");
        TextView prize = awaitOnScreen(root, "Notebook");
        // the tabs: the prizes listed, and my exchange orders
        awaitOnScreen(root, "Listed prizes");
        awaitOnScreen(root, "Exchange records");
        // the prize's cell (the container that the page hides for an empty slot) holds its title, its price (none
        // given: "--") with the Points word, and its button, where the user sees them
        View cell = prizes.findViewById(R.id.prize_layout);
        assertTrue(ViewFinder.onScreen(cell));
        assertNotNull(ViewFinder.onScreenWithText(cell, "Notebook"));
        assertNotNull(ViewFinder.onScreenWithText(cell, "--"));
        assertNotNull(ViewFinder.onScreenWithText(cell, "Points"));
        assertTrue(ViewFinder.onScreen(cell.findViewById(R.id.prize_action_btn)));
        // my points: the total, and what is left to spend (120 - 45)
        assertEquals("Cumulative points:120", ((TextView) prizes.findViewById(R.id.history_points_tv)).getText().toString());
        assertEquals("Redeemable points:75", ((TextView) prizes.findViewById(R.id.use_points_tv)).getText().toString());

        ViewFinder.tapRow(prize);
        EditPrizeActivity edit = openExchange(prizes);
        View exchangeScreen = edit.getWindow().getDecorView();
        // a user redeeming sees no stock to edit
        assertFalse("the stock shows to a user redeeming", ViewFinder.onScreen(edit.findViewById(R.id.edit_prize_stock_et)));
        awaitOnScreen(exchangeScreen, "Redeem now").performClick();
        Dialog confirm = null;
        for (int i = 0; i < 20 && confirm == null; i++) {
            idle();
            confirm = ViewFinder.shownDialogWith("\u786e\u5b9a");
        }
        assertNotNull("no confirmation asked", confirm);
        ViewFinder.tap(confirm.getWindow().getDecorView(), "\u786e\u5b9a");
        String order = awaitSent("POST /social/services/rest/achievements/Order");
        assertTrue(order, order.contains("\"mdseId\":\"m1\"") && order.contains("\"quantity\":1") && order.contains("\"orderStatus\":\"created\""));

        // back on the prize screen, its first load long in (the shelf on screen above: that load picks the shelf's tab),
        // my points left are less the prize's 20 once the order's reply is in, and my exchange records list the order, each cell under its column's heading
        awaitLoaded();
        awaitOnScreen(prizes.findViewById(R.id.use_points_tv), "Redeemable points:55");
        reply(ORDERS.substring(5), "{\"code\":0,\"orders\":[{\"orderId\":\"o1\",\"title\":\"Notebook\",\"points\":20,\"orderStatus\":\"created\",\"requestDate\":\"2026-12-17 10:00:00\"}]}");
        ViewFinder.tap(root, "Exchange records");
        awaitSent(ORDERS);
        lastPageAfterFirst(ORDERS.substring(5), "{\"code\":0,\"orders\":[]}");
        TextView state = awaitOnScreen(root, "Not completed");
        View row = state;
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        View page = row;
        while (page.findViewById(R.id.header_ablist) == null) page = (View) page.getParent();
        View header = page.findViewById(R.id.header_ablist);
        assertUnder(ViewFinder.onScreenWithText(header, "Prize"), ViewFinder.onScreenWithText(row, "Notebook"));
        assertUnder((View) ViewFinder.onScreenWithText(header, "Status").getParent(), state);
    }

    /**
     * On the phone: the phone's home (which loads my points) opens the prizes as its prize module does
     * (MainPagePresenter.openPrize, PrizeActivity.launch): the phone's points and prizes show my points above the prizes;
     * a finger on a prize opens its exchange, whose Redeem now orders it, and my points left drop by its price; a finger
     * on Points records lists the points I was given, my points above them.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneShowsPointsOrdersAPrizeAndListsPointRecords() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            // the school's rates turn stars, flowers and thumbs into points
            reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"hasStore\":true,"
                    + "\"rateStar\":2,\"rateFlower\":5,\"rateThumb\":10,\"instExtendConfig\":{}}}");
            signIn();
            reply("social/services/rest/achievements/u1", "{\"code\":0,\"totalPoints\":120,\"consumedPoints\":45}");
            reply(SHELF.substring(5), "{\"code\":0,\"mdses\":[{\"id\":\"m1\",\"title\":\"Notebook\",\"invt\":{\"quantity\":3}}]}");
            reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":1,\"message\":\"no template in use\"}");
            reply("template/inst/app/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"id\":\"t3\",\"instName\":\"School\",\"areas\":[{\"areaId\":1,"
                    + "\"areaType\":\"mySchool\",\"middleArea\":true,\"subassemblys\":[{\"id\":\"m1\",\"moduleActionType\":\"prize\","
                    + "\"sourceType\":\"system\",\"itemTitle\":\"Prizes\"}]}]}}");
            Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
            MainNoveltyActivity main = Robolectric.buildActivity(MainNoveltyActivity.class, toMain).setup().get();
            awaitSent("GET /social/services/rest/achievements/u1");
            awaitOnScreen(main.getWindow().getDecorView(), "School");
            PrizeActivity.launch(main);
            Intent open = nextScreen(main);
            assertEquals(PrizePortActivity.class.getName(), open.getComponent().getClassName());
            PrizePortActivity prizes = Robolectric.buildActivity(PrizePortActivity.class, open).setup().get();
            View root = prizes.getWindow().getDecorView();
            // the shelf has no further page
            lastPageAfterFirst(SHELF.substring(5), "{\"code\":0,\"mdses\":[]}");
            TextView prize = awaitOnScreen(root, "Notebook");
            // my points: the total, and what is left to spend (120 - 45)
            awaitOnScreen(root, "Cumulative points:120");
            awaitOnScreen(root, "Redeemable points:75");

            // a finger on the prize opens its exchange; Redeem now orders it
            fingerTap(prizes, prize);
            Intent exchange = nextScreen(prizes);
            assertEquals(EditPrizePortActivity.class.getName(), exchange.getComponent().getClassName());
            reply("social/services/rest/achievements/Mdse/m1", "{\"code\":0,\"data\":{\"id\":\"m1\",\"title\":\"Notebook\",\"invt\":{\"quantity\":3},\"sku\":{\"points\":20}}}");
            EditPrizePortActivity edit = Robolectric.buildActivity(EditPrizePortActivity.class, exchange).setup().get();
            View exchangeScreen = edit.getWindow().getDecorView();
            awaitSent("GET /social/services/rest/achievements/Mdse/m1");
            awaitOnScreen(exchangeScreen, "20");
            fingerTap(edit, awaitOnScreen(exchangeScreen, "Redeem now"));
            String order = awaitSent("POST /social/services/rest/achievements/Order");
            assertTrue(order, order.contains("\"mdseId\":\"m1\"") && order.contains("\"quantity\":1") && order.contains("\"orderStatus\":\"created\""));
            // back on the prizes, my points left are less the prize's 20 once the order's reply is in
            awaitOnScreen(root, "Redeemable points:55");

            // a finger on Points records: the points I was given, below my points
            TextView record = showsPointRecordOnOneRow(prizes, root);
            TextView left = awaitOnScreen(root, "Redeemable points:55");
            int[] panel = new int[2], row = new int[2];
            left.getLocationInWindow(panel);
            record.getLocationInWindow(row);
            assertTrue("my points do not stand above the record", panel[1] < row[1]);
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /**
     * A finger on Points records lists the points I was given; the record (found below the stars, flowers and medals
     * turned into points, which head the list) reads as one row: its texts side by side, left to right, each under its
     * heading.
     */
    private TextView showsPointRecordOnOneRow(Activity prizes, View root) throws Exception {
        reply("social/services/rest/achievements/Student/u1/Points", "{\"code\":0,\"achieve\":{\"star\":8,\"flower\":10,\"thumb\":30}}");
        reply("social/services/rest/achievements/Point/Records/u1/plus", "{\"code\":0,\"pointRecordList\":[{\"points\":\"5\","
                + "\"pathWay\":\"Homework reviewed\",\"recordDate\":\"2026-12-17 10:00\",\"remark\":\"Good work\"}]}");
        fingerTap(prizes, awaitOnScreen(root, "Points records"));
        // the records are asked for once my stars, flowers and medals are in; they have no further page
        awaitSent("GET /social/services/rest/achievements/Point/Records/u1/plus ");
        reply("social/services/rest/achievements/Point/Records/u1/plus", "{\"code\":0,\"pointRecordList\":[]}");
        View list = awaitOnScreen(root, "Stars so far: 8");
        while (!(list instanceof AdapterView)) list = (View) list.getParent();
        for (int i = 0; i < 10 && ViewFinder.onScreenWithText(root, "Homework reviewed") == null; i++) swipeUp(prizes, list);
        TextView record = awaitOnScreen(root, "Homework reviewed");
        TextView[] cells = {awaitOnScreen(root, "+5"), record, awaitOnScreen(root, "2026-12-17 10:00"), awaitOnScreen(root, "Good work")};
        String[] headings = {"Points change", "Source", "Time", "Remark"};
        int[] at = new int[2], before = new int[2];
        for (int i = 0; i < cells.length; i++) {
            Columns.assertUnder(awaitOnScreen(root, headings[i]), cells[i]);
            cells[i].getLocationInWindow(at);
            if (i > 0) {
                assertEquals(headings[i] + " is not on the record's row", before[1], at[1]);
                assertTrue(headings[i] + " does not stand right of " + headings[i - 1], at[0] > before[0]);
            }
            before = at.clone();
        }
        return record;
    }

    /**
     * A finger's short swipe up a list the user sees, about a row's height, held still before it lifts: the list scrolls
     * to the rows below without a fling, and at its end it is not pulled far enough to load again.
     */
    private static void swipeUp(Activity screen, View list) throws InterruptedException {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float from = at[1] + list.getHeight() * 0.7f;
        float to = at[1] + list.getHeight() * 0.55f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }

    /**
     * On the tablet: the prizes opened from the home's prize module; a finger on Points records lists the points I
     * was given, each record on one row, its texts under their headings.
     */
    @Test
    public void tabletListsPointRecordsOnOneRow() throws Exception {
        PrizeActivity prizes = openPrizesFromHome(120, 45);
        View root = prizes.getWindow().getDecorView();
        // the screen's own shelf request and the list's first page; the shelf has no further page, and its load is over
        // before the user taps on
        for (int i = 0; i < 300 && requests(SHELF) < 2; i++) idle();
        reply(SHELF.substring(5), "{\"code\":0,\"mdses\":[]}");
        awaitOnScreen(root, "Notebook");
        awaitLoaded();
        showsPointRecordOnOneRow(prizes, root);
    }

    /** With fewer points left than the prize's price (30 - 20 < 20), redeeming it is refused and no order is sent. */
    @Test
    public void tooFewPointsRefuseThePrize() throws Exception {
        PrizeActivity prizes = openPrizesFromHome(30, 20);
        View root = prizes.getWindow().getDecorView();
        for (int i = 0; i < 300 && requests(SHELF) < 2; i++) idle();
        reply(SHELF.substring(5), "{\"code\":0,\"mdses\":[]}");
        TextView prize = awaitOnScreen(root, "Notebook");
        assertEquals("Redeemable points:10", ((TextView) prizes.findViewById(R.id.use_points_tv)).getText().toString());
        ViewFinder.tapRow(prize);
        View exchangeScreen = openExchange(prizes).getWindow().getDecorView();
        awaitOnScreen(exchangeScreen, "Redeem now").performClick();
        idle();
        assertEquals("Not enough points", ShadowToast.getTextOfLatestToast());
        assertNull("a confirmation was asked", ViewFinder.shownDialogWith("\u786e\u5b9a"));
        assertEquals(0, requests("POST /social/services/rest/achievements/Order"));
    }

    /**
     * Opens the prize screen as the home's prize module does, for a user whose achievements (loaded by the home) give
     * these points; the shelf holds the Notebook. The school has its prize store turned on, and its rates turn stars,
     * flowers and thumbs into points.
     */
    private PrizeActivity openPrizesFromHome(int total, int consumed) throws Exception {
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"hasStore\":true,"
                + "\"rateStar\":2,\"rateFlower\":5,\"rateThumb\":10,\"instExtendConfig\":{}}}");
        reply("social/services/rest/achievements/u1", "{\"code\":0,\"totalPoints\":" + total + ",\"consumedPoints\":" + consumed + "}");
        reply(SHELF.substring(5), "{\"code\":0,\"mdses\":[{\"id\":\"m1\",\"title\":\"Notebook\",\"invt\":{\"quantity\":3}}]}");
        MainPersonalizeActivity main = openHomeWith("prize", "Prizes", "");
        Intent toPrizes = nextScreen(main);
        assertEquals(PrizeActivity.class.getName(), toPrizes.getComponent().getClassName());
        return Robolectric.buildActivity(PrizeActivity.class, toPrizes).setup().get();
    }

    /** The Notebook's exchange screen, opened from the prize screen, with the prize loaded and its price (20) shown. */
    private EditPrizeActivity openExchange(PrizeActivity prizes) throws Exception {
        Intent exchange = nextScreen(prizes);
        assertEquals(EditPrizeActivity.class.getName(), exchange.getComponent().getClassName());
        assertEquals("exchange", exchange.getStringExtra("status"));
        assertEquals("m1", exchange.getStringExtra("mdse"));
        reply("social/services/rest/achievements/Mdse/m1", "{\"code\":0,\"data\":{\"id\":\"m1\",\"title\":\"Notebook\",\"invt\":{\"quantity\":3},\"sku\":{\"points\":20}}}");
        EditPrizeActivity edit = Robolectric.buildActivity(EditPrizeActivity.class, exchange).setup().get();
        View exchangeScreen = edit.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/achievements/Mdse/m1");
        // the reply is handled after it comes in: the prize is there to redeem once the user sees it with its price
        awaitOnScreen(exchangeScreen, "Notebook");
        awaitOnScreen(exchangeScreen, "20");
        return edit;
    }

    /** The cell stands within its heading's column, from left to right. */
    private static void assertUnder(View heading, View cell) {
        assertNotNull(heading);
        assertNotNull(cell);
        int[] h = new int[2];
        int[] c = new int[2];
        heading.getLocationOnScreen(h);
        cell.getLocationOnScreen(c);
        assertTrue("cell " + c[0] + ".." + (c[0] + cell.getWidth()) + " is not under its heading " + h[0] + ".." + (h[0] + heading.getWidth()),
                c[0] >= h[0] && c[0] + cell.getWidth() <= h[0] + heading.getWidth());
    }

    @Test
    public void dressUpTabShowsTheItems() throws Exception {
        signIn();
        reply("mall/services/rest/mall/product/styles", "{\"code\":0,\"productStyles\":[{\"title\":\"Hats\",\"style\":\"hat\"}]}");
        reply("mall/services/rest/mall/products/1", "{\"code\":0,\"products\":[{\"productId\":\"p1\",\"title\":\"Red Hat\",\"point\":30}]}");
        PrizeActivity prizes = Robolectric.buildActivity(PrizeActivity.class).setup().get();
        View root = prizes.getWindow().getDecorView();
        ViewFinder.tap(root, "Dress-up");
        awaitSent("GET /mall/services/rest/mall/products/1");
        // the items have no further page
        reply("mall/services/rest/mall/products/1", "{\"code\":0,\"products\":[]}");
        // the styles above the grid, and the item with its price and exchange button
        awaitOnScreen(root, "Hats");
        awaitOnScreen(root, "Red Hat");
        awaitOnScreen(root, "30");
    }
}
