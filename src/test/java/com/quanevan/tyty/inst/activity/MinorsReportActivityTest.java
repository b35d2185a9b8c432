package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import resource.SkinUtils;

/**
 * J041: a report for minors is refused without its text, then without a picture, and the screen stays. (Adding the picture
 * goes through the media dialog, whose layouts hold none of its views yet.)
 */
public class MinorsReportActivityTest extends JobTest {

    @Test
    public void reportIsRefusedWithoutTextOrPicture() throws Exception {
        signIn();
        MinorsReportActivity a = Robolectric.buildActivity(MinorsReportActivity.class).setup().get();
        String submit = SkinUtils.getString(R.string.button_submit);
        ViewFinder.tap(a.getWindow().getDecorView(), submit);
        assertEquals("请输入具体举报内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.publish_et)).setText("Bad content in a shared video");
        ViewFinder.tap(a.getWindow().getDecorView(), submit);
        assertEquals(SkinUtils.getString(R.string.umeng_fb_please_select_picture), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
