package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eApplyType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.qpinst.ui.books.CustomContentActivityPort;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A training module's custom content opens with the module's categories as tabs, and on a phone each tab's books. */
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

    /** On a phone (the portrait app) the module opens CustomContentActivityPort: the first tab's books show, and a tapped second tab's. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void aPhoneShowsTheFirstAndASecondTabsBooks() throws Exception {
        signIn();
        AppBootstrap.setPortraitApp(true);
        try {
            reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"11\",\"title\":\"Level A\",\"index\":0},{\"id\":\"12\",\"title\":\"Level B\",\"index\":1}]}");
            reply("social/services/rest/folder/Category/11/Papers", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"mediaId\":\"m1\",\"contentType\":\"EduBook\",\"title\":\"The red kite\"}]}");
            reply("social/services/rest/folder/Category/12/Papers", "{\"code\":0,\"papers\":[{\"id\":\"p2\",\"mediaId\":\"m2\",\"contentType\":\"EduBook\",\"title\":\"The blue boat\"}]}");
            // as the phone's work table opens a module (MainWorkTableFragment)
            BaseActivity table = Robolectric.buildActivity(BaseActivity.class).setup().get();
            CustomContentActivity.launch(table, "Training", eApplyType.teaching, "m1", null, false);
            Intent intent = nextScreen(table);
            assertEquals(CustomContentActivityPort.class.getName(), intent.getComponent().getClassName());
            CustomContentActivityPort screen = Robolectric.buildActivity(CustomContentActivityPort.class, intent).setup().get();
            View root = screen.getWindow().getDecorView();
            awaitSent("GET /social/services/rest/share/Categories");
            awaitOnScreen(root, "The red kite");
            ViewFinder.tap(awaitOnScreen(root, "Level B"), "Level B");
            awaitOnScreen(root, "The blue boat");
            assertNull(ViewFinder.onScreenWithText(root, "The red kite"));
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
