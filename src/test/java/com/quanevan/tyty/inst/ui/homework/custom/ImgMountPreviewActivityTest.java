package com.quanevan.tyty.inst.ui.homework.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A task's materials open in the preview at the tapped one; with need_back a tap on it closes the preview. */
public class ImgMountPreviewActivityTest extends JobTest {
    @Test
    public void opensAtTheTappedMaterialAndATapCloses() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgMountPreviewActivity.class)
                .putExtra(".startPosition", 1).putExtra("only_preview", true).putExtra("need_back", true);
        IntentUtils.putJsonExtra(intent, new Gson().fromJson("{\"items\":[{\"fileType\":\"PagePhoto\",\"url\":\"a.png\"},{\"fileType\":\"PagePhoto\",\"url\":\"b.png\"}]}",
                CustomAttachesActivity.MaterialList.class));
        ImgMountPreviewActivity screen = Robolectric.buildActivity(ImgMountPreviewActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_img_mount_preview);
        // it opens at the second, the last: the user pages on no further
        assertEquals(1, pager.getCurrentItem());
        awaitPageShown(pager, ImageView.class);
        pager.setCurrentItem(2);
        assertEquals(1, pager.getCurrentItem());
        // back to the first, and on to the second again
        pager.setCurrentItem(0);
        awaitPageShown(pager, ImageView.class);
        pager.setCurrentItem(1);
        awaitPageShown(pager, ImageView.class).performClick();
        assertTrue(screen.isFinishing());
    }

}
