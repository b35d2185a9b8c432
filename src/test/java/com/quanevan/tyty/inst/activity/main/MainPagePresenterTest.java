package com.quanevan.tyty.inst.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.activity.CustomSplashActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.books.ChildrenSectionsActivity;
import com.quanevan.tyty.inst.ui.manage.EmployeeManageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The home's grid shows the module the institution's template configures; a tap on it opens the module's screen. */
public class MainPagePresenterTest extends JobTest {

    @After
    public void startsEnglishAgain() {
        // the next test starts as this build's start leaves the user: English
        AppBootstrap.setSubjectModel(eSubjectType.english);
    }

    @Test
    public void configuredModuleOpensItsScreen() throws Exception {
        // the template also holds the Chinese module, which a school without the Chinese subject doesn't show
        MainPersonalizeActivity main = openHomeWith("employeeCount", "Staff", ",{\"id\":\"m2\",\"moduleActionType\":\"Chinese\","
                + "\"sourceType\":\"system\",\"itemTitle2\":\"Chinese reading\"}");
        assertNull("an English school's home shows the Chinese module", ViewFinder.onScreenWithText(main.getWindow().getDecorView(), "Chinese reading"));
        assertEquals(EmployeeManageActivity.class.getName(), nextScreen(main).getComponent().getClassName());
    }

    /**
     * The home's Chinese module asks for the Chinese reading categories and shows them in a row; picking one asks for
     * its books and, with several, lists them on the sections screen under the category's title.
     */
    @Test
    public void chineseModuleShowsItsCategoriesAndOneListsItsBooks() throws Exception {
        reply("social/services/rest/social/CategoriesByType", "{\"code\":0,\"categories\":[{\"id\":\"c1\",\"title\":\"Poems\"},{\"id\":\"c2\",\"title\":\"Stories\"}]}");
        reply("social/services/rest/folder/Category/c2/Papers", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"title\":\"The little horse\"},{\"id\":\"p2\",\"title\":\"The moon\"}]}");
        // the module is a Chinese school's (MainDataHelper.isItemVisible): the start gives the Chinese subject, and
        // the school has Chinese turned on
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\","
                + "\"instExtendConfig\":{\"hasChinese\":true}}}");
        startWithSubject("chinese");
        MainPersonalizeActivity main = openHomeWith("Chinese", "Chinese reading", "");
        String categories = awaitSent("GET /social/services/rest/social/CategoriesByType");
        assertTrue(categories, categories.contains("Child_Chinese"));

        Dialog row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            idle();
            row = ViewFinder.shownDialogWith("Stories");
        }
        assertNotNull("no categories shown", row);
        View panel = row.getWindow().getDecorView();
        awaitOnScreen(panel, "Poems");
        // the category's picture above its name is what the user taps
        View logo = ((View) awaitOnScreen(panel, "Stories").getParent()).findViewById(R.id.ivBookGridItem);
        assertTrue("the category's picture isn't on screen", ViewFinder.onScreen(logo));
        logo.performClick();
        String books = awaitSent("GET /social/services/rest/folder/Category/c2/Papers");
        assertTrue(books, books.contains("searchType=book"));

        Intent sections = nextScreen(main);
        assertEquals(ChildrenSectionsActivity.class.getName(), sections.getComponent().getClassName());
        assertFalse("the categories stay open", row.isShowing());
        ChildrenSectionsActivity list = Robolectric.buildActivity(ChildrenSectionsActivity.class, sections).setup().get();
        View screen = list.getWindow().getDecorView();
        awaitOnScreen(screen, "Stories");
        awaitOnScreen(screen, "The little horse");
        awaitOnScreen(screen, "The moon");
    }

    /** On the phone: the portrait app's home (no v4 template in use) stands each module of an area on screen, more than a line holds. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneHomeShowsEveryModuleOfAnArea() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            signIn();
            reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":1,\"message\":\"no template in use\"}");
            String[][] modules = {{"employeeCount", "Staff"}, {"studentCount", "Students"}, {"classes", "Classes"},
                    {"organizationStructure", "School settings"}, {"classesManage", "Schedule"},
                    {"employeeCount", "Teachers"}, {"studentCount", "Parents"}, {"classes", "Groups"},
                    {"organizationStructure", "Campuses"}, {"classesManage", "Timetable"}};
            StringBuilder items = new StringBuilder();
            for (String[] m : modules) {
                items.append(items.length() > 0 ? "," : "").append("{\"id\":\"").append(m[0]).append("\",\"moduleActionType\":\"").append(m[0])
                        .append("\",\"sourceType\":\"system\",\"itemTitle\":\"").append(m[1]).append("\"}");
            }
            reply("template/inst/app/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"id\":\"t3\",\"instName\":\"School\",\"areas\":[{\"areaId\":1,"
                    + "\"areaType\":\"mySchool\",\"middleArea\":true,\"subassemblys\":[" + items + "]}]}}");
            Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
            assertEquals(MainNoveltyActivity.class.getName(), toMain.getComponent().getClassName());
            MainNoveltyActivity main = Robolectric.buildActivity(MainNoveltyActivity.class, toMain).setup().get();
            View area = main.findViewById(R.id.main_novelty_middle_view);
            for (String[] m : modules) awaitOnScreen(area, m[1]);
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
