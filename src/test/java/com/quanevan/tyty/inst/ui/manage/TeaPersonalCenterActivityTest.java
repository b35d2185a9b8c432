package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** My profile's header shows my nickname; its edit entry opens my info, where the nickname is changed and shown. */
public class TeaPersonalCenterActivityTest extends JobTest {
    @Test
    public void nicknameEditedFromTheHeader() throws Exception {
        signIn();
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TeaPersonalCenterActivity.start(home, false);
        TeaPersonalCenterActivity center = Robolectric.buildActivity(TeaPersonalCenterActivity.class, nextScreen(home)).setup().get();
        View root = center.getWindow().getDecorView();
        // the header is inflated off the main thread once the page opens
        View header = center.findViewById(R.id.user_info_edit_parent);
        for (int i = 0; i < 50 && !ViewFinder.onScreen(header); i++, header = center.findViewById(R.id.user_info_edit_parent)) idle();
        assertTrue("the profile's header is not on screen", ViewFinder.onScreen(header));
        awaitOnScreen(header, "Tester");
        header.performClick();

        Dialog info = ShadowDialog.getLatestDialog();
        tapShown(info.findViewById(R.id.user_info_nickname_layout));
        EditText nickname = info.findViewById(R.id.edit_nickname);
        idle();
        assertTrue("the nickname field is not on screen", ViewFinder.onScreen(nickname));
        nickname.setText(" Teacher Li ");
        tapShown(info.findViewById(R.id.dialog_save_info_btn));
        String sent = awaitSent("PUT /user/services/rest/user/Profile");
        assertTrue(sent, sent.contains("key=nickname&value=Teacher Li"));
        for (int i = 0; i < 50 && !"Teacher Li".equals(AppBootstrap.userSession.profile.nickname); i++) idle();
        assertEquals("Teacher Li", AppBootstrap.userSession.profile.nickname);
        // the info closed with its close button, the header shows the new nickname
        tapShown(info.findViewById(R.id.dialog_top_right_cancel_btn));
        awaitOnScreen(header, "Teacher Li");
    }

    private static void tapShown(View v) throws InterruptedException {
        idle();
        assertTrue(v + " is not on screen", ViewFinder.onScreen(v));
        v.performClick();
    }
}
