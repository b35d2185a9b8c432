package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.course.app.activity.InitActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J034 and J024: the settings screen lists the account; its exit button, confirmed, logs out and restarts at the launcher. */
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
}
