package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.app.eLoginType;
import com.quanevan.course.app.activity.InitActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.UserBean;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainActivity;
import com.quanevan.tyty.inst.activity.main.MainNoveltyActivity;
import com.quanevan.tyty.inst.activity.main.MainPersonalizeActivity;
import com.quanevan.tyty.inst.ui.manage.EmployeeManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import resource.SkinUtils;

/**
 * The log-in screen's jobs: account log-in, guest, WeChat through the sign-in SDK stand-in, which refuses,
 * quick register with a mobile number, and the hidden server switch.
 */
public class UserLoginRegistActivityTest extends JobTest {
    private static final String LOGIN = "user/services/rest/center/Login";
    private static final String SIGNED_IN = "{\"code\":0,\"token\":\"token-1\",\"user\":" + USER + "}";

    private UserLoginRegistActivity open() throws Exception {
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        UserLoginRegistActivity a = Robolectric.buildActivity(UserLoginRegistActivity.class).setup().get();
        CompoundButton agree = a.findViewById(R.id.login_checkbox);
        if (agree != null && agree.isShown()) agree.setChecked(true);
        return a;
    }

    private static void assertMain(Intent next) {
        String cls = next.getComponent().getClassName();
        assertTrue("main screen expected, got " + cls, cls.equals(MainActivity.class.getName()) || cls.equals(MainNoveltyActivity.class.getName())
                || cls.equals(MainPersonalizeActivity.class.getName()));
    }

    /**
     * The institution uses the v4 template: the log-in opens the v3.1 home, which shows the user, the institution and the
     * module of the template's area; a tap on the module opens its screen.
     */
    @Test
    public void refusedPasswordStaysThenAcceptedOneSavesAccountAndOpensHomeOfTheV4Template() throws Exception {
        reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"hasUsing\":true,\"id\":\"t1\","
                + "\"areas\":[{\"areaType\":\"tea_teachCenter\",\"middleArea4\":true}]}}");
        reply("template/inst/app/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"id\":\"t3\",\"areas\":[{\"areaId\":1,\"areaType\":\"mySchool\","
                + "\"middleArea\":true,\"subassemblys\":[{\"id\":\"m1\",\"moduleActionType\":\"employeeCount\",\"sourceType\":\"system\",\"itemTitle2\":\"Staff\"}]}]}}");
        reply(LOGIN, "{\"code\":-1,\"message\":\"wrong password\"}");
        UserLoginRegistActivity a = open();
        ((EditText) a.findViewById(R.id.input_username_edittext)).setText(PHONE);
        ((EditText) a.findViewById(R.id.input_password_edittext)).setText("wrong123");
        a.findViewById(R.id.login_btn).performClick();
        awaitSent("POST /" + LOGIN);
        for (int i = 0; i < 10; i++) idle();
        assertTrue("no button to clear the user name", ViewFinder.onScreen(a.findViewById(R.id.cfiv_clear)));
        assertNull("a refused log-in opened a screen", org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
        assertFalse(AppBootstrap.appSettings.isLoggedIn());

        reply(LOGIN, SIGNED_IN);
        ((EditText) a.findViewById(R.id.input_password_edittext)).setText("pass1234");
        a.findViewById(R.id.login_btn).performClick();
        Intent next = nextScreen(a);
        assertTrue(AppBootstrap.appSettings.isLoggedIn());
        assertEquals(eLoginType.account, AppBootstrap.kidsSetting.loginType);
        UserBean saved = AppBootstrap.accountManager.getUserList().get(0);
        assertEquals(PHONE, saved.name);
        assertEquals("pass1234", saved.password);

        assertEquals(MainPersonalizeActivity.class.getName(), next.getComponent().getClassName());
        MainPersonalizeActivity main = Robolectric.buildActivity(MainPersonalizeActivity.class, next).setup().get();
        View home = main.getWindow().getDecorView();
        awaitOnScreen(home, "Tester");
        assertNotNull("the institution's name isn't shown", ViewFinder.onScreenWithText(home, "School"));
        // the module's cell: its title, and its icon, which takes the tap
        View icon = ((View) awaitOnScreen(home, "Staff").getParent()).findViewById(R.id.imageview);
        assertTrue("the module's icon isn't on screen", ViewFinder.onScreen(icon));
        icon.performClick();
        assertEquals(EmployeeManageActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    /** Adding an account (from the account list) opens the log-in with a back control, which closes it. */
    @Test
    public void addAccountLogInGoesBackToTheAccounts() throws Exception {
        signIn();
        SelectAccountActivity accounts = Robolectric.buildActivity(SelectAccountActivity.class).setup().get();
        // the saved accounts run down the screen, the add-account cell last: the user swipes down to it
        RecyclerView list = accounts.findViewById(R.id.user_list_view);
        for (int i = 0; i < 50 && ViewFinder.onScreenWithText(list, "Add account") == null; i++) {
            idle();
            list.scrollBy(0, 1000);
            idle();
        }
        ViewFinder.tap(awaitOnScreen(list, "Add account"), "Add account");
        Intent next = nextScreen(accounts);
        @SuppressWarnings("unchecked")
        Activity login = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        View back = login.findViewById(R.id.user_back_parent);
        assertTrue("the back control is not on screen", ViewFinder.onScreen(back));
        back.performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void guestLogInRegistersGuestAndOpensMain() throws Exception {
        reply("user/services/rest/user/Guest", SIGNED_IN);
        UserLoginRegistActivity a = open();
        a.findViewById(R.id.quick_login).performClick();
        assertMain(nextScreen(a));
        assertTrue(sent("POST /user/services/rest/user/Guest").contains("Guest"));
        assertTrue(AppBootstrap.appSettings.isLoggedIn());
    }

    @Test
    public void institutionAppOffersNoWeChatOrQqLogIn() throws Exception {
        // the institution build (appType 4 in InstConfig.properties) hides the WeChat and QQ log-ins with their box
        UserLoginRegistActivity a = open();
        View mobile = a.findViewById(R.id.tv_mobile_login);
        // the user scrolls down to the other ways to log in where the window is short
        scrollIntoView(mobile);
        assertTrue("the log-in options are not on screen", ViewFinder.onScreen(mobile)
                && ViewFinder.onScreen(a.findViewById(R.id.tv_scanning_code_login)));
        assertFalse("WeChat log-in is offered", a.findViewById(R.id.wx_login_btn).isShown());
        assertFalse("QQ log-in is offered", a.findViewById(R.id.qq_login_btn).isShown());
    }

    @Test
    public void quickRegisterChecksPasswordsSendsCodeAndLogsIn() throws Exception {
        reply("user/services/rest/user/Mobile", SIGNED_IN);
        UserLoginRegistActivity a = open();
        View register = a.findViewById(R.id.forwad_regist_btn);
        assertTrue("the sign-up form shows before the user asks for it", ViewFinder.onScreen(a.findViewById(R.id.login_btn))
                && !a.findViewById(R.id.regist_phone_nummber).isShown());
        scrollIntoView(register);
        assertTrue("the register button is not on screen", ViewFinder.onScreen(register));
        register.performClick();
        // the log-in form turns away and the sign-up form turns in
        awaitOnScreen(a.getWindow().getDecorView(), "Get code");
        View phone = a.findViewById(R.id.regist_phone_nummber);
        assertTrue("the sign-up form is not on screen", ViewFinder.onScreen(phone) && ViewFinder.onScreen(a.findViewById(R.id.regist_btn)));
        assertFalse("the log-in form still shows", a.findViewById(R.id.login_btn).isShown());
        ((EditText) phone).setText(PHONE);
        a.findViewById(R.id.get_verification_code_btn).performClick();
        assertTrue(awaitSent("POST /user/services/rest/user/Sms").contains(PHONE));

        ((EditText) a.findViewById(R.id.regist_pwd)).setText("pass1234");
        ((EditText) a.findViewById(R.id.regist_rep_pwd)).setText("pass1235");
        ((EditText) a.findViewById(R.id.verification_code)).setText("4321");
        a.findViewById(R.id.regist_btn).performClick();
        idle();
        assertNull("different passwords were sent", sent("POST /user/services/rest/user/Mobile"));

        ((EditText) a.findViewById(R.id.regist_rep_pwd)).setText("pass1234");
        a.findViewById(R.id.regist_btn).performClick();
        String sent = awaitSent("POST /user/services/rest/user/Mobile");
        assertTrue(sent, sent.contains(PHONE) && sent.contains("pass1234") && sent.contains("4321"));
        assertMain(nextScreen(a));
    }

    @Test
    public void logoTapThenLsCodeSwitchesServerAndRestarts() throws Exception {
        // the switch is offered on a test institution's build (or to a super admin, or without an institution code)
        AppBootstrap.appSettings.serverSetting.testInstitution = true;
        try {
            UserLoginRegistActivity a = open();
            for (int i = 0; i < 10; i++) a.findViewById(R.id.left_top_icon).performClick(); // ten quick taps
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.dialog_input_edit)).setText("ls127.0.0.1:9");
            d.findViewById(R.id.dialog_input_accept).performClick();
            assertEquals("https://127.0.0.1:9/", AppGlobals.serviceUrls.BaseUrl);
            assertEquals(InitActivity.class.getName(), nextScreen(a).getComponent().getClassName());
        } finally {
            AppBootstrap.appSettings.serverSetting.testInstitution = false;
        }
    }
}
