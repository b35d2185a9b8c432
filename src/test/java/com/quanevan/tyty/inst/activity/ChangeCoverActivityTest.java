package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.UserConfig2;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.util.GsonUtils;

/** J036: the cover screen offers the teacher home's middle cards (first by index selected); going back to the default cover sends it cleared. */
public class ChangeCoverActivityTest extends JobTest {

    @Test
    public void offersTheMiddleCardsAndRestoresTheDefault() throws Exception {
        signIn();
        AppBootstrap.appRuntime.userInfo = GsonUtils.fromJson("{\"items\":["
                + "{\"id\":\"p2\",\"itemName\":\"Classes\",\"itemLocation\":\"middle\",\"pageType\":\"teacherPage\",\"index\":2,\"itemActionType\":\"classes\",\"itemCardPhoneUrl\":\"http://127.0.0.1:1/c.png\"},"
                + "{\"id\":\"p1\",\"itemName\":\"Moments\",\"itemLocation\":\"middle\",\"pageType\":\"teacherPage\",\"index\":1,\"itemActionType\":\"instMoment\",\"defaultCardId\":\"7\"},"
                + "{\"id\":\"p3\",\"itemName\":\"Banner\",\"itemLocation\":\"top\",\"pageType\":\"teacherPage\",\"index\":0}]}", UserConfig2.class);
        reply("appPages/updateItem", "{\"code\":0,\"pageModule\":{\"itemCardPhoneUrl\":\"\"}}");
        ChangeCoverActivity cover = Robolectric.buildActivity(ChangeCoverActivity.class).setup().get();
        idle();
        RecyclerView cards = cover.findViewById(R.id.selcet_recyc);
        awaitOnScreen(cards, "Moments");
        awaitOnScreen(cards, "Classes");
        assertNull("a top item is offered as a cover", ViewFinder.onScreenWithText(cards, "Banner"));

        cover.findViewById(R.id.use_old).performClick();
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        String put = awaitSent("PUT /appPages/updateItem");
        // the first card by index (Moments), its URLs and default ids cleared
        assertTrue(put, put.contains("\"id\":\"p1\"") && put.contains("\"itemLocation\":\"middle\"") && put.contains("\"defaultCardId\":\"\""));
        AppBootstrap.appRuntime.userInfo = null;
    }
}
