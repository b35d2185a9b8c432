package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J084: picking another classroom layout for a live lesson hands the picked layout back. */
public class SelectRoomLayoutActivityTest extends JobTest {

    @Test
    public void picksAClassroomLayout() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectRoomLayoutActivity.class)
                .putExtra(SelectRoomLayoutActivity.EXTRA_CLASS_LAYOUT_TYPE, eClassLayoutType.speaker);
        SelectRoomLayoutActivity a = Robolectric.buildActivity(SelectRoomLayoutActivity.class, intent).setup().get();
        Object picked = a.findViewById(R.id.room_layout_radio2).getTag();
        assertNotEquals(eClassLayoutType.speaker, picked);

        a.findViewById(R.id.room_layout_container2).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(picked, shadowOf(a).getResultIntent().getSerializableExtra(SelectRoomLayoutActivity.KEY_LAYOUT_TYPE));
    }
}
