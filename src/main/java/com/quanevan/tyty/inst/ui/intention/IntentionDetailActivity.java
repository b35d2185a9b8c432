/*
 * Shows an intended user's details as two or three tabbed IntentionFragment2 subviews inside a
 * NoticeScrollView. The user comes from one of two extras: a serialized SIntentionStudent, which
 * is used directly, or a user id, which is loaded from the work service before the tabs are built.
 * The static start methods write the same extra keys that onCreate reads, and an optional subview
 * index picks the first tab. openGalrodex launches GalrodexActivity with the current user. On
 * result code 1, it refreshes every tab, posts message 94 and closes this screen.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.IntendUserInfoResponse;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.service.user.model.eTraceState;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import app.galrodex.IntentionFragment2;

import app.helper.StringUtils2;

import ui.listener.ChatStateListener;

import resource.SkinUtils;

public class IntentionDetailActivity extends SubviewSplitActivity implements ChatStateListener {

    private IntentionFragment2 infoSubview, followInfoSubview, followLogSubview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader();

        NoticeScrollView scrollview = (NoticeScrollView) findView2(R.id.scrollview);

        // The serialized student takes priority over the id. If both extras are missing or the id
        // is empty, no tabs are built.
        if (getIntent().getSerializableExtra("intention_user_info") != null) {
            SIntentionStudent s = (SIntentionStudent) getIntent().getSerializableExtra("intention_user_info");
            SIntendUser user = s.toIntendUser();
            setupSubviews(user, scrollview);

        } else if (!StringUtils2.isEmpty(getIntent().getStringExtra("intention_user_id"))) {
            // The id path is asynchronous, so the tabs appear only after the callback in
            // onUserLoaded.
            fetchUserById(getIntent().getStringExtra("intention_user_id"), scrollview);
        }
    }

    @Override
    public void onStateChanged() {

    }

    private void fetchUserById(String userId, final NoticeScrollView scrollview) {
        showLoadingOnUi();

        // The lambda carries the scroll view into onUserLoaded, where the tabs are attached.
        ServiceRegistry.workService.getIntendUserDetail(userId, (userInfoResponse, ex) -> onUserLoaded(scrollview, userInfoResponse, ex));
    }

    /**
     * Tabs are added in order: info is 0, follow info is 1, and follow log is 2. The follow-log
     * tab exists only for formalized users, so it is the only subview that can stay null.
     */
    private void setupSubviews(SIntendUser user, NoticeScrollView scrollview) {
        infoSubview = new IntentionFragment2(this, 0, user);
        TabHolder tabView = (TabHolder) scrollview.createSpacerItem(this);
        bindStringResButton(tabView, R.string.button_wdxx, infoSubview);

        followInfoSubview = new IntentionFragment2(this, 1, user);
        tabView = (TabHolder) scrollview.createSpacerItem(this);
        bindStringResButton(tabView, R.string.button_follow_info, followInfoSubview);

        if (eTraceState.FORMALIZED.mState.equals(user.traceType)) {
            followLogSubview = new IntentionFragment2(this, 2, user);
            tabView = (TabHolder) scrollview.createSpacerItem(this);
            bindStringResButton(tabView, R.string.button_follow_log, followLogSubview);
        }

        // A missing subview extra gives -1, which Math.max turns into 0, the info tab. For
        // example, startWithUserId sets no index, so the screen opens on tab 0.
        int index = getIntent().getIntExtra("intention_subview_type", -1);
        setCurrentIndex(Math.max(index, 0));
    }

    private void onUserLoaded(NoticeScrollView scrollview, IntendUserInfoResponse userInfoResponse, Exception ex) {
        // The method goes on only when handleErrorAndShow returns true; any error display is left
        // to ErrorHandler. A response with null data builds nothing.
        if (ErrorHandler.handleErrorAndShow(getHostActivity(), userInfoResponse, ex, SkinUtils.getString(R.string.button_yxxy), false)) {
            SIntendUser user = userInfoResponse.data;
            if (user != null) {
                setupSubviews(user, scrollview);
                dismissLoading();
            }
        }
    }

    private void onGalrodexResult(int resultCode) {
        // Only code 1 refreshes the tabs and closes the screen. Any other code leaves the screen
        // as it was.
        if (resultCode == 1) {
            // 正式化成功，修改信息
            infoSubview.refresh(true);
            followInfoSubview.refresh(true);
            // followLogSubview is null when the user was not formalized at setup, so it is
            // refreshed only if it was created.
            if (null != followLogSubview) {
                followLogSubview.refresh(true);
            }
            AppBootstrap.appRuntime.messageCenter.sendMessage(94, true);
            finish();
        }
    }

    protected SIntendUser getIntendUser() {
        // The current user is read from the info tab, so it depends on setupSubviews having run.
        return infoSubview.getCurrentUser();
    }

    /**
     * Passes the student directly, so no fetch happens, and opens on the given tab index.
     */
    public static void startWithSubview(Activity activity, int subViewType, SIntentionStudent studentModel) {
        Intent intent = new Intent(activity, IntentionDetailActivity.class);
        intent.putExtra("intention_subview_type", subViewType);
        intent.putExtra("intention_user_info", studentModel);
        activity.startActivity(intent);
    }

    public static void startWithStudent(Activity activity, SIntentionStudent studentModel) {
        Intent intent = new Intent(activity, IntentionDetailActivity.class);
        intent.putExtra("intention_user_info", studentModel);
        activity.startActivity(intent);
    }

    /**
     * Passes only the id, so onCreate loads the user from the service before showing tabs.
     */
    public static void startWithUserId(Activity activity, String userId) {
        Intent intent = new Intent(activity, IntentionDetailActivity.class);
        intent.putExtra("intention_user_id", userId);
        activity.startActivity(intent);
    }

    public static void startWithUserIdAndSubview(Activity activity, String userId, int subViewType) {
        Intent intent = new Intent(activity, IntentionDetailActivity.class);
        intent.putExtra("intention_user_id", userId);
        intent.putExtra("intention_subview_type", subViewType);
        activity.startActivity(intent);
    }

    public void openGalrodex() {
        SIntendUser user = getIntendUser();
        // Nothing is launched until a user is available.
        if (user == null) return;

        // The result comes back through onGalrodexResult, which closes this screen on
        // success.
        GalrodexActivity.open(getHostActivity(), infoSubview.getCurrentUser(), (resultCode) -> IntentionDetailActivity.this.onGalrodexResult(resultCode));
    }
}
