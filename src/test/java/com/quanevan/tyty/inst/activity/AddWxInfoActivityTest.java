package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The WeChat id typed for the profile is saved on the server and in the profile, shown, and reported to the caller. */
public class AddWxInfoActivityTest extends JobTest {

    @Test
    public void weChatIdIsSavedAndShown() throws Exception {
        signIn();
        ActivityController<AddWxInfoActivity> c = Robolectric.buildActivity(AddWxInfoActivity.class).setup();
        AddWxInfoActivity a = c.get();
        TextView id = a.findViewById(R.id.wx_usernmae_tv);
        id.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_input_edit)).setText("li_wx");
        d.findViewById(R.id.dialog_input_accept).performClick();

        String sent = awaitSent("PUT /user/services/rest/user/Profile");
        assertTrue(sent, sent.contains("wxUsername") && sent.contains("li_wx"));
        for (int i = 0; i < 50 && !"li_wx".equals(id.getText().toString()); i++) idle();
        assertEquals("li_wx", id.getText().toString());
        assertEquals("li_wx", AppBootstrap.userSession.profile.wxUsername);
        c.pause().stop().destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void refusedWeChatIdIsNotShown() throws Exception {
        reply("user/services/rest/user/Profile", "{\"code\":-1,\"message\":\"refused\"}");
        signIn();
        ActivityController<AddWxInfoActivity> c = Robolectric.buildActivity(AddWxInfoActivity.class).setup();
        AddWxInfoActivity a = c.get();
        TextView id = a.findViewById(R.id.wx_usernmae_tv);
        String before = id.getText().toString();
        id.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_input_edit)).setText("li_wx");
        d.findViewById(R.id.dialog_input_accept).performClick();

        awaitSent("PUT /user/services/rest/user/Profile");
        for (int i = 0; i < 50 && !"Could not save. Please try again".equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        // the server kept the old id: the screen shows it still and tells the caller nothing changed
        assertEquals(before, id.getText().toString());
        c.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
