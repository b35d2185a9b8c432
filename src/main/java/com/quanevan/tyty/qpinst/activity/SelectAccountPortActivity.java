/*
 * Portrait screen for switching between saved accounts, adding one or removing one. The activity
 * is both the list's page loader and its row binder: accountBinder calls loadPage to build the
 * rows and bindHolder to fill each row. showType switches the screen between normal mode, which
 * shows an add-account row and logs in when a row is tapped, and delete mode, which shows delete
 * buttons and asks for confirmation. Each mode change or deletion calls refresh, which rebuilds
 * the list from the account manager.
 */
package com.quanevan.tyty.qpinst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.UserBean;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AccountViewHolder;
import com.quanevan.tyty.inst.activity.LoginController;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import app.grouprole.GroupRoles;
import app.helper.ClickThrottle;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.util2.ScreenUtils;

import dialog.MessageDialog;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import ui.header.HeaderBarTitle;
import ui.paging.ViewHolderBinder;

public class SelectAccountPortActivity extends ViewBaseActivityPort implements PagedLoader<UserBean>, ViewHolderBinder<UserBean, AccountViewHolder> {

    /**
     * Set up with this activity as both loader and binder; refresh re-runs loadPage, so any change
     * to showType or to the account store shows up only after a refresh.
     */
    protected RecyclerViewBinder accountBinder;

    /**
     * Read by loadPage, bindHolder and onAccountClick; it must be changed before refresh so the
     * rebuilt rows match the new mode.
     */
    protected eShowType showType = eShowType.eNormal;

    private LoginController loginController;

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected void resetState() {
        // Reloads the stored user config before the base reset runs.
        LoginController.reloadUserConfig();
        super.resetState();
    }

    protected void initView() {
        // The header starts with two text buttons, manage and done; only one of them is visible at
        // a time, and the two mode switchers swap them.
        HeaderBarTitle headerBar = new HeaderBarTitle(SkinUtils.getString(R.string.title_qhzh), true);
        setHeaderWithBinder(headerBar);
        TextView cancelView = headerBar.addTitleTextView(SkinUtils.getString(R.string.button_w_cheng), 12);
        View manageView = headerBar.addTitleTextView(SkinUtils.getString(R.string.button_g_li), 12);
        cancelView.setVisibility(View.GONE);

        manageView.setOnClickListener(v -> switchToDeleteMode(headerBar, manageView, cancelView, v));
        cancelView.setOnClickListener(v -> switchToNormalMode(headerBar, cancelView, manageView,v));

        RecyclerView recyclerView = (RecyclerView) findView2(R.id.user_list_view);
        accountBinder = new RecyclerViewBinder<>(this, recyclerView, new DefDividerItemDecoration(getHostActivity(), RecyclerView.VERTICAL, SkinUtils.getColor(R.color.ls_new_color_line), 1, true), 0, 1);
        // The binder loads the first page immediately after setup.
        accountBinder.setup(this, this, -1);
        accountBinder.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root layout has to be set before initView, which looks up the user list view inside
        // it.
        setRootLayout(R.layout.activity_select_account_port);
        loginController = new LoginController(getHostActivity());
        // The controller is tagged with the switch-account action before any login this screen can
        // start.
        loginController.init("", "switch_account_action");
        LoginController.reloadUserConfig();
        initView();
    }

    /**
     * Ignores pageIndex and pageSize and always returns the whole list in one call with no error.
     * Example: stored accounts [A, B] while logged in as C in normal mode produces [C, A, B,
     * add-row]; the same case in delete mode produces [C, A, B].
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<UserBean> listCallback) {
        // Copies the stored list so that inserting the current user or the add row leaves the
        // account manager's own list unchanged.
        List<UserBean> users = new ArrayList<>();
        users.addAll(AppBootstrap.accountManager.getUserList());
        boolean isContains = false;
        for (UserBean user : users) {
            isContains = user.isCurrentAccount(AppBootstrap.userSession.profile.username);
            // Stops at the first match; without the break, a later non-matching account would
            // reset the flag to false.
            if (isContains) break;
        }
        if (!isContains) {
            UserBean currentUser = AppBootstrap.accountManager.getCurrentUser();
            // The current user goes first when the stored list lacks it; if there is no current
            // user, only a log entry is written and the list stays as it was.
            if (currentUser != null) users.add(0, currentUser);
            else LSLogUtils.dAli("添加当前账号，当前user信息为空");
        }

        // An empty bean marks the add-account row; bindHolder recognises it through isEmpty.
        if (showType == eShowType.eNormal) users.add(new UserBean().getEmptyBean());

        listCallback.onDataLoaded(users, null);
    }

    @Override
    public void bindHolder(AccountViewHolder accountViewHolder, int rowNo, UserBean user) {
        // The add-account row shows only the add container, and account rows show only the info
        // container, because the two views share one holder.
        if (user.isEmpty()) {
            accountViewHolder.addContainer.setVisibility(View.VISIBLE);
            accountViewHolder.infoContainer.setVisibility(View.GONE);
        } else {
            accountViewHolder.addContainer.setVisibility(View.GONE);
            accountViewHolder.infoContainer.setVisibility(View.VISIBLE);

            accountViewHolder.userNameView.setText(user.name);
            AppBootstrap.contentObserver.loadImage(user.photoUrl, accountViewHolder.userHeadView, user.showName);
            // The current-account marker shows only on the row whose username matches the
            // logged-in profile.
            accountViewHolder.currentBottomContainer.setVisibility(user.isCurrentAccount(AppBootstrap.userSession.profile.username) ? View.VISIBLE : View.GONE);

            // The role badge shows only when the role is set and its name is non-empty, and then
            // text, colour and a 4-unit outline all follow that role.
            accountViewHolder.roleView.setVisibility(user.role != null && !TextUtils.isEmpty(user.role.name()) ? View.VISIBLE : View.GONE);
            if (user.role != null && !TextUtils.isEmpty(user.role.name())) {
                accountViewHolder.roleView.setText(GroupRoles.getRoleDescription(user.role, user.name, user.adminRole));
                accountViewHolder.roleView.setTextColor(GroupRoles.getRoleColor(user.role));
                accountViewHolder.roleView.setBackground(ShapeDrawableUtils.createOutlineDrawable(4, GroupRoles.getRoleColor(user.role)));
            }
        }
        // Delete buttons show on every row in delete mode and are hidden in normal mode.
        accountViewHolder.deleteButton.setVisibility(showType == eShowType.eNormal ? View.GONE : View.VISIBLE);

        // Listeners are reassigned on every bind because holders are recycled, and each lambda has
        // to capture the user of the row it now shows.
        accountViewHolder.addContainer.setOnClickListener(v -> onAddAccountClick(v));
        accountViewHolder.infoContainer.setOnClickListener(v -> onAccountClick(user, v));
        accountViewHolder.deleteButton.setOnClickListener(v -> onAccountActionClick(user, v));
    }

    @Override
    public AccountViewHolder createHolder(ViewGroup viewGroup, int itemType) {
        return new AccountViewHolder(viewGroup, itemType);
    }

    private void switchToNormalMode(HeaderBarTitle headerBar,TextView cancelView, View manageView, View view) {
        ClickTracker.onClick(view);
        headerBar.setCenterTitle(SkinUtils.getString(R.string.title_qhzh));
        cancelView.setVisibility(View.GONE);
        manageView.setVisibility(View.VISIBLE);
        showType = eShowType.eNormal;
        accountBinder.refresh();
    }

    private void switchToDeleteMode(HeaderBarTitle headerBar, View manageView, TextView cancelView, View view) {
        ClickTracker.onClick(view);
        headerBar.setCenterTitle(SkinUtils.getString(R.string.button_account_manage));

        manageView.setVisibility(View.GONE);
        cancelView.setVisibility(View.VISIBLE);
        showType = eShowType.eDelete;
        accountBinder.refresh();
    }

    private void onAddAccountClick(View view) {
        ClickTracker.onClick(view);
        startAddAccountLogin();
    }

    private void startAddAccountLogin() {
        // The placeholder-phone flag stays true only when the app is not QiPei and the screen is
        // not a phone; the flag selects which home activity opens for the add-account login.
        boolean isOccupyPlacePhone = true;
        boolean isQipei = AppBootstrap.isQiPei();
        if (isQipei || ScreenUtils.isPhone(this)) {
            isOccupyPlacePhone = false;
        }
        Class<?> targetClass = AppBootstrap.appHelper.getHomeActivity(isOccupyPlacePhone);
        Intent intent = new Intent(this, targetClass);
        intent.putExtra("login_action_key", "add_account_action");
        startActivity(intent);
    }

    private void onAccountClick(UserBean user, View view) {
        ClickTracker.onClick(view);
        // ClickThrottle drops rapid repeat taps, so one tap cannot start two logins or two
        // dialogs.
        if (ClickThrottle.tryClick()) {
            if (showType == eShowType.eNormal) {
                boolean isCurrentAccount = user.isCurrentAccount(AppBootstrap.userSession.profile.username);
                // Tapping the account already in use just closes this screen without logging in
                // again.
                if (isCurrentAccount) {
                    getHostActivity().finish();
                } else {
                    loginWithAccount(user);
                }
            } else {
                if (user.equals(AppBootstrap.userSession.profile.username)) {
                    confirmDeleteCurrentUser(user);
                } else {
                    confirmDeleteAccount(user);
                }
            }
        }
    }

    private void onAccountActionClick(UserBean user, View view) {
        ClickTracker.onClick(view);
        if (user.equals(AppBootstrap.userSession.profile.username)) {
            confirmDeleteCurrentUser(user);
        } else {
            confirmDeleteAccount(user);
        }
    }

    /**
     * Same message as confirmDeleteAccount; the only difference is that confirming here deletes
     * the account and then logs out and relaunches the app.
     */
    private void confirmDeleteCurrentUser(UserBean user) {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setMessage(String.format(SkinUtils.getString(R.string.description_del_user_accout), user.name));
        dialog.setNegativeButton(R.string.button_q_xiao);
        dialog.setPositiveButton(R.string.button_q_ding, v -> removeAccountAndGoLogin(user, v));
        dialog.show();
    }

    private void confirmDeleteAccount(UserBean user) {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setMessage(String.format(SkinUtils.getString(R.string.description_del_user_accout), user.name));
        dialog.setNegativeButton(R.string.button_q_xiao);
        dialog.setPositiveButton(R.string.button_q_ding, v -> removeAccountAndRefresh(user, v));
        dialog.show();
    }

    /**
     * Deleting another saved account keeps the session and only rebuilds the list.
     */
    private void removeAccountAndRefresh(UserBean user, View view) {
        AppBootstrap.accountManager.delUser(user.name);
        accountBinder.refresh();
    }

    private void loginAfterVerify(UserBean user, boolean success) {
        // A failed verification does nothing, and the user stays on this screen.
        if (success) loginController.loginWithPassword(user.name, user.password, true);
    }

    private void loginWithAccount(UserBean user) {
        // Accounts that log in without a password end the current session first and then log in
        // with the stored login type and response. Other accounts reload the config and must pass
        // password verification before loginWithPassword runs.
        if (user.isNoPassWordLogin()) {
            AppUtils.logoutUser(getHostActivity().getApplicationContext(), false);
            loginController.loginByAccount(false, user.loginType, user.response, user.name, user.password, true);
        } else {
            LoginController.reloadUserConfig();
            loginController.verifyPassword(success -> loginAfterVerify(user, success));
        }
    }

    private void removeAccountAndGoLogin(UserBean user, View view) {
        AppBootstrap.accountManager.delUser(user.name);
        AppUtils.logoutAndRelaunch(getHostActivity());
    }
}
