package com.quanevan.tyty.inst.ui.prize.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.prize.PrizeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** An institution's admin updates a shelved prize that has no cover picture. */
public class EditPrizeActivityTest extends JobTest {
    private static final String SHELF = "social/services/rest/achievements/Mdses";

    /** The admin taps the listed prize, changes its stock and confirms: the new stock is sent and the update is reported. */
    @Test
    public void updatesThePrizeWithNoCover() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin")
                + ",\"userFunctionPermission\":{\"privateFeature\":true}}");
        signIn();
        loadProfile();
        reply(SHELF, "{\"code\":0,\"mdses\":[{\"id\":\"m1\",\"title\":\"Notebook\",\"desc\":\"Lined pages\",\"invt\":{\"quantity\":3},\"sku\":{\"points\":20}}]}");
        PrizeActivity prizes = Robolectric.buildActivity(PrizeActivity.class).setup().get();
        View root = prizes.getWindow().getDecorView();
        // the screen's own shelf request (which tab it opens on) and the list's first page; the list has no further page
        for (int i = 0; i < 300 && requests("GET /" + SHELF) < 2; i++) idle();
        reply(SHELF, "{\"code\":0,\"mdses\":[]}");
        ViewFinder.tapRow(awaitOnScreen(root, "Notebook"));
        Intent open = nextScreen(prizes);
        assertEquals(EditPrizeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("update", open.getStringExtra("status"));
        // the prize as stored: no cover picture
        reply("social/services/rest/achievements/Mdse/m1", "{\"code\":0,\"data\":{\"id\":\"m1\",\"title\":\"Notebook\",\"desc\":\"Lined pages\","
                + "\"invt\":{\"quantity\":3},\"sku\":{\"points\":20}}}");
        EditPrizeActivity edit = Robolectric.buildActivity(EditPrizeActivity.class, open).setup().get();
        View screen = edit.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/achievements/Mdse/m1");
        awaitOnScreen(screen, "Lined pages");
        EditText stock = edit.findViewById(R.id.edit_prize_stock_et);
        assertTrue(ViewFinder.onScreen(stock));
        stock.setText("5");
        reply("social/services/rest/achievements/Mdse/Invt/m1", "{\"code\":0}");
        ViewFinder.tap(screen, "Confirm publish");
        String sent = awaitSent("PUT /social/services/rest/achievements/Mdse/Invt/m1");
        assertTrue(sent, sent.contains("\"quantity\":5"));
        for (int i = 0; i < 50 && !"Prize updated".equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals("Prize updated", ShadowToast.getTextOfLatestToast());
    }
}
