package com.quanevan.tyty.inst.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanevan.common.app.AppEnvironment;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

/**
 * The institution's skin colours are listed; the one picked is saved on the server and becomes the institution's
 * theme, and the colour in use by the screens still open.
 */
public class SkinColorSettingActivityTest extends JobTest {

    @Test
    public void pickedColourIsSavedAsTheme() throws Exception {
        signIn();
        AppBootstrap.userSession.institution.themeColor = "ff0000ff";
        reply("user/services/rest/center/ThemeColors", "{\"code\":0,\"colors\":[{\"title\":\"Blue\",\"themeColor\":\"ff0000ff\"},"
                + "{\"title\":\"Green\",\"themeColor\":\"ff00aa00\"}]}");
        // the app runs on: the institution's settings stay open under the colours (each open screen takes a new colour)
        InstitutionSettingActivity settings = Robolectric.buildActivity(InstitutionSettingActivity.class).setup().get();
        SkinColorSettingActivity a = Robolectric.buildActivity(SkinColorSettingActivity.class).setup().get();
        awaitSent("GET /user/services/rest/center/ThemeColors");
        for (int i = 0; i < 50 && ViewFinder.withText(a.getWindow().getDecorView(), "Green") == null; i++) idle();
        // the header says what is set, and for whom
        awaitOnScreen(a.getWindow().getDecorView(), "Theme colour Applies to every user of the school");

        ViewFinder.tap(a.getWindow().getDecorView(), "Green");
        ViewFinder.tap(a.getWindow().getDecorView(), "Save");
        for (int i = 0; i < 100 && !a.isFinishing(); i++) idle();
        assertTrue(a.isFinishing());
        assertEquals("ff00aa00", AppBootstrap.userSession.institution.themeColor);
        // the open screen took the colour now in use
        for (int i = 0; i < 10; i++) idle();
        assertTrue(!settings.isFinishing());
        assertEquals("ff00aa00", AppEnvironment.instance.skinColor.themeColor);
        String saved = null;
        for (String line : Files.readAllLines(new File(tmp.getRoot(), "requests.log").toPath())) {
            if (line.startsWith("PUT ") && line.contains("Skin/Color")) saved = line;
        }
        assertTrue(saved, saved != null && saved.contains("ff00aa00") && saved.contains("100"));
    }
}
