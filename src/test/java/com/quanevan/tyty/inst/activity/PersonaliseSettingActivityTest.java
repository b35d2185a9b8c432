package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The home style templates are listed; the one in use can't be applied again, another is applied once confirmed. */
public class PersonaliseSettingActivityTest extends JobTest {

    @Test
    public void pickedTemplateIsAppliedAfterConfirming() throws Exception {
        signIn();
        String pages = (AppGlobals.serviceUrls.AppPagesBaseUrl + "/").substring(AppGlobals.serviceUrls.BaseUrl.length());
        reply(pages + "template/inst/getTemplate", "{\"code\":0,\"templateList\":[{\"id\":\"t1\",\"templateType\":\"classic\",\"hasUsing\":true},"
                + "{\"id\":\"t2\",\"templateType\":\"bright\"}]}");
        PersonaliseSettingActivity a = Robolectric.buildActivity(PersonaliseSettingActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 100 && ViewFinder.withText(root, "bright") == null; i++) idle();
        assertFalse("Use shows before a template is picked", ViewFinder.onScreen(a.findViewById(R.id.button_use)));

        ViewFinder.tap(root, "classic");
        idle(); // the list redraws its rows
        assertTrue("the template in use can be applied", a.findViewById(R.id.button_use).getVisibility() != View.VISIBLE);
        ViewFinder.tap(root, "bright");
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_use).getVisibility());
        a.findViewById(R.id.button_use).performClick();
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        awaitSent("POST /" + pages + "template/inst/useTemplate/t2/bright");
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertTrue(a.isFinishing());
    }

    /** The header's Description explains the page in a dialog with Cancel and OK, and no other button. */
    @Test
    public void descriptionExplainsThePage() throws Exception {
        signIn();
        PersonaliseSettingActivity a = Robolectric.buildActivity(PersonaliseSettingActivity.class).setup().get();
        ViewFinder.tap(awaitOnScreen(a.getWindow().getDecorView(), "Description"), "Description");
        View dialog = ViewFinder.shownDialogWith("Choose the modules to show. Change them any time in Personalise.").getWindow().getDecorView();
        awaitOnScreen(dialog, "Choose the modules to show. Change them any time in Personalise.");
        awaitOnScreen(dialog, "Cancel");
        awaitOnScreen(dialog, "OK");
        assertNull(ViewFinder.onScreenWithText(dialog, "Common dialog left"));
        assertNull(ViewFinder.onScreenWithText(dialog, "Common dialog right"));
        ViewFinder.tap(dialog, "OK");
        idle();
        assertFalse(dialog.isShown());
    }
}
