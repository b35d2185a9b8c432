package com.quanevan.tyty.qpinst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import github.chrisbanes.photoview.PhotoView;

/** My courses' class tab on a phone opens a tapped class's content, which opens on its textbook tab; its courseware tab shows the class's shared lessons, each a cell the user taps to play its lesson (fetched, its picture shown). */
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class ClassContentPortActivityTest extends JobTest {
    private static final String COURSEWARE = "social/services/rest/folder/Group/Contents/g1/show_lesson_agc";
    private static final String MY_CLASSES = "social/services/rest/social/MyGroups/null";

    @Test
    public void showsTheClassCourseware() throws Exception {
        signIn();
        reply(COURSEWARE, "{\"code\":0,\"papers\":[{\"mediaId\":\"m1\",\"lessonId\":\"L1\",\"contentType\":\"EduLesson\",\"title\":\"Lesson One\"}]}");
        reply("media/services/rest/lesson/L1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"L1\",\"title\":\"Lesson One\",\"lessonVersion\":1,"
                + "\"photoUrls\":[\"" + AppGlobals.serviceUrls.BaseUrl + "pages/one.png\"],\"texts\":[\"One\"],\"times\":[0]}]}");
        reply(MY_CLASSES, "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class A\",\"creator\":{\"userId\":\"u1\"}}]}");
        // my courses' Class content tab lists my classes; the user taps a class's cell (its photo and title)
        MyCoursePortActivity courses = Robolectric.buildActivity(MyCoursePortActivity.class).setup().get();
        ((IndicatorTabLayout) courses.findViewById(R.id.tab_layout)).getTabAt(2).view.performClick();
        lastPageAfterFirst(MY_CLASSES, "{\"code\":0,\"groups\":[]}");
        ViewFinder.tap(courses.getWindow().getDecorView(), awaitOnScreen(courses.getWindow().getDecorView(), "Class A").getText());
        Intent intent = nextScreen(courses);
        assertEquals(ClassContentPortActivity.class.getName(), intent.getComponent().getClassName());
        ClassContentPortActivity content = Robolectric.buildActivity(ClassContentPortActivity.class, intent).setup().get();
        content.onWindowFocusChanged(true);
        View root = content.getWindow().getDecorView();
        assertNotNull(ViewFinder.withText(root, "Textbook"));
        ViewFinder.tap(root, "Courseware");
        awaitSent("GET /" + COURSEWARE);
        reply(COURSEWARE, "{\"code\":0,\"papers\":[]}");
        // the lesson's cell: its cover and title, which the user taps to open the lesson
        View cell = (View) awaitOnScreen(root, "Lesson One").getParent();
        assertTrue("the lesson's cover is not on screen", ViewFinder.onScreen(cell.findViewById(R.id.base_cover)));
        assertNull("the lesson was opened before the tap", sent("GET /media/"));
        ViewFinder.tap(root, "Lesson One");
        awaitSent("GET /media/services/rest/lesson/L1 ");
        // the lesson plays: its picture is on screen, across the phone's width (not a sliver beside the show's controls)
        Intent play = nextScreen(content);
        assertEquals(PhotoShowActivity.class.getName(), play.getComponent().getClassName());
        PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, play).setup().get();
        PhotoView page = awaitPageShown(show.findViewById(R.id.photoshow_imagesViewPager), PhotoView.class);
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        View window = show.getWindow().getDecorView();
        assertTrue("the page is " + page.getWidth() + "x" + page.getHeight() + " at x=" + at[0], at[0] == 0 && page.getWidth() == window.getWidth()
                && page.getHeight() * 2 > window.getHeight());
    }
}
