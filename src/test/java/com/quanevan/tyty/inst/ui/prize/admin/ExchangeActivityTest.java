package com.quanevan.tyty.inst.ui.prize.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.quanevan.service.social.model.SMdse;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.quanevan.tyty.common.tools.AppUtils;

/** J197: the admin hands out a prize: the shelf lists it, and picking one in stock returns it (result 209). */
public class ExchangeActivityTest extends JobTest {
    private static final String SHELF = "GET /social/services/rest/achievements/Mdses";

    @Test
    public void picksAShelvedPrizeInStock() throws Exception {
        signIn();
        reply(SHELF.substring(5), "{\"code\":0,\"mdses\":[{\"id\":\"m1\",\"title\":\"Notebook\",\"invt\":{\"quantity\":3}},"
                + "{\"id\":\"m2\",\"title\":\"Pencil\",\"invt\":{\"quantity\":0}}]}");
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        View root = exchange.getWindow().getDecorView();
        for (int i = 0; i < 100 && !String.valueOf(sent(SHELF)).contains("ms=shelve"); i++) idle();
        reply(SHELF.substring(5), "{\"code\":0,\"mdses\":[]}");
        TextView notebook = awaitOnScreen(root, "Notebook");

        // a prize out of stock is not picked
        ViewFinder.tapRow(awaitOnScreen(root, "Pencil"));
        idle();
        assertTrue("a prize out of stock closed the screen", !exchange.isFinishing());

        ViewFinder.tapRow(notebook);
        for (int i = 0; i < 20 && !exchange.isFinishing(); i++) idle();
        assertTrue(exchange.isFinishing());
        // the pick closes the screen through onBackPressed; Android's goes on to the screen's finish(), which sets the
        // result, where Robolectric's (its shadow) only marks the screen finished: the test makes the call Android makes
        exchange.finish();
        assertEquals(209, shadowOf(exchange).getResultCode());
        assertEquals("m1", AppUtils.getJsonExtraByClass(shadowOf(exchange).getResultIntent(), SMdse.class).id);
    }
}
