package com.quanevan.tyty.qpinst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainPagePresenter;
import com.quanevan.tyty.qpinst.ui.organizationSchema.AddUserInfoActivityNew_H;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The main menu's user collection loads the institution's top department, shows the ways to add members with
 * the department's code from the server, and its form adds a member with the typed name and phone to that department.
 */
public class AddUserPortActivityTest extends JobTest {

    @Test
    public void addsAMemberFromTheMainMenu() throws Exception {
        signIn();
        // a new app run has no department loaded yet
        AppBootstrap.currentDepartment = null;
        reply("social/services/rest/department/getInstTopDept", "{\"code\":0,\"department\":{\"id\":\"7\",\"name\":\"Head Office\"}}");
        reply("social/services/rest/group/RegCode", "{\"code\":0,\"regCode\":{\"code\":\"K7Q2\"}}");
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainPagePresenter(menu).onMainItemAction(eMainItemActionType.add_user_collection, new ActionParameter.Builder().setTitle("Add users").build());
        awaitSent("GET /social/services/rest/department/getInstTopDept");
        Intent next = nextScreen(menu);
        assertEquals(AddUserPortActivity.class.getName(), next.getComponent().getClassName());

        AddUserPortActivity port = Robolectric.buildActivity(AddUserPortActivity.class, next).setup().get();
        String asked = awaitSent("POST /social/services/rest/group/RegCode");
        assertTrue(asked, asked.contains("\"7\""));
        awaitOnScreen(port.getWindow().getDecorView(), "K7Q2");
        // each way to add a member reads what it does
        for (String way : new String[] {"Phone number: add users directly, no sign-up needed", "Add by phone number", "Regenerate", "Copy link", "Share the app", "Share"}) {
            awaitOnScreen(port.getWindow().getDecorView(), way);
        }
        // self-registration is not open in this institution: its part is not shown
        assertNull(ViewFinder.onScreenWithText(port.getWindow().getDecorView(), "Self-registered: users join with the code below"));
        View add = port.findViewById(R.id.add_btn);
        assertTrue("the add button is not on screen", ViewFinder.onScreen(add));
        add.performClick();
        next = nextScreen(port);
        assertEquals(AddUserInfoActivityNew_H.class.getName(), next.getComponent().getClassName());

        // the form, built from the intent the app started, adds to the department it was given
        AddUserInfoActivityNew_H form = Robolectric.buildActivity(AddUserInfoActivityNew_H.class, next).setup().get();
        View page = form.getWindow().getDecorView();
        awaitOnScreen(page, "Head Office");
        reply("user/services/rest/user/Register", "{\"code\":0,\"token\":\"t9\",\"user\":{\"userId\":\"u9\",\"nickname\":\"Mia Member\"}}");
        // the name and phone are typed into their boxes, each on screen beside its word
        type(form.findViewById(R.id.baseinfo_name), "Mia Member");
        type(form.findViewById(R.id.baseinfo_phone), "13700000007");
        assertTrue("the email box can't be typed into", form.findViewById(R.id.baseinfo_email) instanceof android.widget.EditText);
        awaitOnScreen(page, "Name");
        awaitOnScreen(page, "Phone number");
        View done = form.findViewById(R.id.btn_done);
        assertTrue("the done button is not on screen", ViewFinder.onScreen(done));
        done.performClick();
        String registered = awaitSent("POST /user/services/rest/user/Register");
        assertTrue(registered, registered.contains("\"mobile\":\"13700000007\"") && registered.contains("\"nickname\":\"Mia Member\"")
                && registered.contains("\"deptIds\":[\"7\"]"));
        for (int i = 0; i < 50 && !form.isFinishing(); i++) idle();
        assertTrue("the form stayed after the member was added", form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
    }

    /** Types this text into a box the user sees, as a finger on it and the keyboard do. */
    private static void type(View box, String text) {
        assertTrue("not a box to type into: " + box, box instanceof android.widget.EditText && ViewFinder.onScreen(box) && box.isEnabled());
        box.requestFocus();
        ((TextView) box).setText(text);
    }
}
