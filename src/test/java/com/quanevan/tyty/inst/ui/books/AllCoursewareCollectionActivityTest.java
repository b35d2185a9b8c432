package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcGroupsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.util.stream.Collectors;

/** The school courseware store lists the institution's coursewares; Add puts two of my coursewares in it, each request with its courseware. */
public class AllCoursewareCollectionActivityTest extends JobTest {
    @Test
    public void listsTheSchoolsCoursewares() throws Exception {
        signIn();
        reply("social/services/rest/coursewareGroup/Inst/Coursewares", "{\"code\":0,\"papers\":[{\"id\":\"cw1\",\"title\":\"Fractions slides\"}]}");
        AllCoursewareCollectionActivity screen = Robolectric.buildActivity(AllCoursewareCollectionActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/coursewareGroup/Inst/Coursewares");
        awaitOnScreen(root, "Fractions slides");
    }

    @Test
    public void addsTwoOfMyCoursewares() throws Exception {
        signIn();
        reply("social/services/rest/coursewareGroup/Inst/Coursewares", "{\"code\":0,\"papers\":[]}");
        reply("social/services/rest/coursewareGroup/Mine/All/Coursewares", "{\"code\":0,\"papers\":[{\"contentId\":\"cw7\",\"title\":\"Shapes\",\"contentType\":\"Agc\"},"
                + "{\"contentId\":\"cw8\",\"title\":\"Numbers\",\"contentType\":\"Agc\"}]}");
        reply("social/services/rest/share/ShareOption", "{\"code\":0}");
        // as the main menu's school courseware store starts it (MainMenuPresenter)
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AllCoursewareCollectionActivity.launch(menu);
        AllCoursewareCollectionActivity store = Robolectric.buildActivity(AllCoursewareCollectionActivity.class, nextScreen(menu)).setup().get();
        awaitSent("GET /social/services/rest/coursewareGroup/Inst/Coursewares");
        View add = awaitOnScreen(store.getWindow().getDecorView(), "Add");
        ViewFinder.tap(add, "Add");
        Intent toPicker = nextScreen(store);
        assertEquals(SelectAgcGroupsActivity.class.getName(), toPicker.getComponent().getClassName());
        SelectAgcGroupsActivity picker = Robolectric.buildActivity(SelectAgcGroupsActivity.class, toPicker).setup().get();
        View pickerRoot = picker.getWindow().getDecorView();
        lastPageAfterFirst("social/services/rest/coursewareGroup/Mine/All/Coursewares", "{\"code\":0,\"papers\":[]}");
        ViewFinder.tapRow(awaitOnScreen(pickerRoot, "Shapes"));
        ViewFinder.tapRow(awaitOnScreen(pickerRoot, "Numbers"));
        idle();
        View ok = awaitOnScreen(pickerRoot, "OK");
        assertTrue("OK is not enabled", ok.isEnabled());
        ViewFinder.tap(ok, "OK");
        for (int i = 0; i < 50 && !picker.isFinishing(); i++) idle();
        shadowOf(store).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        for (int i = 0; i < 300 && requests("POST /social/services/rest/share/ShareOption") < 2; i++) idle();
        String sent = Files.readAllLines(tmp.getRoot().toPath().resolve("requests.log")).stream()
                .filter(l -> l.startsWith("POST /social/services/rest/share/ShareOption")).collect(Collectors.joining("\n"));
        assertTrue(sent, sent.contains("\"mediaId\":\"cw7\"") && sent.contains("\"mediaId\":\"cw8\""));
    }
}
