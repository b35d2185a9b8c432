package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J032: the profile editor shows each field in its row; a tap on the nickname's row edits it, and the new one is sent and shown. */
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
}
