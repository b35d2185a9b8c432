package com.quanevan.tyty.common.activity.exchangeCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A locked book's exchange screen offers my unused code and activates the book with it. */
public class ExchangeCodeActivity_V2Test extends JobTest {
    @Test
    public void myCodeActivatesTheBook() throws Exception {
        signIn();
        reply("social/services/rest/activeCode/Mine/UnusedCodes", "{\"code\":0,\"paidBookType\":\"plainBook\",\"contentTitle\":\"Level A\",\"activeCodes\":[\"CODE-7\"]}");
        reply("social/services/rest/activeCode/Active", "{\"code\":0,\"activeBookIds\":[\"book-1\"]}");
        Paper paper = new Paper();
        paper.contentId = "book-1";
        paper.contentType = eContentType.EduBook;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeCodeActivity_V2.class).putExtra("paper", paper);
        ExchangeCodeActivity_V2 screen = Robolectric.buildActivity(ExchangeCodeActivity_V2.class, intent).setup().get();
        awaitSent("GET /social/services/rest/activeCode/Mine/UnusedCodes ");
        View root = screen.getWindow().getDecorView();
        // my unused code is in the field, and the exchange button beside it
        awaitOnScreen(root, "CODE-7");
        awaitOnScreen(root, "Exchange");

        ViewFinder.tap(root, "Exchange");
        idle();
        // the dialogs the user sees, each by its words: a screen an earlier test left open may show its own loading dialog
        Dialog confirm = ViewFinder.shownDialogWith("Activate with the code");
        assertTrue("the activation is not asked to be confirmed", confirm != null);
        tap(confirm, "OK");
        String activate = awaitSent("PUT /social/services/rest/activeCode/Active ");
        assertTrue(activate, activate.contains("CODE-7") && activate.contains("book-1"));
        Dialog done = null;
        for (int i = 0; i < 50 && (done = ViewFinder.shownDialogWith("Got it")) == null; i++) idle();
        assertTrue("the activation's result is not shown", done != null);
        tap(done, "Got it");
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    private static void tap(Dialog dialog, String text) {
        View button = ViewFinder.shownWithText(dialog.getWindow().getDecorView(), text);
        assertTrue("no button " + text + " in the dialog", button != null);
        button.performClick();
    }
}
