package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import app.attainment.books.MainItemActionHandler;

/** The phone home's homework library lists my templates, each row with its Assign and Edit where the finger reaches them. */
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class HomeworkModelLibActivity_VTest extends JobTest {
    private static final String MINE = "social/services/rest/assignment/Workcells/Mine";

    @Test
    public void listsMyTwoTemplates() throws Exception {
        signIn();
        AppBootstrap.setPortraitApp(true);
        try {
            reply(MINE, "{\"code\":0,\"total\":2,\"workcells\":[{\"workcellId\":\"w1\",\"title\":\"Spring reading plan\",\"workcellType\":\"plan\",\"taskSettingsCount\":3},"
                    + "{\"workcellId\":\"w2\",\"title\":\"Summer poems\",\"workcellType\":\"plan\",\"taskSettingsCount\":2}]}");
            BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
            new MainItemActionHandler(home).openHomeworkLib();
            Intent intent = nextScreen(home);
            assertEquals(HomeworkModelLibActivity_V.class.getName(), intent.getComponent().getClassName());
            HomeworkModelLibActivity_V library = Robolectric.buildActivity(HomeworkModelLibActivity_V.class, intent).setup().get();
            lastPageAfterFirst(MINE, "{\"code\":0,\"total\":2,\"workcells\":[]}");
            View root = library.getWindow().getDecorView();

            awaitOnScreen(root, "Spring reading plan");
            View row = (View) awaitOnScreen(root, "Summer poems").getParent();
            while (row.findViewById(R.id.homework_ll_assign) == null) row = (View) row.getParent();
            assertTrue("the row's Assign", ViewFinder.onScreen(row.findViewById(R.id.assign)) && ViewFinder.onScreenWithText(row, "Assign") != null);
            assertTrue("the row's Edit", ViewFinder.onScreen(row.findViewById(R.id.homework_edit_btn)) && ViewFinder.onScreenWithText(row, "Edit") != null);
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
