package com.quanevan.tyty.inst.ui.prize.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.select.user.UserList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J198: the teacher's chosen awarders are shown; the ones picked and deleted leave the list handed back. */
public class SelectedAwardersActivityTest extends JobTest {

    @Test
    public void deletesThePickedAwarders() throws Exception {
        signIn();
        SelectedAwardersActivity awarders = Robolectric.buildActivity(SelectedAwardersActivity.class, withUsers()).setup().get();
        View root = awarders.getWindow().getDecorView();
        TextView ann = awaitOnScreen(root, "Ann");
        awaitOnScreen(root, "Bob");

        // nothing picked: the delete button does nothing
        ViewFinder.tap(awarders.getWindow().getDecorView(), "Delete");
        assertFalse(awarders.isFinishing());

        ViewFinder.tapRow(ann);
        idle();
        ViewFinder.tap(awarders.getWindow().getDecorView(), "Delete");
        assertTrue(awarders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(awarders).getResultCode());
        UserList left = IntentUtils.getJsonExtraByClass(shadowOf(awarders).getResultIntent(), UserList.class);
        assertEquals(1, left.users.size());
        assertEquals("s2", left.users.get(0).userId);
    }

    private static Intent withUsers() {
        Intent intent = new Intent();
        intent.putExtra(UserList.class.getName(), "{\"users\":[{\"userId\":\"s1\",\"nickname\":\"Ann\"},{\"userId\":\"s2\",\"nickname\":\"Bob\"}]}");
        return intent;
    }
}
