package com.quanevan.tyty.inst.ui.intention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import app.galrodex.IntentionStudentHolder;
import resource.SkinUtils;

/** J070: a teacher's lead manager lists the teacher's own leads; a lead's menu opens its detail. */
public class ClueManageActivityTest extends JobTest {
    private static final String MINE = "GET /index.php g=enrollment&m=clue&a=getList&page=1&pageSize=20&searchType=mine";

    @Test
    public void opensALeadFromMyLeads() throws Exception {
        reply("index.php", "{\"code\":0,\"data\":{\"code\":0,\"list\":[{\"id\":42,\"studentName\":\"Lia Lead\",\"traceType\":2}]}}");
        signIn();
        ClueManageActivity a = Robolectric.buildActivity(ClueManageActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        awaitSent(MINE);
        assertNotNull(ViewFinder.withText(root, SkinUtils.getString(R.string.button_wdxs)));
        View row = null;
        for (int i = 0; i < 50 && (row = ViewFinder.shownRow(root, "Lia Lead")) == null; i++) idle();
        assertNotNull("the teacher's lead is not listed", row);

        ((IntentionStudentHolder) row.getTag()).actionButton.performClick();
        idle();
        pick(SkinUtils.getString(R.string.description_c_kan));
        Intent next = nextScreen(a);
        assertEquals(IntentionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42, ((SIntentionStudent) next.getSerializableExtra("intention_user_info")).id);
    }

    /** Picks the item with this text in the menu the app showed last (Robolectric keeps the menu without a getter). */
    private static void pick(String item) throws Exception {
        Field latest = ShadowApplication.class.getDeclaredField("latestPopupWindow");
        latest.setAccessible(true);
        View menu = ((PopupWindow) latest.get(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()))).getContentView();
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
