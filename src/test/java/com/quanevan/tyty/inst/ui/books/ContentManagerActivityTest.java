package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.UserConfig2;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity_V2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.GsonUtils;

/** J140: a teacher's teaching content opens on the school tab beside the mine tab, with the teaching modules of the user's config. */
public class ContentManagerActivityTest extends JobTest {
    @Test
    public void schoolTabListsTheTeachingModules() throws Exception {
        signIn();
        // the modules the user's config (fetched after the log-in) holds
        AppBootstrap.appRuntime.userInfo = GsonUtils.fromJson("{\"modules\":[{\"moduleName\":\"Read together\",\"moduleActionType\":\"aiReadTogether\","
                + "\"moduleType\":\"teacher\",\"moduleRangeType\":\"teach\",\"sourceType\":\"system\"}]}", UserConfig2.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentManagerActivity.class).putExtra("from", "teach");
        ContentManagerActivity screen = Robolectric.buildActivity(ContentManagerActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // the school tab beside the mine tab, and the user's teaching module in its grid
        awaitOnScreen(root, "School");
        awaitOnScreen(root, "Mine");
        awaitOnScreen(root, "Read together");
        // the module's card opens the read-together books where the teacher left off (the last one read)
        ViewFinder.tap(root, "Read together");
        awaitSent("GET /social/services/rest/achievements/PaidBook/ClownReadingHouse");
        assertEquals(NGMainActivity_V2.class.getName(), nextScreen(screen).getComponent().getClassName());
    }
}
