package com.quanevan.tyty.qpinst.ui.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The assign screen's picked members: a member taken out of the list is gone from the list and from what goes back. */
public class CommonSelectedMembersActivityTest extends JobTest {

    /** Fails without the CommonSelectedMembersActivity mend: the picked list, as the member picker hands it back, has no per-class map, and taking a member out crashed. */
    @Test
    public void takesAMemberOut() throws Exception {
        signIn();
        List<SUser> users = new ArrayList<>();
        for (String[] u : new String[][]{{"s1", "Tom"}, {"s2", "Ann"}}) {
            SUser user = new SUser();
            user.userId = u[0];
            user.nickname = u[1];
            users.add(user);
        }
        // as the assign screen opens it with the members it holds (AssignTaskMainActivity.showUserSelector)
        BaseActivity assign = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CommonSelectedMembersActivity.start(assign.getActivityLauncher(), new UserGroupList(users), "9", (resultCode, data) -> { });
        Activity picked = Robolectric.buildActivity(CommonSelectedMembersActivity.class, nextScreen(assign)).setup().get();
        View root = picked.getWindow().getDecorView();
        awaitOnScreen(root, "Ann");
        View tom = awaitOnScreen(root, "Tom");
        while (!(tom.getParent() instanceof android.widget.AdapterView)) tom = (View) tom.getParent();
        View remove = tom.findViewById(R.id.cell_action);
        assertTrue("Tom's remove button is not on screen", ViewFinder.onScreen(remove));
        remove.performClick();
        for (int i = 0; i < 5; i++) idle();
        assertNull(ViewFinder.onScreenWithText(root, "Tom"));
        awaitOnScreen(root, "Ann");

        View confirm = picked.findViewById(R.id.btn_confirm);
        assertTrue("the confirm button is not on screen", ViewFinder.onScreen(confirm));
        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picked).getResultCode());
        UserGroupList back = IntentUtils.getJsonExtraByClass(shadowOf(picked).getResultIntent(), UserGroupList.class);
        assertEquals(1, back.users.size());
        assertEquals("s2", back.users.get(0).userId);
    }
}
