/*
 * Lists saved accounts so the user can switch, add or delete them. loadPage builds the list from
 * the account manager; it puts the current user first if missing and, in normal mode, adds an
 * empty bean at the end as the add-account row. bindHolder draws each row, and the edit button
 * flips between normal and delete modes, refreshing the list each time. Tapping another account
 * starts a switch through AccountSwitcher, either directly or after a confirm prompt. Deleting
 * removes the saved user; deleting the current one also logs out and relaunches the app.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.UserBean;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.qpinst.activity.SelectAccountPortActivity;

import java.util.ArrayList;
import java.util.List;

import app.helper.ClickThrottle;
import app.session.ListCallback;
import app.session.PagedLoader;
import tracking.ClickTracker;
import app.util2.ScreenUtils;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.paging.ViewHolderBinder;

public class SelectAccountActivity extends HeaderTopMenuActivity implements PagedLoader<UserBean>, ViewHolderBinder<UserBean, AccountViewHolder> {

    /**
     * Created in onCreate and set up with the switch-account action before any switch can happen.
     */
    private AccountSwitcher accountSwitcher;

    /**
     * eNormal shows the add row and hides delete buttons; eDelete drops the add row and shows
     * them.
     */
    protected eShowType showType = eShowType.eNormal;
    protected RecyclerViewBinder accountListBinder;

    public static void launch(BaseActivity hostActivity) {
        Intent intent = new Intent(hostActivity, VersionSwitch.pickClassByVersion(SelectAccountActivity.class, SelectAccountPortActivity.class));
        hostActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // VersionSwitch chooses the landscape or portrait layout.
        setContentLayout(VersionSwitch.pickIntByFlag(R.layout.activity_select_account, R.layout.activity_select_account_port));

        accountSwitcher = new AccountSwitcher(getHostActivity());
        accountSwitcher.setLaunchInfo("", "switch_account_action");
        // The user config is reloaded here, again in resetState, and again before a password
        // switch.
        LoginController.reloadUserConfig();

        initView();
    }

    private void onSwitchConfirmed(UserBean account, boolean isConfirmed) {
        if (isConfirmed) {
            // A cancelled prompt does nothing, and the current session stays.
            accountSwitcher.loginWithAccount(account.name, account.password, true);
        }
    }

    @Override
    protected void resetState() {
        LoginController.reloadUserConfig();

        super.resetState();
    }

    protected void initView() {

        setTabTitles(SkinUtils.getString(R.string.title_qhzh));

        ColorFiltButton editToggleButton = getHeader().addStringButton(R.string.button_b_ji_bian);
        editToggleButton.setOnClickListener(v -> onEditToggleClick(editToggleButton, v));

        RecyclerView accountListView = (RecyclerView) findView2(R.id.user_list_view);
        // This activity is both the page loader and the row binder, so refresh ends in loadPage
        // and bindHolder.
        accountListBinder = new RecyclerViewBinder<>(this, accountListView, new LSDividerItemDecoration(0, 0, 0), 1, 1);
        accountListBinder.setup(this, this, -1);
        accountListBinder.refresh();
    }

    @Override
    public void bindHolder(AccountViewHolder viewHolder, int position, UserBean bean) {
        // An empty bean is the add-account placeholder row that loadPage appends.
        if (bean.isEmpty()) {
            viewHolder.addContainer.setVisibility(View.VISIBLE);
            viewHolder.infoContainer.setVisibility(View.GONE);
        } else {
            viewHolder.addContainer.setVisibility(View.GONE);
            viewHolder.infoContainer.setVisibility(View.VISIBLE);

            viewHolder.userNameView.setText(bean.name);
            AppBootstrap.contentObserver.loadHead(bean.photoUrl, viewHolder.userHeadView, bean.showName);

            // The bottom marker shows only on the row whose account matches the session username.
            viewHolder.currentBottomContainer.setVisibility(bean.isCurrentAccount(AppBootstrap.userSession.profile.username) ? View.VISIBLE : View.GONE);
        }

        viewHolder.deleteButton.setVisibility(showType == eShowType.eNormal ? View.GONE : View.VISIBLE);

        // Listeners are set on every bind because holders are reused; each lambda captures this
        // position's bean.
        viewHolder.addContainer.setOnClickListener(v -> onAddAccountClick(v));
        viewHolder.infoContainer.setOnClickListener(v -> onAccountClick(bean, v));
        viewHolder.deleteButton.setOnClickListener(v -> onDeleteClick(bean, v));

    }

    @Override
    public AccountViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(parent, viewType);
    }

    @Override
    public void loadPage(int pageFrom0, int pageSize, ListCallback<UserBean> listCallback) {
        // Inserts below go into this local list, not the list returned by the manager.
        List<UserBean> beans = new ArrayList<>();
        beans.addAll(AppBootstrap.accountManager.getUserList());

        // The loop stops at the first match and stays false for an empty list. For example, saved
        // a and b with current c gives c, a, b, then the add row.
        boolean isContainerCurrentAccount = false;
        for (UserBean bean : beans) {
            isContainerCurrentAccount = bean.isCurrentAccount(AppBootstrap.userSession.profile.username);
            if (isContainerCurrentAccount) {
                break;
            }
        }
        if (!isContainerCurrentAccount) {
            UserBean user = AppBootstrap.accountManager.getCurrentUser();
            if (user != null) {
                beans.add(0, user);
            } else {
                // A missing current user is only logged, and the list goes on without it.
                LSLogUtils.dAli("添加当前账号，当前user信息为空");
            }
        }
        // In delete mode the add row is left out.
        if (showType == eShowType.eNormal) {
            beans.add(new UserBean().getEmptyBean());
        }

        // pageFrom0 and pageSize are ignored; the whole list is delivered in one call.
        listCallback.onDataLoaded(beans, null);

    }

    // --------------------- buttons actions ------------

    private void showDeleteAccountDialog(UserBean userBean) {

        // Deleting another account removes it and redraws the list; the current session is
        // untouched.
        MessageDialog dialog = new MessageDialog(getHostActivity());

        dialog.setMessage(String.format(SkinUtils.getString(R.string.description_del_user_accout), userBean.name));
        dialog.addCancelRes(R.string.button_q_xiao);
        dialog.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                AppBootstrap.accountManager.delUser(userBean.name);
                accountListBinder.refresh();
            }
        });

        dialog.show();
    }

    private void onEditToggleClick(ColorFiltButton editToggleButton, View v) {
        ClickTracker.onClick(v);
        // Each tap flips the mode; in delete mode the button reads as cancel.
        showType = (showType == eShowType.eNormal) ? eShowType.eDelete : eShowType.eNormal;
        editToggleButton.setText(SkinUtils.getString((showType == eShowType.eNormal) ? R.string.button_b_ji_bian : R.string.button_q_xiao));
        accountListBinder.refresh();
    }

    private void onAddAccountClick(View v) {
        ClickTracker.onClick(v);
        openAddAccount();
    }

    private void onAccountClick(UserBean bean, View v) {
        ClickTracker.onClick(v);
        // The throttle drops quick repeat taps, so one switch or dialog starts per burst.
        if (ClickThrottle.tryClick()) { // 防止重复点击
            if (showType == eShowType.eNormal) {
                if (bean.isCurrentAccount(AppBootstrap.userSession.profile.username)) {
                    // Tapping the account already in use just closes this screen.
                    getHostActivity().finish();
                } else {
                    switchAccount(bean);
                }
            } else {
                // In delete mode a row tap leads to the same two dialogs as the row's delete
                // button.
                if (bean.equals(AppBootstrap.userSession.profile.username)) {
                    showDeleteCurrentDialog(bean);
                } else {
                    showDeleteAccountDialog(bean);
                }
            }
        }
    }

    private void onDeleteClick(UserBean bean, View v) {
        ClickTracker.onClick(v);
        if (bean.equals(AppBootstrap.userSession.profile.username)) {
            showDeleteCurrentDialog(bean);
        } else {
            showDeleteAccountDialog(bean);
        }
    }

    /**
     * The current account cannot stay logged in once removed, so confirming logs out and
     * relaunches the app.
     */
    private void showDeleteCurrentDialog(UserBean userBean) {

        MessageDialog dialog = new MessageDialog(getHostActivity());

        dialog.setMessage(String.format(SkinUtils.getString(R.string.description_del_user_accout), userBean.name));
        dialog.addCancelRes(R.string.button_q_xiao);
        dialog.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                AppBootstrap.accountManager.delUser(userBean.name);
                AppUtils.logoutAndRelaunch(getHostActivity());
            }
        });

        dialog.show();
    }

    private void openAddAccount() {

        // For example, on a tablet in a non-QiPei build this is true; on a phone or in QiPei it is
        // false.
        boolean isQiPeiDefaultLogin = !AppBootstrap.isQiPei() && !ScreenUtils.isPhone(this);
        Intent intent = new Intent(this, AppBootstrap.appHelper.getHomeActivity(isQiPeiDefaultLogin));
        // This extra marks the login screen as an add-account flow.
        intent.putExtra("login_action_key", "add_account_action");
        startActivity(intent);
    }

    private void switchAccount(UserBean switchToBean) {

        // A no-password account skips any prompt: the current user is logged out, then login
        // completes from the saved login type and response.
        if (switchToBean.isNoPassWordLogin()) {
            // 不用密码登陆
            AppUtils.logoutUser(getHostActivity().getApplicationContext(), false);
            accountSwitcher.completeLogin(false, switchToBean.loginType, switchToBean.response, switchToBean.name, switchToBean.password, true);
        } else {
            LoginController.reloadUserConfig();
            // A password account first shows a confirm prompt; only a confirmed prompt logs in
            // with the saved name and password.
            accountSwitcher.confirmLogin(isConfirmed -> onSwitchConfirmed(switchToBean, isConfirmed));
        }
    }
}
