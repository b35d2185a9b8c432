package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J143: a class's textbook folder opens under its title and lists the folder's textbooks. */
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
        for (int i = 0; i < 30 && ViewFinder.withText(root, "Phonics book 1") == null; i++) idle();
        assertNotNull(ViewFinder.withText(root, "Textbooks of class 2"));
        assertNotNull("the folder's textbook is not listed", ViewFinder.withText(root, "Phonics book 1"));
    }
}
