package com.quanevan.tyty.qpinst.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.common.model.eValidityType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Renewing a user's account by one month counts from the end of the validity the user has, and hands the new date back;
 * each choice and button has its word.
 */
public class SelectValidDateActivity_VTest extends JobTest {

    @Test
    public void renewsAValidityByOneMonth() throws Exception {
        signIn();
        SUser user = new SUser();
        user.userId = "s1";
        user.isvalidate = true;
        user.endDate = "2030-01-10";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectValidDateActivity_V.class);
        AppUtils.putJsonExtra(intent, user);
        SelectValidDateActivity_V a = Robolectric.buildActivity(SelectValidDateActivity_V.class, intent).setup().get();
        RadioButton oneMonth = a.findViewById(R.id.one_month_radio);
        assertEquals("Extend by 1 month", oneMonth.getText().toString());
        // each choice and control reads its word on screen; Back and OK share the top row, above the choices
        View root = a.getWindow().getDecorView();
        for (String word : new String[]{"Back", "OK", "No expiry", "Extend by 1 month", "Custom", "Select date"}) awaitOnScreen(root, word);
        int[] ok = new int[2];
        int[] back = new int[2];
        int[] noExpiry = new int[2];
        awaitOnScreen(root, "OK").getLocationInWindow(ok);
        awaitOnScreen(root, "Back").getLocationInWindow(back);
        awaitOnScreen(root, "No expiry").getLocationInWindow(noExpiry);
        assertTrue("Back and OK are not in one row above the choices", back[0] < ok[0] && ok[1] < noExpiry[1] && back[1] < noExpiry[1]);

        // a custom validity needs its date picked first
        ((RadioButton) a.findViewById(R.id.custom_radio)).setChecked(true);
        ViewFinder.tap(awaitOnScreen(a.getWindow().getDecorView(), "OK"), "OK");
        assertEquals("Select a time first", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        oneMonth.setChecked(true);
        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        SelectValidDateActivity_V.ValidityResult result = AppUtils.getJsonExtraByClass(shadowOf(a).getResultIntent(), SelectValidDateActivity_V.ValidityResult.class);
        assertEquals(eValidityType.oneMonth, result.validityType);
        assertEquals("2030-02-10", result.validityDate);
    }
}
