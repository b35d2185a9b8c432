package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My friends are listed from the server; in delete mode a tapped friend, once confirmed, is unbound. */
public class MyFeaturesPageActivityTest extends JobTest {

    @Test
    public void friendsListedAndOneDeleted() throws Exception {
        signIn();
        AppBootstrap.userSession.institution.hasFriend = true;
        String friends = AppGlobals.serviceUrls.SocialServiceBaseUrl + "/friend/";
        reply((friends + "MyFriends").substring(AppGlobals.serviceUrls.BaseUrl.length()),
                "{\"code\":0,\"users\":[{\"userId\":\"u7\",\"username\":\"hanmei\",\"nickname\":\"Han Mei\"}]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyFeaturesPageActivity.class).putExtra("type", "MY_FRIEND");
        MyFeaturesPageActivity a = Robolectric.buildActivity(MyFeaturesPageActivity.class, open).setup().get();
        View root = a.getWindow().getDecorView();
        awaitSent("GET /" + (friends + "MyFriends").substring(AppGlobals.serviceUrls.BaseUrl.length()));
        awaitOnScreen(root, "Han Mei");

        ViewFinder.tap(root, "Delete");
        ViewFinder.tapRow(awaitOnScreen(root, "Han Mei"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ViewFinder.tap(confirm.getWindow().getDecorView(), "OK");
        awaitSent("DELETE /" + (friends + "UnbindFriend/u7").substring(AppGlobals.serviceUrls.BaseUrl.length()));
    }
}
