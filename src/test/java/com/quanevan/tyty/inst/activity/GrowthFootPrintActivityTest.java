package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.cell.PeriodFormatUtil;
import resource.SkinUtils;

/** J177: growth footprint lists my works; deleting one asks and then deletes it, a work the teacher uploaded stays. */
public class GrowthFootPrintActivityTest extends JobTest {
    @Test
    public void listsMyWorksAndDeletesOnlyMine() throws Exception {
        signIn();
        reply("social/services/rest/share/Opuses/u1", "{\"code\":0,\"opuses\":[{\"id\":\"op1\",\"contentType\":\"Agc\",\"title\":\"My spring drawing\","
                + "\"snapshotUrl\":\"\",\"date\":\"2026-12-10 10:00:00\",\"user\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}},"
                + "{\"id\":\"op2\",\"contentType\":\"Agc\",\"title\":\"Class photo\",\"snapshotUrl\":\"\",\"date\":\"2026-12-09 10:00:00\","
                + "\"newRecordType\":\"teacherUpload\",\"user\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}}]}");
        GrowthFootPrintActivity screen = Robolectric.buildActivity(GrowthFootPrintActivity.class).setup().get();
        awaitSent("GET /social/services/rest/share/Opuses/u1 ");
        ListView list = null;
        for (int i = 0; i < 50 && list == null; i++) {
            idle();
            list = filledList(screen.getWindow().getDecorView());
        }
        assertNotNull("the works list stays empty", list);
        View cell = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(cell), texts(cell).contains("My spring drawing"));
        ((PeriodFormatUtil) cell.getTag()).deleteIcon.performClick();
        idle();
        tapInDialogs(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_q_ding));
        String delete = awaitSent("DELETE /social/services/rest/agc/Content/Agc/op1 ");
        assertNotNull(delete);

        // a work the teacher uploaded can't be deleted here: a hint, no request
        View uploaded = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertTrue(texts(uploaded), texts(uploaded).contains("Class photo"));
        ((PeriodFormatUtil) uploaded.getTag()).deleteIcon.performClick();
        idle();
        assertEquals(SkinUtils.getString(com.quanevan.tyty.common.R.string.growth_footprint_delete_remind), ShadowToast.getTextOfLatestToast());
        assertNull(sent("DELETE /social/services/rest/agc/Content/Agc/op2 "));
    }

    private static void tapInDialogs(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View button = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            if (button != null) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no dialog with " + text);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ListView filledList(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null
                && ((ListView) v).getAdapter().getCount() > ((ListView) v).getHeaderViewsCount() + ((ListView) v).getFooterViewsCount()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = filledList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
