package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.SelectRoomLayoutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Choosing the sentence point-read mode stores it and returns it to the settings. */
public class ReadPointModeSettingActivityTest extends JobTest {

    @Test
    public void chosenModeIsStoredAndReturned() throws Exception {
        signIn();
        AppBootstrap.kidsSetting.isNewReadPoint = false;
        ReadPointModeSettingActivity a = Robolectric.buildActivity(ReadPointModeSettingActivity.class).setup().get();

        // the sentence mode's picture and name, which the user taps
        View sentence = (View) awaitOnScreen(a.getWindow().getDecorView(), "Point-read by sentence").getParent();
        assertTrue("the mode's picture is not on screen", ViewFinder.onScreen(sentence.findViewById(R.id.room_layout_img_0)));
        sentence.performClick();

        assertTrue(AppBootstrap.kidsSetting.isNewReadPoint);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(ReadPointModeSettingSubview.ePointReadType.New,
                shadowOf(a).getResultIntent().getSerializableExtra(SelectRoomLayoutActivity.EXTRA_COLOR_TYPE));
    }
}
