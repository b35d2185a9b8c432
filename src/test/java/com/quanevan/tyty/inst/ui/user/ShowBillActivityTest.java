package com.quanevan.tyty.inst.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The institution's bills are listed with their amount, and unpaid and paid told apart. */
public class ShowBillActivityTest extends JobTest {
    @Test
    public void listsBillsWithTheirState() throws Exception {
        signIn();
        reply("index.php", "{\"code\":0,\"billDetail\":[{\"start_date\":\"2026-11-01\",\"end_date\":\"2026-11-30\",\"money\":\"120\",\"status\":0},"
                + "{\"start_date\":\"2026-10-01\",\"end_date\":\"2026-10-31\",\"money\":\"95.5\",\"status\":1,\"pay_date\":\"2026-11-02\"}]}");
        Activity bills = Robolectric.buildActivity(ShowBillActivity.class).setup().get();
        String sent = awaitSent("POST /index.php g=Api&m=Bill&a=billList");
        assertTrue(sent, sent.contains("token-1"));

        // each bill is a row on screen: its dates, amount and state, then the payment date of a paid one
        View root = bills.getWindow().getDecorView();
        View unpaid = (View) awaitOnScreen(root, "￥ 120").getParent();
        View paid = (View) awaitOnScreen(root, "￥ 95.5").getParent();
        assertTrue(ViewFinder.texts(unpaid), ViewFinder.onScreenWithText(unpaid, "2026-11-01") != null
                && ViewFinder.onScreenWithText(unpaid, "Unpaid") != null);
        assertTrue(ViewFinder.texts(paid), ViewFinder.onScreenWithText(paid, "Paid") != null
                && ViewFinder.onScreenWithText(paid, "2026-11-02") != null);
        // and no bill more
        ViewGroup list = ViewFinder.first(root, ListView.class);
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ViewFinder.onScreen(list.getChildAt(i)) && ViewFinder.texts(list.getChildAt(i)).contains("￥")) shown++;
        }
        assertEquals(ViewFinder.texts(list), 2, shown);

        // Help tells how a bill is worked out, in the landscape confirm dialog, which its Got it closes
        ViewFinder.tap(root, "Help");
        Dialog help = ViewFinder.shownDialogWith("Got it");
        View panel = help.getWindow().getDecorView();
        awaitOnScreen(panel, "Tap the amount to see how the bill is worked out");
        ViewFinder.tap(awaitOnScreen(panel, "Got it"), "Got it");
        for (int i = 0; i < 20 && help.isShowing(); i++) idle();
        assertFalse("Got it left the help open", help.isShowing());
    }
}
