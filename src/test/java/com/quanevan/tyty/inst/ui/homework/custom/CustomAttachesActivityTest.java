package com.quanevan.tyty.inst.ui.homework.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.service.media.model.eFileType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Attachments are shown full screen from the tapped one, with their count; a video page opens the video in a player. */
public class CustomAttachesActivityTest extends JobTest {
    @Test
    public void showsFromTheTappedOneAndPlaysTheVideo() throws Exception {
        signIn();
        CustomAttachesActivity viewer = open(1, false, item(eFileType.PagePhoto, "http://files.test/a.png"),
                item(eFileType.PageVideo, "http://files.test/b.mp4"), item(eFileType.PagePhoto, "http://files.test/c.png"));
        TextView count = viewer.findViewById(R.id.custom_material_pagination_tv);
        assertEquals("2/3", count.getText().toString());

        videoPage(viewer).findViewById(R.id.custom_material_imageview_item).performClick();
        Intent player = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("http://files.test/b.mp4", player.getDataString());

        ((ViewPager) viewer.findViewById(R.id.custom_material_viewpager)).setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
    }

    @Test
    public void oneAttachmentHasNoCountAndATapClosesWhereAsked() throws Exception {
        signIn();
        CustomAttachesActivity viewer = open(0, true, item(eFileType.PagePhoto, "http://files.test/a.png"));
        assertEquals(View.GONE, viewer.findViewById(R.id.custom_material_pagination_tv).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.custom_material_back_btn).getVisibility());
        ViewPager pager = viewer.findViewById(R.id.custom_material_viewpager);
        pager.getChildAt(0).findViewById(R.id.custom_material_imageview_item).performClick();
        assertTrue(viewer.isFinishing());
    }

    private static CustomAttachesActivity.MaterialItem item(eFileType type, String url) {
        CustomAttachesActivity.MaterialItem item = new CustomAttachesActivity.MaterialItem();
        item.fileType = type;
        item.url = url;
        item.coverUrl = url;
        return item;
    }

    private static CustomAttachesActivity open(int position, boolean closeOnTap, CustomAttachesActivity.MaterialItem... items) {
        CustomAttachesActivity.MaterialList list = new CustomAttachesActivity.MaterialList();
        for (CustomAttachesActivity.MaterialItem item : items) list.addItem(item);
        Intent intent = new Intent().putExtra(".startPosition", position).putExtra("need_back", closeOnTap);
        AppUtils.putJsonExtra(intent, list);
        return Robolectric.buildActivity(CustomAttachesActivity.class, intent).setup().visible().get();
    }

    private static View videoPage(CustomAttachesActivity viewer) {
        ViewGroup pager = viewer.findViewById(R.id.custom_material_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (ViewFinder.onScreen(page.findViewById(R.id.custom_material_video_flag_item))) return page;
        }
        throw new AssertionError("no page shows the video flag on screen");
    }
}
