package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The profile editor shows each field in its row; a tap on the nickname's row edits it, and the new one is sent and shown. */
public class StuPersonalEditorInfoActivityTest extends JobTest {

    @Test
    public void nicknameRowEditsTheNickname() throws Exception {
        signIn();
        // as MyProfilePage's editor button starts it (launchForResult's intent)
        StuPersonalEditorInfoActivity a = Robolectric.buildActivity(StuPersonalEditorInfoActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        awaitOnScreen(root, "Tester");
        assertTrue(ViewFinder.texts(root), ViewFinder.onScreenWithText(root, "Birthday") != null);

        ViewFinder.tap(root, awaitOnScreen(root, "Nickname").getText());
        Dialog dialog = ViewFinder.shownDialogWith("Tester");
        assertNotNull("the nickname row opens no editor", dialog);
        View dialogRoot = dialog.getWindow().getDecorView();
        ViewFinder.tap(dialogRoot, "Tester");
        ViewFinder.first(dialogRoot, EditText.class).setText("Neo");
        ViewFinder.tap(dialogRoot, "Save");
        String put = awaitSent("PUT /user/services/rest/user/UserProfile");
        assertTrue(put, put.contains("nickname") && put.contains("Neo"));
        awaitOnScreen(root, "Neo");
    }

    /** A home address whose street has a dash opens whole in its editor, and saving it unchanged sends it whole. */
    @Test
    public void homeAddressWithADashInTheStreetIsKept() throws Exception {
        String home = "Guangdong-Shenzhen-Nanshan-Lane3-12";
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("}", ",\"homeAddress\":\"" + home + "\"}") + "}");
        signIn();
        loadProfile();
        StuPersonalEditorInfoActivity a = Robolectric.buildActivity(StuPersonalEditorInfoActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        ViewFinder.tap(root, awaitOnScreen(root, home).getText());
        Dialog dialog = ViewFinder.shownDialogWith("Guangdong-Shenzhen-Nanshan");
        assertNotNull("the home address row opens no editor", dialog);
        assertEquals("Lane3-12", ((EditText) dialog.findViewById(R.id.etDetailAddress)).getText().toString());
        dialog.findViewById(R.id.dialog_save_info_btn).performClick();
        String put = awaitSent("PUT /user/services/rest/user/UserProfile");
        assertTrue(put, put.contains("homeAddress") && put.contains(home));
    }
}
