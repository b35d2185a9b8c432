package com.quanevan.tyty.inst.ui.homework.custom.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager2.widget.ViewPager2;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import app.assets.AssetsOpener;
import app.util.GsonUtils;

/** A work's attached picture pack opens as a grid; a tap on a picture shows it full screen, with Save to phone. */
public class AssetsVpActivityTest extends JobTest {

    @Test
    public void aTappedPictureOpensFullScreen() throws Exception {
        String base = com.quanevan.service.common.global.AppGlobals.serviceUrls.BaseUrl;
        reply("media/services/rest/lesson/pack1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"pack1\",\"title\":\"Pack\","
                + "\"photoUrls\":[\"" + base + "pack/p1.png\",\"" + base + "pack/p2.png\"]}]}");
        replyPicture("pack/p1.png", Color.BLUE);
        replyPicture("pack/p2.png", Color.RED);
        signIn();
        // the work's answer page opens its one attachment (CustomAnswerPage's AssetsOpener)
        BaseActivity work = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SAgcAttach attach = GsonUtils.fromJson("{\"contentId\":\"pack1\"}", SAgcAttach.class);
        new AssetsOpener().openAssets(work, Collections.singletonList(attach));
        AssetsDownLoadDetailActivity pack = Robolectric.buildActivity(AssetsDownLoadDetailActivity.class, parcelled(nextScreen(work))).setup().get();

        // the pack's grid shows its pictures; a tap on the second opens it full screen
        GridView grid = ViewFinder.first(pack.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < 100 && grid.getChildCount() < 2; i++) idle();
        View picture = grid.getChildAt(1).findViewById(R.id.iv);
        assertTrue("the pack's second picture is not on screen", ViewFinder.onScreen(picture));
        picture.performClick();
        Intent full = parcelled(nextScreen(pack));
        assertEquals(AssetsVpActivity.class.getName(), full.getComponent().getClassName());
        AssetsVpActivity viewer = Robolectric.buildActivity(AssetsVpActivity.class, full).setup().get();
        for (int i = 0; i < 10; i++) idle();

        // the pager's page fills it, showing the tapped picture; its count and Save to phone are on screen
        ViewPager2 pager = viewer.findViewById(R.id.vp);
        assertEquals(1, pager.getCurrentItem());
        View shown = ViewFinder.first(pager, androidx.recyclerview.widget.RecyclerView.class).getLayoutManager().findViewByPosition(1);
        assertTrue("the picture is not shown full size", ViewFinder.onScreen(shown) && shown.getWidth() == pager.getWidth() && shown.getHeight() == pager.getHeight());
        assertEquals("2/2", ((android.widget.TextView) viewer.findViewById(R.id.tvIndex)).getText().toString());
        awaitOnScreen(viewer.getWindow().getDecorView(), "Save to phone");
    }
}
