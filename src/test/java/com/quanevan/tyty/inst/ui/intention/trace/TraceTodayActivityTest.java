package com.quanevan.tyty.inst.ui.intention.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import resource.SkinUtils;

/**
 * Today's follow-ups list the follow-ups done today; a quick filter from the menu asks for that set instead. The
 * follow-up manager, from the main menu, lists the follow-ups with their state under the lead column, an overdue one in red.
 */
public class TraceTodayActivityTest extends JobTest {
    private static final String TRACES = "GET /index.php g=enrollment&m=plan&a=getTraceList&page=1&pageSize=20&tabKey=all&quickSearch=";

    @Test
    public void filtersTodaysFollowUps() throws Exception {
        reply("index.php", "{\"code\":0,\"data\":{\"quickChosenList\":[{\"type\":\"overdue\",\"title\":\"Overdue\",\"count\":\"3\"}],"
                + "\"list\":[{\"id\":\"t1\",\"studentName\":\"Lia Lead\",\"content\":\"Call back\"}]}}");
        signIn();
        // the main menu's today's follow-ups (MainMenuPresenter)
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TraceTodayActivity.start(menu);
        TraceTodayActivity a = Robolectric.buildActivity(TraceTodayActivity.class, nextScreen(menu)).setup().get();
        awaitSent(TRACES + "todayfollowedUp");
        // the pages after the first are empty: a filter picked while a page loads is dropped
        reply("index.php", "{\"code\":0,\"data\":{\"quickChosenList\":[{\"type\":\"overdue\",\"title\":\"Overdue\",\"count\":\"3\"}],\"list\":[]}}");
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Lia Lead");
        awaitLoaded();

        ViewFinder.tap(root, "Today's follow-ups");
        idle();
        reply("index.php", "{\"code\":0,\"data\":{\"list\":[{\"id\":\"t2\",\"studentName\":\"Max Late\",\"content\":\"Visit\"}]}}");
        pick("Overdue(3)");
        awaitSent(TRACES + "overdue");
        reply("index.php", "{\"code\":0,\"data\":{\"list\":[]}}");
        // the list shows the overdue follow-ups in place of today's
        awaitOnScreen(root, "Max Late");
        for (int i = 0; i < 20 && ViewFinder.onScreenWithText(root, "Lia Lead") != null; i++) idle();
        assertNull("today's follow-up is still listed", ViewFinder.onScreenWithText(root, "Lia Lead"));
    }

    @Test
    public void followManagerListsFollowUps() throws Exception {
        reply("index.php", "{\"code\":0,\"data\":{\"quickChosenList\":[{\"type\":\"overdue\",\"title\":\"Overdue\",\"count\":\"3\"}],"
                + "\"list\":[{\"id\":\"t1\",\"studentName\":\"Lia Lead\",\"content\":\"Call back\",\"statusDescription\":\"Late 2 days\",\"traceStatus\":\"2\"}]}}");
        signIn();
        // the main menu's follow-up manager (MainMenuPresenter.openTraceManage)
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TraceManageActivity.start(menu);
        TraceManageActivity a = Robolectric.buildActivity(TraceManageActivity.class, nextScreen(menu)).setup().get();
        awaitSent("GET /index.php g=enrollment&m=plan&a=getTraceList");
        // the pages after the first are empty
        reply("index.php", "{\"code\":0,\"data\":{\"list\":[]}}");
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Lia Lead");
        // the status column: an overdue follow-up (state "2") reads in the warning red
        assertEquals(0xFFE53935, awaitOnScreen(root, "Late 2 days").getCurrentTextColor());
        awaitOnScreen(root, "Lead");
    }

    /**
     * The follow-up manager's Filter (in the More menu of its All tab) offers the follow-ups' states, levels, stages and
     * follow-up person; a state and a level ask for those follow-ups.
     */
    @Test
    public void followManagerFiltersByStateAndLevel() throws Exception {
        reply("index.php", "{\"code\":0,\"data\":{\"list\":[{\"id\":\"t1\",\"studentName\":\"Lia Lead\",\"content\":\"Call back\"}]}}");
        signIn();
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TraceManageActivity.start(menu);
        TraceManageActivity a = Robolectric.buildActivity(TraceManageActivity.class, nextScreen(menu)).setup().get();
        awaitSent("GET /index.php g=enrollment&m=plan&a=getTraceList");
        reply("index.php", "{\"code\":0,\"data\":{\"list\":[]}}");
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Lia Lead");
        awaitLoaded();

        // the first tap builds the More menu and hands the button to it; the next, a second later, opens it
        ViewFinder.tap(awaitOnScreen(root, "More"), "More");
        Thread.sleep(1100);
        ViewFinder.tap(awaitOnScreen(root, "More"), "More");
        idle();
        ViewFinder.tapRow(awaitOnScreen(latestPopup(), "Filter"));
        View filter = latestPopup();
        for (String choice : new String[]{"Not started", "Overdue", "Cancelled", "High", "Unknown", "Contact made",
                "Please select a follow-up person", "Start date", "Reset"}) {
            awaitOnScreen(filter, choice);
        }
        ViewFinder.tap(awaitOnScreen(filter, "Overdue"), "Overdue");
        ViewFinder.tap(awaitOnScreen(filter, "High"), "High");
        ViewFinder.tap(awaitOnScreen(filter, "Confirm"), "Confirm");
        String asked = awaitSent("GET /index.php g=enrollment&m=plan&a=getTraceList&page=1&pageSize=20&tabKey=all&traceStatus=2");
        assertTrue(asked, asked.contains("&level=3"));
    }

    /** A state tapped in the filter and left without Confirm is not asked for when the filter is opened again and confirmed. */
    @Test
    public void followManagerFilterDropsUnconfirmedState() throws Exception {
        reply("index.php", "{\"code\":0,\"data\":{\"list\":[{\"id\":\"t1\",\"studentName\":\"Lia Lead\",\"content\":\"Call back\"}]}}");
        signIn();
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TraceManageActivity.start(menu);
        TraceManageActivity a = Robolectric.buildActivity(TraceManageActivity.class, nextScreen(menu)).setup().get();
        awaitSent("GET /index.php g=enrollment&m=plan&a=getTraceList");
        reply("index.php", "{\"code\":0,\"data\":{\"list\":[]}}");
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Lia Lead");
        awaitLoaded();
        ViewFinder.tap(awaitOnScreen(root, "More"), "More");
        for (int open = 0; open < 2; open++) {
            Thread.sleep(1100);
            ViewFinder.tap(awaitOnScreen(root, "More"), "More");
            idle();
            ViewFinder.tapRow(awaitOnScreen(latestPopup(), "Filter"));
            if (open == 0) {
                ViewFinder.tap(awaitOnScreen(latestPopup(), "Overdue"), "Overdue");
                // the user taps outside the filter: nothing is confirmed
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
                idle();
            }
        }
        String list = "GET /index.php g=enrollment&m=plan&a=getTraceList&page=1";
        long before = requests(list);
        ViewFinder.tap(awaitOnScreen(latestPopup(), "Confirm"), "Confirm");
        for (int i = 0; i < 300 && requests(list) == before; i++) idle();
        String asked = sent(list);
        assertTrue(asked, requests(list) > before && !asked.contains("traceStatus=2"));
    }

    /** A follow-up whose delete the server refuses stays open in its details; the list is not told of a change. */
    @Test
    public void followManagerKeepsDetailsWhenDeleteFails() throws Exception {
        reply("index.php", "{\"code\":0,\"data\":{\"list\":[{\"id\":\"t1\",\"studentName\":\"Lia Lead\",\"content\":\"Call back\",\"traceStatus\":\"0\"}]}}");
        signIn();
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TraceManageActivity.start(menu);
        TraceManageActivity a = Robolectric.buildActivity(TraceManageActivity.class, nextScreen(menu)).setup().get();
        View root = a.getWindow().getDecorView();
        View row = awaitOnScreen(root, "Lia Lead");
        awaitLoaded();
        while (!(row.getTag() instanceof trace.TraceDetailViewHolder)) row = (View) row.getParent();
        View more = ((trace.TraceDetailViewHolder) row.getTag()).actionButton;
        assertTrue("the row's More is not on screen", ViewFinder.onScreen(more) && more.isEnabled());
        more.performClick();
        ViewFinder.tapRow(awaitOnScreen(latestPopup(), "View details"));
        android.widget.PopupWindow details = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        awaitSent("GET /index.php g=enrollment&m=plan&a=getInfo");
        reply("index.php", "{\"code\":1,\"message\":\"Not allowed\"}");
        View delete = details.getContentView().findViewById(R.id.iv_delete);
        assertTrue("the delete is not on screen", ViewFinder.onScreen(delete));
        delete.performClick();
        idle();
        ViewFinder.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        for (int i = 0; i < 300 && requests("POST /index.php g=enrollment&m=plan&a=delete") + requests("GET /index.php g=enrollment&m=plan&a=delete") == 0; i++) idle();
        for (int i = 0; i < 20; i++) idle();
        assertTrue("the details closed as if the follow-up were deleted", details.isShowing());
    }

    /** The follow-up manager's row More opens the row's menu; its Complete follow-up, filled in, sends the follow-up for the row's lead. */
    @Test
    public void followManagerCompletesFromRowMenu() throws Exception {
        // the list's reply, and the follow-up ways and stages that the manager's filter loads (same path)
        reply("index.php", "{\"code\":0,\"data\":{\"list\":[{\"id\":\"t1\",\"intendedStudentId\":\"s1\",\"studentName\":\"Lia Lead\","
                + "\"content\":\"Call back\",\"traceStatus\":\"0\",\"isRegular\":0}]},"
                + "\"traceWayList\":[{\"id\":\"2\",\"type\":\"phone\",\"title\":\"Phone call\"}],"
                + "\"stageList\":[{\"id\":\"1\",\"type\":\"intention\",\"title\":\"Interested\"}]}");
        signIn();
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // the main screen loads the follow-up ways and stages as it starts (MainActivity)
        com.quanevan.tyty.inst.ui.intention.CluePopUtil.getInstance().init(menu);
        awaitSent("GET /index.php g=enrollment&m=enum&a=getEnumList");
        TraceManageActivity.start(menu);
        TraceManageActivity a = Robolectric.buildActivity(TraceManageActivity.class, nextScreen(menu)).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Lia Lead");
        awaitLoaded();

        View row = awaitOnScreen(root, "Lia Lead");
        while (!(row.getTag() instanceof trace.TraceDetailViewHolder)) row = (View) row.getParent();
        View more = ((trace.TraceDetailViewHolder) row.getTag()).actionButton;
        assertTrue("the row's More is not on screen", ViewFinder.onScreen(more) && more.isEnabled());
        more.performClick();
        ViewFinder.tapRow(awaitOnScreen(latestPopup(), "Complete follow-up"));
        View editor = latestPopup();
        for (String[] pick : new String[][]{{"tv_trace_way", "Phone call"}, {"tv_trace_stage", "Interested"}}) {
            View field = editor.findViewById(a.getResources().getIdentifier(pick[0], "id", a.getPackageName()));
            assertTrue(pick[0] + " is not on screen", ViewFinder.onScreen(field));
            field.performClick();
            ViewFinder.tap(awaitOnScreen(latestPopup(), pick[1]), pick[1]);
            awaitOnScreen(editor, pick[1]);
        }
        ViewFinder.tap(awaitOnScreen(editor, "OK"), "OK");
        String sent = awaitSent("POST /index.php g=enrollment&m=plan&a=add");
        assertTrue(sent, sent.contains("\"intendedStudentId\":\"s1\"") && sent.contains("\"traceMode\":\"phone\"") && sent.contains("\"traceStage\":\"intention\""));
    }

    private static View latestPopup() throws InterruptedException {
        idle();
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks the item with this text in the menu the app showed last (Robolectric keeps the menu without a getter). */
    private static void pick(String item) throws Exception {
        View menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = ViewFinder.first(menu, ListView.class);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (ViewFinder.withText(items.getChildAt(i), item) != null) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("the menu has no item " + item);
    }
}
