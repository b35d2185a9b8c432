package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J163: the flower rating offers 15, 10 and 5 flowers; picking "good" returns its rating to the review. */
public class SetFlowerActivityTest extends JobTest {
    @Test
    public void pickedRatingIsReturned() throws Exception {
        signIn();
        SetFlowerActivity screen = Robolectric.buildActivity(SetFlowerActivity.class).setup().get();
        assertEquals(String.format(screen.getString(R.string.description_duo_enq_s), 10), ((TextView) screen.findViewById(R.id.good_10_flower)).getText().toString());

        screen.findViewById(R.id.good).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(193, shadowOf(screen).getResultCode());
    }
}
