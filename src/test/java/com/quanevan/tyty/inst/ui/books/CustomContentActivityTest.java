package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J146: a training module's custom content opens with the module's categories as tabs. */
public class CustomContentActivityTest extends JobTest {
    @Test
    public void showsTheModulesCategories() throws Exception {
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"11\",\"title\":\"Level A\",\"index\":0},{\"id\":\"12\",\"title\":\"Level B\",\"index\":1}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomContentActivity.class)
                .putExtra("CUSTOM_TYPE", com.quanevan.service.apppages.model.eApplyType.teaching).putExtra("MODULE_NAME", "Training").putExtra("ITEM_ID", "m1");
        CustomContentActivity screen = Robolectric.buildActivity(CustomContentActivity.class, intent).setup().get();

        String request = awaitSent("GET /social/services/rest/share/Categories");
        assertTrue(request, request.contains("parentId=m1"));
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 30 && ViewFinder.withText(root, "Level B") == null; i++) idle();
        assertNotNull(ViewFinder.withText(root, "Level A"));
        assertNotNull(ViewFinder.withText(root, "Level B"));
    }
}
