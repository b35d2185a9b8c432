package com.quanevan.tyty.inst.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J032: my profile's personal info shows my nickname; changing it sends the trimmed name, and the profile and the row keep it. */
public class TeacherProfileActivityTest extends JobTest {

    @Test
    public void nicknameIsShownAndChanged() throws Exception {
        signIn();
        // a guest account: its personal info is the nickname, which it may change
        AppBootstrap.userSession.profile.registerType = eRegisterType.Guest;
        TeacherProfileActivity profile = Robolectric.buildActivity(TeacherProfileActivity.class).setup().get();
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || ViewFinder.inRows(list, "Tester") == null); i++) {
            idle();
            View info = profile.findViewById(R.id.baseinfo_listview);
            list = info == null ? null : ViewFinder.first(info, ListView.class);
        }
        View row = ViewFinder.inRows(list, "Tester");
        assertNotNull("my personal info shows no nickname", row);

        row.findViewById(R.id.user_info_item).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_edit)).setText(" Teacher Li ");
        input.findViewById(R.id.dialog_input_accept).performClick();

        String sent = awaitSent("PUT /user/services/rest/user/Profile");
        assertTrue(sent, sent.contains("key=nickname&value=Teacher Li"));
        for (int i = 0; i < 50 && ViewFinder.inRows(list, "Teacher Li") == null; i++) idle();
        assertEquals("Teacher Li", AppBootstrap.userSession.profile.nickname);
        assertNotNull("the nickname row shows the old name", ViewFinder.inRows(list, "Teacher Li"));
    }
}
