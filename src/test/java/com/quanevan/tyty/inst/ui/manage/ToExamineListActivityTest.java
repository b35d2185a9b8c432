package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The applications to join are listed under their columns; an unchecked one is opened, a refused audit shows the server's message, and it is admitted as a teacher; the list reloads and reads it Approved. */
public class ToExamineListActivityTest extends JobTest {
    private static final String LIST = "GET /user/services/rest/user/ApprovalList ";

    @Test
    public void admitsAnApplicantWithARole() throws Exception {
        signIn();
        reply("user/services/rest/user/ApprovalList", "{\"code\":0,\"list\":["
                + "{\"auditId\":\"a1\",\"nickName\":\"Ann\",\"role\":\"groupMember\",\"auditStatus\":\"unChecked\",\"registerOrigin\":\"app\",\"applicationTime\":\"2026-12-01 10:00:00\"},"
                + "{\"auditId\":\"a2\",\"nickName\":\"Bob\",\"role\":\"groupMember\",\"auditStatus\":\"passed\",\"registerOrigin\":\"app\",\"applicationTime\":\"2026-12-01 11:00:00\"}]}");
        Activity list = Robolectric.buildActivity(ToExamineListActivity.class).setup().get();
        lastPageAfterFirst("user/services/rest/user/ApprovalList", "{\"code\":0,\"list\":[]}");
        View ann = null;
        for (int i = 0; i < 100 && ann == null; i++) {
            idle();
            ann = row(list.getWindow().getDecorView(), "Ann");
        }
        assertNotNull("the application from the reply is not listed", ann);
        View bob = row(list.getWindow().getDecorView(), "Bob");
        assertEquals("a decided application offers the audit", View.GONE, bob.findViewById(R.id.btn_audit).getVisibility());

        // the row's cells stand under the header's columns: the role under Type, the audit button under Status
        View root = list.getWindow().getDecorView();
        assertUnder(awaitOnScreen(root, "Type"), ann.findViewById(R.id.tv_applicant_role));
        TextView review = awaitOnScreen(ann, "Review");
        assertUnder(awaitOnScreen(root, "Status"), review);
        ViewFinder.tap(review, "Review");
        Intent next = nextScreen(list);
        assertEquals(ToExamineDetailsActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ToExamineDetailsActivity.class, next).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);

        // the server refuses the audit: its message is shown and the dialog stays for another try
        reply("user/services/rest/user/Audit/a1", "{\"code\":1,\"message\":\"Ann already belongs to another school\"}");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitSent("PUT /user/services/rest/user/Audit/a1 ");
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) idle();
        assertEquals("Ann already belongs to another school", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing() && !detail.isFinishing());

        reply("user/services/rest/user/Audit/a1", "{\"code\":0}");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && !detail.isFinishing(); i++) idle();
        String audit = sent("PUT /user/services/rest/user/Audit/a1 ");
        assertTrue(audit, audit.contains("auditStatus=passed") && audit.contains("role=groupTeacher"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // the list, told the audit is done, reloads: Ann's row reads Approved and no longer offers the review
        reply("user/services/rest/user/ApprovalList", "{\"code\":0,\"list\":["
                + "{\"auditId\":\"a1\",\"nickName\":\"Ann\",\"role\":\"groupTeacher\",\"auditStatus\":\"passed\",\"registerOrigin\":\"app\",\"applicationTime\":\"2026-12-01 10:00:00\"},"
                + "{\"auditId\":\"a2\",\"nickName\":\"Bob\",\"role\":\"groupMember\",\"auditStatus\":\"passed\",\"registerOrigin\":\"app\",\"applicationTime\":\"2026-12-01 11:00:00\"}]}");
        long asked = requests(LIST);
        shadowOf(list).receiveResult(next, Activity.RESULT_OK, null);
        // its first page asked for again, the pages after it are empty, as a server's last page is
        for (int i = 0; i < 100 && requests(LIST) == asked; i++) Thread.sleep(50);
        assertTrue(sent(LIST), sent(LIST).contains("&fromIndex=0&"));
        reply("user/services/rest/user/ApprovalList", "{\"code\":0,\"list\":[]}");
        TextView approved = null;
        for (int i = 0; i < 100 && approved == null; i++) {
            idle();
            ann = row(root, "Ann");
            approved = ann == null ? null : ViewFinder.onScreenWithText(ann, "Approved");
        }
        assertNotNull("Ann's row doesn't read Approved", approved);
        assertNull("an admitted application still offers the review", ViewFinder.onScreenWithText(ann, "Review"));
    }

    /** The cell stands in the column of the header's word: its middle is within the column's width on screen. */
    private static void assertUnder(View word, View cell) {
        View column = word;
        while (((View) column.getParent()).getId() != R.id.header_ablist) column = (View) column.getParent();
        int[] c = new int[2];
        int[] v = new int[2];
        column.getLocationInWindow(c);
        cell.getLocationInWindow(v);
        int middle = v[0] + cell.getWidth() / 2;
        assertTrue("the cell at " + middle + " is not under its column " + c[0] + ".." + (c[0] + column.getWidth()),
                ViewFinder.onScreen(cell) && middle >= c[0] && middle <= c[0] + column.getWidth());
    }

    /** The list's row (a child of the list view) that shows this name. */
    private static View row(View v, String name) {
        if (v instanceof ListView) {
            for (int i = 0; i < ((ListView) v).getChildCount(); i++) {
                TextView text = ((ListView) v).getChildAt(i).findViewById(R.id.tv_applicant_name);
                if (text != null && name.contentEquals(text.getText())) return ((ListView) v).getChildAt(i);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = row(((ViewGroup) v).getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }
}
