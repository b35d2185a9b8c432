package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.apppages.model.ManagerModuleSubDataResponse;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity_V2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.GsonUtils;

/** J140: a teacher's teaching content opens on the school tab beside the mine tab, with the teaching modules the main menu's tile fetched. */
public class ContentManagerActivityTest extends JobTest {
    @Test
    public void schoolTabListsTheTeachingModules() throws Exception {
        signIn();
        // the teaching management tile of the main menu (MainMenuPresenter.addTeachingManageEntry) asks for the
        // template's sub-modules and opens the content manager with the reply: its teaching module
        ManagerModuleSubDataResponse modules = GsonUtils.fromJson("{\"code\":0,\"subassemblys\":[{\"itemTitle\":\"Read together\","
                + "\"moduleActionType\":\"aiReadTogether\",\"sourceType\":\"system\"}]}", ManagerModuleSubDataResponse.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentManagerActivity.class)
                .putExtra("from", "teachmaterialmanagement").putExtra("from_title", "Teaching management");
        IntentUtils.putJsonExtra(intent, modules);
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
