package com.quanevan.tyty.common.model.devUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The debug screen shows the lesson's first page and marks each of its point-read areas over it. */
public class PointReadTestActivityTest extends JobTest {
    @Test
    public void marksThePointReadAreasOverTheFirstPage() throws Exception {
        signIn();
        String base = AppGlobals.serviceUrls.MediaServiceBaseUrl;
        String page = base.substring(0, base.indexOf("/media/")) + "/files/page1.png";
        reply("files/page1.png", "page");
        reply("media/services/rest/lesson/L1", "{\"code\":0,\"lessons\":[{\"photoUrls\":[\"" + page + "\"],"
                + "\"pointReads\":[{\"items\":[{\"rect\":{\"x\":0.25,\"y\":0.5,\"width\":0.5,\"height\":0.25}}]}]}]}");
        PointReadTestActivity screen = Robolectric.buildActivity(PointReadTestActivity.class, new Intent().putExtra("lessonId", "L1")).setup().visible().get();
        awaitSent("GET /media/services/rest/lesson/L1");
        RelativeLayout background = screen.findViewById(R.id.point_read_background);
        Button area = null;
        for (int i = 0; i < 50 && area == null; i++) {
            idle();
            area = ViewFinder.first(background, Button.class);
        }
        assertNotNull("no point-read area marked", area);
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) area.getLayoutParams();
        assertTrue(at.width > 0 && at.height > 0);
        // the area spans the middle half of the page across, and the page is centred on the screen
        assertEquals(background.getWidth() / 2f, at.leftMargin + at.width / 2f, 2);
        assertEquals(0.2f, area.getAlpha(), 0.01);
    }
}
