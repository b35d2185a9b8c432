package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Picking another classroom layout for a live lesson hands the picked layout back. */
public class SelectRoomLayoutActivityTest extends JobTest {

    @Test
    public void picksAClassroomLayout() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectRoomLayoutActivity.class)
                .putExtra(SelectRoomLayoutActivity.EXTRA_CLASS_LAYOUT_TYPE, eClassLayoutType.speaker);
        SelectRoomLayoutActivity a = Robolectric.buildActivity(SelectRoomLayoutActivity.class, intent).setup().get();
        Object picked = a.findViewById(R.id.room_layout_radio2).getTag();
        assertNotEquals(eClassLayoutType.speaker, picked);

        View root = a.getWindow().getDecorView();
        // the layout choices, each a picture over its name in a box the user taps; the colour choices are not shown
        TextView option = awaitOnScreen(root, "Read-along mode");
        assertTrue(ViewFinder.onScreen(ViewFinder.first((View) option.getParent(), RoundImageView.class)));
        assertNull(ViewFinder.onScreenWithText(root, "Standard"));
        ((View) option.getParent()).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(picked, shadowOf(a).getResultIntent().getSerializableExtra(SelectRoomLayoutActivity.KEY_LAYOUT_TYPE));
    }

    /**
     * As a lesson's detail starts the pickers: a finger on an option's name picks that option, which comes back (a
     * classroom layout, and a colour mode).
     */
    @Test
    public void anOptionPickedByItsNameComesBack() throws Exception {
        signIn();
        BaseActivity lesson = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SelectRoomLayoutActivity.startForLayoutType(lesson, eClassLayoutType.speaker, null);
        SelectRoomLayoutActivity layouts = Robolectric.buildActivity(SelectRoomLayoutActivity.class, parcelled(nextScreen(lesson))).setup().get();
        Object picked = layouts.findViewById(R.id.room_layout_radio2).getTag();
        fingerTap(layouts, awaitOnScreen(layouts.getWindow().getDecorView(), "Read-along mode"));
        assertTrue("the layout picker stays open", layouts.isFinishing());
        assertEquals(picked, shadowOf(layouts).getResultIntent().getSerializableExtra(SelectRoomLayoutActivity.EXTRA_CLASS_LAYOUT));

        SelectRoomLayoutActivity.startForColorType(lesson, eClassColorType.standard, null);
        SelectRoomLayoutActivity colours = Robolectric.buildActivity(SelectRoomLayoutActivity.class, parcelled(nextScreen(lesson))).setup().get();
        fingerTap(colours, awaitOnScreen(colours.getWindow().getDecorView(), "Cartoon"));
        assertTrue("the colour picker stays open", colours.isFinishing());
        assertEquals(eClassColorType.cartoon, shadowOf(colours).getResultIntent().getSerializableExtra(SelectRoomLayoutActivity.EXTRA_CLASS_COLOR));
    }
}
