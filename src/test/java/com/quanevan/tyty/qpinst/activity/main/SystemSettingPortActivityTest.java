package com.quanevan.tyty.qpinst.activity.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The portrait settings screen: the chat do-not-disturb row's switch shows and sets the do-not-disturb setting. */
public class SystemSettingPortActivityTest extends JobTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void chatSwitchShowsAndSetsDoNotDisturb() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            chatSwitch();
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    private void chatSwitch() throws Exception {
        signIn();
        // the click sound is on and do-not-disturb is off, as for a new user
        assertTrue(AppBootstrap.kidsSetting.click_voice);
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SystemSettingPortActivity.start(home, null); // as the mine page's settings button does
        SystemSettingPortActivity settings = Robolectric.buildActivity(SystemSettingPortActivity.class, nextScreen(home)).setup().get();
        View row = awaitOnScreen(settings.getWindow().getDecorView(), "Chat message do-not-disturb");
        CompoundButton chat = null;
        for (; chat == null && row != null; row = (View) row.getParent()) chat = row.findViewById(R.id.voice_switch);
        assertNotNull("the chat row has no switch", chat);
        scrollIntoView(chat);
        assertTrue("the chat switch is not shown", ViewFinder.onScreen(chat));
        assertFalse("the chat switch shows do-not-disturb on while it is off", chat.isChecked());
        // the user turns do-not-disturb on: it is set, and the click sound stays on
        fingerTap(settings, chat);
        assertTrue(AppBootstrap.profileManager.isNoDisturb());
        assertTrue(AppBootstrap.kidsSetting.enableNoDusturb);
        assertTrue(AppBootstrap.kidsSetting.click_voice);
    }
}
