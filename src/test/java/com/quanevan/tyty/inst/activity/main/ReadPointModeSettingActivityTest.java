package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.SelectRoomLayoutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J035: choosing the sentence point-read mode stores it and returns it to the settings. */
public class ReadPointModeSettingActivityTest extends JobTest {

    @Test
    public void chosenModeIsStoredAndReturned() throws Exception {
        signIn();
        AppBootstrap.kidsSetting.isNewReadPoint = false;
        ReadPointModeSettingActivity a = Robolectric.buildActivity(ReadPointModeSettingActivity.class).setup().get();

        a.findViewById(R.id.room_layout_container_0).performClick();

        assertTrue(AppBootstrap.kidsSetting.isNewReadPoint);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(ReadPointModeSettingSubview.ePointReadType.New,
                shadowOf(a).getResultIntent().getSerializableExtra(SelectRoomLayoutActivity.EXTRA_COLOR_TYPE));
    }
}
