package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.course.app.activity.InitActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen lists the account and switches the language; its exit button, confirmed, logs out and restarts at the launcher. */
public class SystemSettingActivityTest extends JobTest {

    @Test
    public void settingsShowAccountAndExitLogsOut() throws Exception {
        signIn();
        AppBootstrap.appSettings.fetchOnlineMode(online -> { }); // as the launcher does
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        View root = settings.getWindow().getDecorView();
        for (int i = 0; i < 100 && settings.findViewById(R.id.baseinfo_listview) == null; i++) idle();
        ListView list = ((PullToRefreshListView) settings.findViewById(R.id.baseinfo_listview)).getRefreshableView();
        awaitOnScreen(list, PHONE);

        ViewFinder.tap(root, "Exit");
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");

        awaitSent("POST /user/services/rest/user/Logout");
        assertFalse(AppBootstrap.appSettings.isLoggedIn());
        Intent next = nextScreen(settings);
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void languageRowSwitchesToThePickedLanguage() throws Exception {
        // the school offers Chinese and English
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"lans\":[\"ch\",\"en\"],\"instExtendConfig\":{}}}");
        signIn();
        AppBootstrap.appSettings.fetchOnlineMode(online -> { });
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        View root = settings.getWindow().getDecorView();
        // the Language row stands under the section's rows before it, full width, and takes the finger
        TextView language = awaitOnScreen(root, "Language");
        View row = (View) language.getParent();
        assertTrue("the Language row is narrower than the list: " + row.getWidth(), row.getWidth() > root.getWidth() / 2);
        ViewFinder.tap(row, "Language");

        Dialog dialog = ViewFinder.shownDialogWith("English");
        assertNotNull("no language dialog", dialog);
        View english = awaitOnScreen(dialog.getWindow().getDecorView(), "English");
        english.performClick();
        ViewFinder.tap(dialog.getWindow().getDecorView(), "OK");

        // the app asks for English's language packages, not Chinese's
        String asked = awaitSent("GET /user/services/rest/center/LanguagePackages");
        assertTrue(asked, asked.contains("language=en"));
        // the app stays in English: the settings opened again name it on the Language row
        awaitLoaded();
        SystemSettingActivity again = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        View languageRow = (View) awaitOnScreen(again.getWindow().getDecorView(), "Language").getParent();
        assertNotNull("the Language row does not name English: " + ViewFinder.texts(languageRow), ViewFinder.onScreenWithText(languageRow, "English"));
    }
}
