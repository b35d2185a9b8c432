package com.quanevan.tyty.inst.ui.books;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.group.AnchoredPopupDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The school's common music course library, opened from the main page with no class, lists the institution's courses. */
public class MusicCourseActivityTest extends JobTest {
    @Test
    public void listsTheInstitutionsCourses() throws Exception {
        signIn();
        reply("social/services/rest/coursewareGroup/Inst/Coursewares", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"contentId\":\"p1\",\"title\":\"Scales\",\"user\":{\"userId\":\"u2\",\"nickname\":\"Teacher Li\"}}]}");
        // as the main page opens it: MusicCourseActivity.start(activity, tabs, true), no class
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicCourseActivity.class).putExtra("showMusicTab", true).putExtra("showClassData", true);
        MusicCourseActivity screen = Robolectric.buildActivity(MusicCourseActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 10; i++) idle();
        awaitSent("GET /social/services/rest/coursewareGroup/Inst/Coursewares");
        awaitOnScreen(root, "Scales");
    }

    /**
     * An admin gets a course's options from its more button (the panel's createDialogWithOptions): open and details;
     * the rows that only the study panel's other mode fills (play a video, dub, practise) don't show.
     */
    @Test
    public void anAdminOpensACoursesOptions() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":" + USER.replace("groupTeacher", "groupAdmin") + "}");
        signIn();
        loadProfile();
        reply("social/services/rest/coursewareGroup/Inst/Coursewares", "{\"code\":0,\"papers\":[{\"id\":\"p1\",\"contentId\":\"p1\",\"title\":\"Scales\",\"user\":{\"userId\":\"u2\",\"nickname\":\"Teacher Li\"}}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicCourseActivity.class).putExtra("showMusicTab", true).putExtra("showClassData", true);
        View root = Robolectric.buildActivity(MusicCourseActivity.class, intent).setup().get().getWindow().getDecorView();
        awaitOnScreen(root, "Scales");

        View more = root.findViewById(R.id.more_icon);
        assertTrue("the course's more button", ViewFinder.onScreen(more));
        more.performClick();
        idle();
        // the options panel (a loading dialog of the list's refresh may show after it)
        View options = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AnchoredPopupDialog && shown.isShowing()) options = shown.getWindow().getDecorView();
        }
        assertNotNull("no options panel", options);
        awaitOnScreen(options, "Open");
        awaitOnScreen(options, "Details");
        for (int unused : new int[]{R.id.select_video_btn, R.id.select_dubbing_btn, R.id.select_practice_container}) {
            assertFalse(options.getResources().getResourceEntryName(unused) + " shows", ViewFinder.onScreen(options.findViewById(unused)));
        }
    }
}
