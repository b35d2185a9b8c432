/*
 * Lists saved accounts and lets the user switch to one, add one, delete one, change the password
 * or log out. loadPage copies the account manager's users and puts the current user first if
 * missing. In normal mode it also appends an empty entry, which bindHolder draws as the add row.
 * One mode field, toggled by the edit button, switches between normal and delete modes, and each
 * toggle refreshes the list so rows and the add entry are rebuilt. The login controller is created
 * in onCreate before initView, so rows bound by the first refresh can already use it.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.UserBean;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import statusbar.StatusBarHelper;

import tracking.ClickTracker;

import app.helper.ClickThrottle;

import ui.paging.ViewHolderBinder;

import app.session.ListCallback;
import app.session.PagedLoader;

public class AccountManagerActivity extends ViewBaseActivity implements PagedLoader<UserBean>, ViewHolderBinder<UserBean, AccountEduCellHolder> {

    /**
     * Starts in normal mode. eDelete shows the delete buttons, hides the title and logout bars,
     * and drops the add row.
     */
    private eShowType mShowType = eShowType.eNormal;
    private RecyclerViewBinder recyclerBinder;
    private LoginController loginController;
    private AutoLinearLayout loginBtnLayout;
    private AutoLinearLayout titleLayout;
    private ImageView backView;
    /**
     * Snapshot of the session profile taken in onCreate; the title click reads its mobile number
     * from here.
     */
    private MyProfile profile;
    private TextView editAccountView;

    /**
     * Reloads the user config, then opens the home activity with an extra that asks it to run the
     * add-account action.
     */
    private void startAddAccount() {
        LoginController.reloadUserConfig();
        startActivity(new Intent(this, AppBootstrap.appHelper.getHomeActivity(false))
                .putExtra("login_action_key", "add_account_action"));
    }

    /**
     * Removes the account only after the user confirms. The list is refreshed at that point so the
     * deleted row disappears.
     */
    private void confirmDeleteAccount(UserBean user) {
        MessageDialog deleteDialog = new MessageDialog(getHostActivity());
        deleteDialog.setMessage(String.format(SkinUtils.getString(R.string.description_del_user_accout), user.name));
        deleteDialog.addCancelRes(R.string.button_q_xiao);
        deleteDialog.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                AppBootstrap.accountManager.delUser(user.name);
                recyclerBinder.refresh();
            }
        });
        deleteDialog.show();
    }

    private void onAddAccountClick(View view) {
        ClickTracker.onClick(view);
        startAddAccount();
    }

    private void onAccountItemClick(final UserBean user, View view) {
        ClickTracker.onClick(view);
        // Rapid repeat taps are dropped after the click is tracked, so one tap cannot start two
        // switches or deletions.
        if (!ClickThrottle.tryClick()) {
            return;
        }
        if (mShowType == eShowType.eNormal)// 正常模式
        {
            // In normal mode, tapping the current account does nothing and tapping any other
            // account switches to it.
            if (user.isCurrentAccount(AppBootstrap.userSession.profile.username)) {
                // 切换老账号不需要做任何处理
            } else {
                switchToAccount(user);
            }
        } else// 删除账号模式
        {
            // In delete mode, the current-account branch deletes and then logs out. Any other
            // account is only removed after confirmation.
            if (user.equals(AppBootstrap.userSession.profile.username))// 删除的是当前登录的账号
            {
                deleteAccountAndLogout(user);
            } else {
                confirmDeleteAccount(user);
            }
        }
    }

    /**
     * The row's delete button takes the same current-versus-other split as a row tap in delete
     * mode.
     */
    private void onDeleteItemClick(UserBean user, View view) {
        ClickTracker.onClick(view);
        // 删除账号
        if (user.equals(AppBootstrap.userSession.profile.username))// 删除的是当前登录的账号
        {
            deleteAccountAndLogout(user);
        } else {
            confirmDeleteAccount(user);
        }
    }

    private void showLogoutDialog() {
        new MessageDialog(getHostActivity()).setTitleText(SkinUtils.getString(R.string.title_tcdl)).setMessage(SkinUtils.getString(R.string.message_dig_confirm_exit_current_login)).addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao)).addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logoutAndRelaunch(getHostActivity());
            }
        }).show();
    }

    /**
     * Uses the same confirmation as confirmDeleteAccount. On confirm it removes the account first,
     * then logs out and relaunches, because the account being removed holds the active session.
     */
    private void deleteAccountAndLogout(final UserBean currentUser) {
        MessageDialog logoutDialog = new MessageDialog(getHostActivity());
        logoutDialog.setMessage(String.format(SkinUtils.getString(R.string.description_del_user_accout), currentUser.name));
        logoutDialog.addCancelRes(R.string.button_q_xiao);
        logoutDialog.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                AppBootstrap.accountManager.delUser(currentUser.name);

                AppUtils.logoutAndRelaunch(getHostActivity());
            }
        });
        logoutDialog.show();
    }

    /**
     * Passwordless accounts log the current user out and log in again from the cached response.
     * Other accounts reload the config and go through verification first.
     */
    private void switchToAccount(final UserBean user) {
        if (user.isNoPassWordLogin()) {
            AppUtils.logoutUser(getHostActivity().getApplicationContext(), false);

            loginController.loginCached(false, user.loginType, user.response, user.name, user.password, true);
        } else {
            LoginController.reloadUserConfig();

            loginController.verify(success -> onVerifyResult(user, success));
        }
    }

    private void initView() {
        editAccountView = findViewById(R.id.tv_edit_account);
        titleLayout = findViewById(R.id.ll_title);
        loginBtnLayout = findViewById(R.id.login_btn);
        backView = findViewById(R.id.iv_back);
        RecyclerView mRecyclerView = (RecyclerView) findView2(R.id.user_list_view);

        // setup registers this activity as both the page loader and the holder binder. The refresh
        // call triggers the first loadPage.
        recyclerBinder = new RecyclerViewBinder<>(getHostActivity(), mRecyclerView, null, 0, 1);
        recyclerBinder.setup(this, this, -1);
        recyclerBinder.refresh();

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                LoginController.reloadUserConfig();
                // Without a valid phone number the user goes to the change-password screen. With
                // one, AppBootstrap.isQiPei() picks between the retrieve-password screen and the
                // code verification screen, and both receive the number.
                if (!AppUtils.isValidPhoneNumber(profile.mobile)) {
                    UserChangePwdActivity.start(getHostActivity(), null);
                } else if (AppBootstrap.isQiPei()) {
                    RetrievePasswordActivity.start(getHostActivity(), profile.mobile, !isSkinEnabled());
                } else {
                    UserNoteVerificationActivity.start(getHostActivity(), profile.mobile);
                }
            }
        });
        loginBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showLogoutDialog();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });
        editAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The title and logout bars are visible only in normal mode, and the button label
                // flips between edit and done. The refresh is needed so delete buttons appear or
                // hide and the add row is dropped or restored.
                mShowType = (mShowType == eShowType.eNormal ? eShowType.eDelete : eShowType.eNormal);
                if (mShowType == eShowType.eNormal) {
                    titleLayout.setVisibility(View.VISIBLE);
                    loginBtnLayout.setVisibility(View.VISIBLE);
                    SkinUtils.setText(editAccountView, R.string.button_b_ji_bian);
                } else {
                    titleLayout.setVisibility(View.GONE);
                    loginBtnLayout.setVisibility(View.GONE);
                    SkinUtils.setText(editAccountView, R.string.button_w_cheng);
                }
                recyclerBinder.refresh();
            }
        });
    }

    @Override
    protected void resetState() {
        // Reloads the user config before the base class resets its state.
        LoginController.reloadUserConfig();
        super.resetState();
    }

    @Override
    public void bindHolder(AccountEduCellHolder holder, int position, final UserBean user) {
        // The empty bean that loadPage appends in normal mode renders as the add row. Real
        // accounts show their name and avatar, and the bottom bar marks the current account.
        if (user.isEmpty()) {
            holder.addContainer.setVisibility(View.VISIBLE);
            holder.infoContainer.setVisibility(View.GONE);
        } else {
            holder.addContainer.setVisibility(View.GONE);
            holder.infoContainer.setVisibility(View.VISIBLE);

            holder.userNameView.setText(user.name);
            AppBootstrap.contentObserver.loadImage(user.photoUrl, holder.userHeadView, user.showName);
            holder.currentBottomContainer.setVisibility(user.isCurrentAccount(AppBootstrap.userSession.profile.username) ? View.VISIBLE : View.GONE);
        }
        // The delete button depends only on the mode, so it shows on the add row too while in
        // delete mode.
        holder.deleteButton.setVisibility(mShowType == eShowType.eNormal ? View.GONE : View.VISIBLE);

        // 按钮处理
        holder.addContainer.setOnClickListener(view -> onAddAccountClick(view));
        holder.infoContainer.setOnClickListener(view -> onAccountItemClick(user, view));
        holder.deleteButton.setOnClickListener(view -> onDeleteItemClick(user, view));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent and light-mode before super.onCreate runs.
        StatusBarHelper.setTransparent(getWindow());
        StatusBarHelper.setLightMode(getWindow());

        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());

        // Captured once here; later profile changes are not seen through this field.
        profile = AppBootstrap.userSession.profile;
        loginController = new LoginController(getHostActivity());
        loginController.init("", "switch_account_action");
        initView();

        // Runs after initView, once the content view and its children exist.
        resetContainerMargins();
    }

    ///////////////////////////////////////////   数据加载   //////////////////////////////////////////

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<UserBean> callback) {
        // pageIndex and pageSize are ignored; the whole list is returned in one call. Example: the
        // manager holds [A, B] and the current user C is not among them. Normal mode yields [C, A,
        // B, empty]; delete mode yields [C, A, B].
        List<UserBean> datas = new ArrayList<>();
        datas.addAll(AppBootstrap.accountManager.getUserList());
        // 若当前账号不在列表中，则添加该账号到第一个位置
        boolean contains = false;
        // Stops at the first match. With an empty list contains stays false, so the current user
        // is added.
        for (UserBean user : datas) {
            contains = user.isCurrentAccount(AppBootstrap.userSession.profile.username);
            if (contains) {
                break;
            }
        }
        if (!contains) {
            UserBean currentUser = AppBootstrap.accountManager.getCurrentUser();
            // If there is no current user, the list goes out without it and the case is only
            // logged.
            if (currentUser != null) {
                datas.add(0, currentUser);
            } else {
                LSLogUtils.dAli("添加当前账号，当前user信息为空");
            }
        }
        if (mShowType == eShowType.eNormal) {
            datas.add(new UserBean().getEmptyBean());
        }
        // The whole list, including any add entry, is delivered in one onDataLoaded call.
        callback.onDataLoaded(datas, null);
    }

    ///////////////////////////////////////////   账号密码校验登录   //////////////////////////////////////////

    /**
     * 校验结果回调
     */
    private void onVerifyResult(UserBean user, boolean pass) {
        // A failed verification does nothing here; on success the stored name and password are
        // used to log in.
        if (pass) {
            loginController.loginWithPassword(user.name, user.password, true);
        }
    }

    @Override
    public AccountEduCellHolder createHolder(ViewGroup parentView, int viewType) {
        return new AccountEduCellHolder(parentView, viewType);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_account_edu_manager;
    }

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }
}
