/*
 * User detail screen. onCreate sets the title, reads the SUser passed under "user_key" and fetches
 * fresh details by its userId behind a loading dialog. On success the loaded user replaces the
 * field, and onUserLoaded shows it in a UserInfoEditView. If the fetch fails, no content page is
 * set.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;

import user.select.UserCallback;

import resource.SkinUtils;

public class UserInfoActivity_V extends SubviewSplitActivityPort {
    TextView titleView;
    private SUser user;
    private UserInfoEditView userInfoView;


    private void showUserInfo(SUser user) {
        userInfoView = new UserInfoEditView(getHostActivity(), user);
        setContentPage(userInfoView);

        // Only the left content inset is non-zero here, unlike the select screen, which clears all
        // four.
        getSubviewController().setContentPadding(32, 0, 0, 0);
    }



    /**
     * The dialog is dismissed first so it closes whatever the outcome. The user is replaced and
     * the callback run only when the handler returns true, the response reports success and no
     * exception came back.
     */
    private void onUserInfoLoaded(DotsLoadingDialog loadingDialog, UserCallback userCallback, UserInfoResponse r, Exception e) {
        loadingDialog.dismiss();
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), r, e, SkinUtils.getString(R.string.message_tst_get_user_info))) {
            if (r.isSucess()) {
                if (e == null) {
                    user = r.user;
                    userCallback.onResult(user);
                }
            }
        }
    }

    public static void start(BaseActivity activity, SUser user) {
        Intent intent = new Intent(activity, UserInfoActivity_V.class);
        intent.putExtra("user_key", user);
        activity.startActivity(intent);
    }

    /**
     * 获取用户信息
     */
    public void loadUserInfo(UserCallback userCallback) {
        DotsLoadingDialog loadingDialog = new DotsLoadingDialog(getHostActivity());
        loadingDialog.show();
        ServiceRegistry.userService.getUserInfo(user.userId, (r, e) -> {
            onUserInfoLoaded(loadingDialog, userCallback, r, e);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题"用户详情"
        titleView = setPlainTitle(SkinUtils.getString(R.string.title_user_detail));

        // Key must match the one written by start.
        user = (SUser) getIntent().getSerializableExtra("user_key");
        loadUserInfo(user1 -> onUserLoaded(user1));
    }

    private void onUserLoaded(SUser user1) {
        showUserInfo(user1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
