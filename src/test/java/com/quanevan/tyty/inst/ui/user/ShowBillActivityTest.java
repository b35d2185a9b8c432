package com.quanevan.tyty.inst.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** J110: the institution's bills are listed with their amount, and unpaid and paid told apart. */
public class ShowBillActivityTest extends JobTest {
    @Test
    public void listsBillsWithTheirState() throws Exception {
        signIn();
        reply("index.php", "{\"code\":0,\"billDetail\":[{\"start_date\":\"2026-11-01\",\"end_date\":\"2026-11-30\",\"money\":\"120\",\"status\":0},"
                + "{\"start_date\":\"2026-10-01\",\"end_date\":\"2026-10-31\",\"money\":\"95.5\",\"status\":1,\"pay_date\":\"2026-11-02\"}]}");
        Activity bills = Robolectric.buildActivity(ShowBillActivity.class).setup().get();
        String sent = awaitSent("POST /index.php g=Api&m=Bill&a=billList");
        assertTrue(sent, sent.contains("token-1"));

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            idle();
            ListView list = ViewFinder.filledList(bills.getWindow().getDecorView(), ListView.class);
            ListAdapter adapter = list == null ? null : list.getAdapter();
            for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
                View row = adapter.getView(p, null, list);
                if (row != null && row.getTag() != null) rows.add(ViewFinder.texts(row));
            }
        }
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("2026-11-01") && rows.get(0).contains("￥ 120")
                && rows.get(0).contains("Unpaid"));
        assertTrue(rows.get(1), rows.get(1).contains("￥ 95.5") && rows.get(1).contains("Paid")
                && rows.get(1).contains("2026-11-02"));
    }
}
