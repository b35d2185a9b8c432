package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My album lists my drawings from the reply; tapping one opens that drawing's review. */
public class PaletteWorksActivityTest extends JobTest {

    @Test
    public void listsMyDrawingsAndOpensOne() throws Exception {
        signIn();
        reply("social/services/rest/share/PaintingPapers", "{\"code\":0,\"papers\":[{\"contentId\":\"d1\",\"title\":\"Cat\",\"contentType\":\"Agc\"},"
                + "{\"contentId\":\"d2\",\"title\":\"House\",\"contentType\":\"Agc\"}]}");
        // PaletteWorksActivity.start(activity, false), as the palette action opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaletteWorksActivity.class).putExtra("HasCreate", false);
        Activity album = Robolectric.buildActivity(PaletteWorksActivity.class, intent).setup().get();

        awaitSent("GET /social/services/rest/share/PaintingPapers");
        View root = album.getWindow().getDecorView();
        awaitOnScreen(root, "Cat");
        ViewFinder.tapRow(awaitOnScreen(root, "House"));

        Intent next = nextScreen(album);
        assertEquals(CustomeHomeworkReviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d2", ((SOpus) next.getSerializableExtra("SOPUS")).id);
    }
}
