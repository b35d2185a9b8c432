package com.quanevan.tyty.inst.ui.attainment;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import resource.SkinUtils;

/** J160: entering an attainment book shows whether it is a favourite; the favourite button adds it, and again removes it. */
public class IntoBookActivityTest extends JobTest {
    @Test
    public void favouriteAndUnfavourite() throws Exception {
        signIn();
        reply("media/services/rest/media/book/enshrineSign/m1", "{\"code\":0,\"hasEnshrine\":false}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntoBookActivity.class).putExtra("MEDIA_ID_KEY", "m1").putExtra("TITLE_KEY", "Frog and toad");
        IntoBookActivity screen = Robolectric.buildActivity(IntoBookActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /media/services/rest/media/book/enshrineSign/m1 ");
        String favourite = SkinUtils.getString(R.string.button_s_cang);
        String favourited = SkinUtils.getString(R.string.button_ysc);
        for (int i = 0; i < 20; i++) idle();
        TextView button = ViewFinder.withText(root, favourite);
        assertNotNull(ViewFinder.texts(root), button);
        assertNotNull("no title", ViewFinder.withText(root, "Frog and toad"));

        button.performClick();
        awaitSent("POST /media/services/rest/media/book/enshrine/m1 ");
        for (int i = 0; i < 30 && !favourited.contentEquals(button.getText()); i++) idle();
        org.junit.Assert.assertEquals(favourited, button.getText().toString());

        button.performClick();
        awaitSent("DELETE /media/services/rest/media/m1 ");
        for (int i = 0; i < 30 && !favourite.contentEquals(button.getText()); i++) idle();
        org.junit.Assert.assertEquals(favourite, button.getText().toString());
    }
}
