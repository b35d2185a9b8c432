package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.ui.cell.PeriodFormatUtil;

/** Growth footprint lists my works; deleting one asks and then deletes it, a work the teacher uploaded stays. */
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
        View root = screen.getWindow().getDecorView();
        tapDelete(awaitOnScreen(root, "My spring drawing"));
        idle();
        tapInDialogs("OK");
        String delete = awaitSent("DELETE /social/services/rest/agc/Content/Agc/op1 ");
        assertNotNull(delete);

        // a work the teacher uploaded can't be deleted here: a hint, no request
        tapDelete(awaitOnScreen(root, "Class photo"));
        idle();
        assertEquals("Works uploaded by teachers can't be deleted here", ShadowToast.getTextOfLatestToast());
        assertNull(sent("DELETE /social/services/rest/agc/Content/Agc/op2 "));
    }

    /** Taps the delete icon shown in the row of this shown title, as a finger does. */
    private static void tapDelete(View title) {
        View row = title;
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        View delete = ((PeriodFormatUtil) row.getTag()).deleteIcon;
        assertTrue("the delete icon is not on screen", ViewFinder.onScreen(delete));
        delete.performClick();
    }

    private static void tapInDialogs(String text) throws InterruptedException {
        Dialog dialog = ViewFinder.shownDialogWith(text);
        if (dialog == null) throw new AssertionError("no dialog with " + text);
        awaitOnScreen(dialog.getWindow().getDecorView(), text).performClick();
    }
}
