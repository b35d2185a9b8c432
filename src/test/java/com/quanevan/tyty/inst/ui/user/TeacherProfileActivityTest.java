package com.quanevan.tyty.inst.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** My profile's personal info shows my nickname; changing it sends the trimmed name, and the profile and the row keep it. */
public class TeacherProfileActivityTest extends JobTest {

    @Test
    public void nicknameIsShownAndChanged() throws Exception {
        signIn();
        // a guest account: its personal info is the nickname, which it may change
        AppBootstrap.userSession.profile.registerType = eRegisterType.Guest;
        TeacherProfileActivity profile = Robolectric.buildActivity(TeacherProfileActivity.class).setup().get();
        View root = profile.getWindow().getDecorView();
        // the personal info list's nickname row (the header beside it shows the nickname too)
        View list = profile.findViewById(R.id.baseinfo_listview);
        for (int i = 0; i < 50 && list == null; i++, list = profile.findViewById(R.id.baseinfo_listview)) idle();
        ViewFinder.tap(awaitOnScreen(list, "Tester"), "Tester");
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_edit)).setText(" Teacher Li ");
        input.findViewById(R.id.dialog_input_accept).performClick();

        String sent = awaitSent("PUT /user/services/rest/user/Profile");
        assertTrue(sent, sent.contains("key=nickname&value=Teacher Li"));
        awaitOnScreen(root, "Teacher Li");
        assertEquals("Teacher Li", AppBootstrap.userSession.profile.nickname);
    }
}
