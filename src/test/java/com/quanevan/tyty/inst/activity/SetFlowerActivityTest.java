package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The flower rating offers 15, 10 and 5 flowers; picking "good" returns its rating to the review. */
public class SetFlowerActivityTest extends JobTest {
    @Test
    public void pickedRatingIsReturned() throws Exception {
        signIn();
        // as the review's like opens it (FlowerLikeCallback): a plain intent, for a result
        SetFlowerActivity screen = Robolectric.buildActivity(SetFlowerActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Excellent");
        awaitOnScreen(root, "Keep working at it");
        View good = awaitOnScreen(root, "Good, keep it up");
        String goodFlowers = ViewFinder.texts((View) good.getParent());
        assertTrue(goodFlowers, goodFlowers.contains("10"));

        ViewFinder.tap(root, "Good, keep it up");
        assertTrue(screen.isFinishing());
        assertEquals(193, shadowOf(screen).getResultCode());
    }
}
