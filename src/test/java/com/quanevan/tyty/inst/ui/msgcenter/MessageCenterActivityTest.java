package com.quanevan.tyty.inst.ui.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.MainPagePresenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A teacher's message centre lists the school notices the server sends, and the class notices on their tab; where
 * the institution has friends, the friend requests' tab lists a request, and Agree accepts it.
 */
public class MessageCenterActivityTest extends JobTest {
    private static final String SCHOOL = "community/services/rest/community/momentsV2/institution/inst_notice";
    private static final String CLASS = "community/services/rest/community/momentsV2/inst_class/class_notice";

    /** The notice's row, where the user reads it, once. */
    private static void shownOnce(View root, String title) throws InterruptedException {
        awaitOnScreen(root, title);
        String listed = ViewFinder.texts(root);
        assertEquals(listed, listed.indexOf(title + "|"), listed.lastIndexOf(title + "|"));
    }

    @Test
    public void teachersSchoolAndClassNotices() throws Exception {
        signIn();
        reply(SCHOOL, "{\"code\":0,\"moments\":[{\"id\":\"m1\",\"title\":\"Sports day on Friday\",\"description\":\"Bring shoes\"}]}");
        reply(CLASS, "{\"code\":0,\"moments\":[{\"id\":\"m2\",\"title\":\"Class One reads on Monday\",\"description\":\"Bring a book\",\"hasDeletePermission\":true}]}");
        ActivityController<MessageCenterActivity> created = Robolectric.buildActivity(MessageCenterActivity.class).create();
        lastPageAfterFirst(SCHOOL, "{\"code\":0,\"moments\":[]}");
        MessageCenterActivity center = created.start().postCreate(null).resume().visible().get();
        View root = center.getWindow().getDecorView();

        // it opens on the school notices
        awaitOnScreen(root, "School notice");
        shownOnce(root, "Sports day on Friday");
        // the list then asks for its later page under the loading dialog (the app loads one list at a time: a tab
        // opened meanwhile would not load its own); the user taps the tab once the dialog is gone
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) idle();

        // the class notices have their own tab
        awaitOnScreen(root, "Class notice");
        ViewFinder.tap(root, "Class notice");
        lastPageAfterFirst(CLASS, "{\"code\":0,\"moments\":[]}");
        shownOnce(root, "Class One reads on Monday");
        // a notice the teacher may delete has its Delete in the row's bottom bar
        awaitOnScreen(root, "Delete");
    }

    @Test
    public void friendRequestAgreed() throws Exception {
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"hasFriend\":true,\"instExtendConfig\":{}}}");
        signIn();
        String friend = "social/services/rest/friend/";
        reply(friend + "MyFriendRequests", "{\"code\":0,\"reqList\":[{\"requestId\":\"r1\",\"content\":\"\",\"user\":{\"userId\":\"u7\",\"nickname\":\"Han Mei\"}}]}");
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new MainPagePresenter(menu).onMainItemAction(eMainItemActionType.messageCenter, new ActionParameter.Builder().setTitle("Messages").setHasFriends(true).build());
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, nextScreen(menu)).setup().get();
        View root = center.getWindow().getDecorView();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) idle();

        ViewFinder.tap(awaitOnScreen(root, "Friend requests"), "Friend requests");
        awaitSent("GET /" + friend + "MyFriendRequests");
        awaitOnScreen(root, "Han Mei");
        // once agreed, the server no longer lists the request
        reply(friend + "MyFriendRequests", "{\"code\":0,\"reqList\":[]}");
        ViewFinder.tap(awaitOnScreen(root, "Agree"), "Agree");
        String agreed = awaitSent("POST /" + friend + "RespondRequestFriend");
        assertTrue(agreed, agreed.contains("\"requestId\":\"r1\"") && agreed.contains("\"respondType\":\"approve\""));
        // the tab reloads: the request has left it
        awaitOnScreen(root, "No friend requests yet");
        assertNull(ViewFinder.onScreenWithText(root, "Han Mei"));
    }
}
