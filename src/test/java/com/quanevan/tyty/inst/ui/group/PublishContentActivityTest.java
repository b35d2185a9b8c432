package com.quanevan.tyty.inst.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.qpinst.ui.group.PublishContentActivityPort;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A teacher publishes a text moment to a class; the moment goes to the server for that class and the page closes.
 * A class notice goes to each class the teacher picks in the class picker; a class the server refuses is listed after.
 */
public class PublishContentActivityTest extends JobTest {
    private static final String GROUPS = "social/services/rest/group/Groups/Mine/V2";
    private static final String NOTICE = "POST /community/services/rest/community/moment ";
    private PublishContentActivity notice;

    @Test
    public void publishesAClassMoment() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishContentActivity.class).putExtra("PUBLISHGROUPID", "g7");
        AppUtils.putJsonExtra(intent, eMomentType.class_moment);
        AppUtils.putJsonExtra(intent, eTargetType.inst_class);
        PublishContentActivity a = Robolectric.buildActivity(PublishContentActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();

        // nothing to publish yet
        ViewFinder.tap(root, "Publish");
        idle();
        assertEquals("Please add some content first", ShadowToast.getTextOfLatestToast());
        assertNull(sent("POST "));

        ((EditText) a.findViewById(R.id.publish_et)).setText("We sang today");
        ViewFinder.tap(root, "Publish");
        String line = awaitSent("POST ");
        assertTrue(line, line.contains("/moment") && line.contains("We sang today") && line.contains("\"targetId\":\"g7\"") && line.contains("class_moment"));
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertTrue("the page stayed after the moment was published", a.isFinishing());
    }

    /**
     * Opens the class notice screen as the message centre's class notices start it (its notice rules open their page), types a title and a text, taps
     * Publish, and returns the class picker once it lists the teacher's three classes (each once). The picker asks for
     * the next page as soon as the first comes in: once the first is answered (it is in the log) the next is empty, as
     * a server's last page is.
     */
    private View classPicker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishContentActivity.class).putExtra("PUBLISHGROUPID", "100");
        AppUtils.putJsonExtra(intent, eMomentType.class_notice);
        AppUtils.putJsonExtra(intent, eTargetType.inst_class);
        notice = Robolectric.buildActivity(PublishContentActivity.class, intent).setup().get();
        // the notice rules stand on screen and open their page
        View root = notice.getWindow().getDecorView();
        ViewFinder.tap(root, awaitOnScreen(root, "Notice rules").getText());
        assertEquals(PublishContentDocActivity.class.getName(), nextScreen(notice).getComponent().getClassName());
        ((EditText) notice.findViewById(R.id.publish_title_et)).setText("Sports day");
        ((EditText) notice.findViewById(R.id.publish_et)).setText("Bring your shoes");
        reply(GROUPS, "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"},{\"id\":\"g2\",\"title\":\"Class Two\"},{\"id\":\"g3\",\"title\":\"Class Three\"}]}");
        ViewFinder.tap(notice.getWindow().getDecorView(), "Publish");
        lastPageAfterFirst(GROUPS, "{\"code\":0,\"groups\":[]}");
        awaitOnScreen(ViewFinder.shownDialogWith("Send the notice to").getWindow().getDecorView(), "Class Three");
        View picker = ViewFinder.shownDialogWith("Send the notice to").getWindow().getDecorView();
        String listed = ViewFinder.texts(picker);
        assertEquals(listed, listed.indexOf("Class One|"), listed.lastIndexOf("Class One|"));
        // the list's heading, shown over it
        awaitOnScreen(picker, "Please select a class");
        assertTrue(listed, listed.indexOf("Please select a class|") < listed.indexOf("Class One|"));
        return picker;
    }

    /** The first notice sent once the teacher confirms: it goes out at once, so the screen is not run meanwhile. */
    private String firstNotice() throws Exception {
        for (int i = 0; i < 100 && sent(NOTICE) == null; i++) Thread.sleep(50);
        return awaitSent(NOTICE);
    }

    /** The notice the screen sends after the one before (it sends the next once the server has answered that one). */
    private String nextNotice(String before) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            String line = sent(NOTICE);
            if (!line.equals(before)) return line;
        }
        throw new AssertionError("no notice after " + before);
    }

    @Test
    public void pushedClassNoticeWithAnAdWordIsRefused() throws Exception {
        // the institution pushes its class notices: their words are checked before a class is asked for
        reply("user/services/rest/permission/Institution/100",
                "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"instExtendConfig\":{\"classPush\":true}}}");
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishContentActivity.class).putExtra("PUBLISHGROUPID", "100");
        AppUtils.putJsonExtra(intent, eMomentType.class_notice);
        AppUtils.putJsonExtra(intent, eTargetType.inst_class);
        PublishContentActivity a = Robolectric.buildActivity(PublishContentActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.publish_title_et)).setText("Sports day");
        ((EditText) a.findViewById(R.id.publish_et)).setText("Shoes are free at the gate");
        ViewFinder.tap(a.getWindow().getDecorView(), "Publish");
        Dialog warning = null;
        for (int i = 0; i < 50 && (warning = ViewFinder.shownDialogWith("The notice contains sensitive words. Please edit it.")) == null; i++) idle();
        assertNotNull("an ad word went through", warning);
        awaitOnScreen(warning.getWindow().getDecorView(), "The notice contains sensitive words. Please edit it.");
        assertNull(sent("GET /" + GROUPS));
        assertNull(sent(NOTICE));
    }

    @Test
    public void classNoticeGoesToEachPickedClass() throws Exception {
        signIn();
        View picker = classPicker();
        ViewFinder.tapRow(awaitOnScreen(picker, "Class One"));
        ViewFinder.tapRow(awaitOnScreen(picker, "Class Three"));
        ViewFinder.tap(picker, "Confirm publish");

        // one notice a picked class, in the order they were picked, with the title and text typed
        String first = firstNotice();
        assertTrue(first, first.contains("\"targetId\":\"g1\"") && first.contains("Sports day") && first.contains("Bring your shoes") && first.contains("class_notice"));
        String second = nextNotice(first);
        assertTrue(second, second.contains("\"targetId\":\"g3\"") && second.contains("Sports day"));
        for (int i = 0; i < 50 && !notice.isFinishing(); i++) idle();
        assertTrue("the page stayed after the notice was sent", notice.isFinishing());
        assertEquals("Published", ShadowToast.getTextOfLatestToast());
        assertEquals(second, sent(NOTICE));
    }

    @Test
    public void classTheServerRefusesIsListed() throws Exception {
        signIn();
        View picker = classPicker();
        ViewFinder.tapRow(awaitOnScreen(picker, "Class One"));
        ViewFinder.tapRow(awaitOnScreen(picker, "Class Two"));
        ViewFinder.tap(picker, "Confirm publish");

        // the first class's notice is taken; the server refuses the second's
        String first = firstNotice();
        assertTrue(first, first.contains("\"targetId\":\"g1\""));
        reply("community/services/rest/community/moment", "{\"code\":1,\"message\":\"The class is closed\"}");
        String second = nextNotice(first);
        assertTrue(second, second.contains("\"targetId\":\"g2\""));

        // the failure list names that class, where the user sees it, and the page stays
        String title = "The notice could not be sent to 1 classes";
        for (int i = 0; i < 100 && ViewFinder.shownDialogWith(title) == null; i++) idle();
        View failed = ViewFinder.shownDialogWith(title).getWindow().getDecorView();
        awaitOnScreen(failed, title);
        awaitOnScreen(failed, "Class Two");
        assertNull(ViewFinder.withText(failed, "Class One"));
        // its one button closes it: the common dialog's cancel and confirm buttons, which it never sets, stay hidden
        awaitOnScreen(failed, "Got it");
        assertFalse(ViewFinder.onScreen(failed.findViewById(R.id.common_dialog_left_button)));
        assertFalse(ViewFinder.onScreen(failed.findViewById(R.id.common_dialog_right_button)));
        assertFalse(notice.isFinishing());
    }

    /**
     * The phone's notice screen (the portrait app's, as startForGroup picks it): the notice's title field, the class
     * picker and the notice rules show over the text; the rules open their page. A moment shows neither.
     */
    @Test
    public void thePhonesNoticeShowsItsTitleAndRules() throws Exception {
        signIn();
        AppBootstrap.setPortraitApp(true);
        try {
            PublishContentActivityPort notice = Robolectric.buildActivity(PublishContentActivityPort.class, portIntent(eMomentType.class_notice)).setup().get();
            View root = notice.getWindow().getDecorView();
            assertTrue("the notice's title field", ViewFinder.onScreen(notice.findViewById(R.id.publish_title_et)));
            assertTrue("the class picker", ViewFinder.onScreen(notice.findViewById(R.id.select_publish_content)));
            assertTrue("the text field", ViewFinder.onScreen(notice.findViewById(R.id.publish_et)));
            assertTrue("the media list has the room below", ViewFinder.onScreen(notice.findViewById(R.id.publish_h_list)));
            ViewFinder.tap(root, awaitOnScreen(root, "Notice rules").getText());
            assertEquals(PublishContentDocActivity.class.getName(), nextScreen(notice).getComponent().getClassName());

            PublishContentActivityPort moment = Robolectric.buildActivity(PublishContentActivityPort.class, portIntent(eMomentType.class_moment)).setup().get();
            assertFalse("a moment has no title", ViewFinder.onScreen(moment.findViewById(R.id.publish_title_et)));
            assertTrue(ViewFinder.onScreen(moment.findViewById(R.id.publish_et)));
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    private static Intent portIntent(eMomentType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishContentActivityPort.class).putExtra("PUBLISHGROUPID", "g7");
        AppUtils.putJsonExtra(intent, type);
        AppUtils.putJsonExtra(intent, eTargetType.inst_class);
        return intent;
    }
}
