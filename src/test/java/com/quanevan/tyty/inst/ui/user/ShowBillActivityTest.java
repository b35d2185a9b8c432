package com.quanevan.tyty.inst.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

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
            ListView list = list(bills.getWindow().getDecorView());
            ListAdapter adapter = list == null ? null : list.getAdapter();
            for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
                View row = adapter.getView(p, null, list);
                if (row != null && row.getTag() != null) rows.add(texts(row));
            }
        }
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("2026-11-01") && rows.get(0).contains("￥ 120")
                && rows.get(0).contains(bills.getString(R.string.description_wzf)));
        assertTrue(rows.get(1), rows.get(1).contains("￥ 95.5") && rows.get(1).contains(bills.getString(R.string.description_yzf))
                && rows.get(1).contains("2026-11-02"));
    }

    private static ListView list(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView f = list(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
