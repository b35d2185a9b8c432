package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.GsonUtils;

/** A class's materials list its textbooks; a class's textbook folder opens under its title and lists the folder's textbooks. */
public class ClassFolderMaterialActivity_HTest extends JobTest {
    @Test
    public void listsTheFoldersTextbooks() throws Exception {
        signIn();
        reply("social/services/rest/folder/Category/cf1/Papers", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"title\":\"Phonics book 1\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassFolderMaterialActivity_H.class);
        IntentUtils.putJsonExtra(intent, new ClassFolderMaterialActivity_H.Parameter("Textbooks of class 2", "cf1", eQueryMeidaType.book));
        ClassFolderMaterialActivity_H screen = Robolectric.buildActivity(ClassFolderMaterialActivity_H.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/folder/Category/cf1/Papers");
        awaitOnScreen(root, "Phonics book 1");
        assertNotNull(ViewFinder.withText(root, "Textbooks of class 2"));
    }

    @Test
    public void classMaterialsListTheClasssTextbooks() throws Exception {
        signIn();
        reply("social/services/rest/folder/Group/Contents/g7/book", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"title\":\"Phonics book 1\"}]}");
        SGroupInfo group = GsonUtils.fromJson("{\"id\":\"g7\",\"title\":\"Class Seven\",\"groupType\":\"inst_class\",\"creator\":{\"userId\":\"u1\"}}", SGroupInfo.class);
        // the main menu's class materials, for the class picked (SelectGroupToMetrial)
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ClassMetrialActivity.start(menu, group);
        ClassMetrialActivity screen = Robolectric.buildActivity(ClassMetrialActivity.class, nextScreen(menu)).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/folder/Group/Contents/g7/book");
        // the pages after the first are empty
        reply("social/services/rest/folder/Group/Contents/g7/book", "{\"code\":0,\"papers\":[]}");
        awaitOnScreen(root, "Phonics book 1");
    }
}
