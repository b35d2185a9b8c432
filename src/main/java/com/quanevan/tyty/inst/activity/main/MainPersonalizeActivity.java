/*
 * Drives the personalized main screen: the layout and the page presenter are both chosen by
 * whether the user session is in teacher view, and lifecycle, statistics, reload and item events
 * are then forwarded to that one presenter. Red-dot badges are bound to the action TextViews the
 * presenter exposes, keyed by item type, and the message-center badge is filled from an
 * asynchronous unread-message request. Module selections go to navigator pages, the music player,
 * the growth diary or a layout-switch dialog, and some are sent to analytics. A registered
 * callback only sets a flag, which the next onStart consumes to refresh the title and views.
 */
package com.quanevan.tyty.inst.activity.main;

import android.view.View;
import android.widget.TextView;

import app.callbacks.ItemActionListener;
import app.helper.ActionTitleUtils;
import app.permission.Permissions;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.message.model.UnReadMsgResponse;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPresenter;
import com.quanevan.tyty.inst.ui.manage.GrowthDiaryActivity;

import java.util.HashMap;

import resource.SkinUtils;

public class MainPersonalizeActivity extends MainNoveltyActivity implements ItemActionListener {

    /**
     * Null until initView builds it; most methods check for null, but onCreateViews and
     * loadUnreadMessages assume initView has already run.
     */
    private MainPageBase presenter;
    /**
     * Set by onRefreshSignal and cleared in onStart after the presenter has refreshed, so several
     * signals before one onStart cause a single refresh.
     */
    private boolean pendingRefresh;

    @Override
    protected int getLayoutResId() {
        // The same teacher-view flag picks the presenter in initView, so this layout and the
        // presenter's views always come from the same branch.
        if (AppBootstrap.userSession.isTeacherView()) {
            return R.layout.activity_main_personalize;
        } else {
            return R.layout.activity_main_t_or_m_personalize;
        }
    }

    @Override
    protected void initView() {
        super.attachActivity(this);


        // Registered before any item dot is attached; activity_center is the type later attached
        // for the saishi item.
        AppBootstrap.appRuntime.trackerHelper.typeDot.registerType(eDotType.activity_center);
        AppBootstrap.appRuntime.trackerHelper.typeDot.registerType(eDotType.inst_moment);

        // Teacher view gets HomePageView with the navigator in second position, otherwise
        // MainPageView with it in fourth; this activity fills every other listener slot.
        presenter = AppBootstrap.userSession.isTeacherView() ?
                new HomePageView(getHostActivity(), navigator,
                        this,
                        this,
                        this,
                        this)
                : new MainPageView(getHostActivity(),
                this,
                this,
                navigator,
                this,
                this);
        presenter.release();

        // The callback only flags the refresh, so the work waits until the activity is started
        // again.
        registerCallback(136, this::onRefreshSignal);
    }

    @Override
    public TextView getMessageCenterView() {
        // Null when no presenter exists yet or the presenter map has no messageCenter entry.
        return presenter != null ? presenter.getActionTextViews().get(eMainItemActionType.messageCenter) : null;
    }

    @Override
    public void updateStatistics(int star, int flower, int thumb) {
        if (presenter != null) {
            presenter.setStatistics(star, flower, thumb);
        }
    }

    @Override
    public void openMusicPlayer() {

        // When a player container exists and is hidden, listeners stay registered until playback
        // starts, then the presenter is rebound; with no container, or one already visible, it is
        // rebound at once.
        if (presenter != null && presenter.getContainer() != null && presenter.getContainer().getVisibility() != View.VISIBLE) {

            presenter.registerListeners();
            MusicPlayerPresenter.PlayStateListener playStateListener = new MusicPlayerPresenter.PlayStateListener() {
                @Override
                public void onPlayAction() {
                    presenter.unregisterListeners();
                    bindPresenter(presenter);
                }
            };
            attachMusicPlayer(presenter, playStateListener);
        } else {
            if (presenter != null) {
                presenter.unregisterListeners();
                bindPresenter(presenter);
            }
        }
    }

    @Override
    public void onItemAction(eMainItemActionType elementTag) {
        if (presenter != null) {
            // The map lookup may return null for a type without a view; applyItemDot then does
            // nothing.
            applyItemDot(elementTag, presenter.getActionTextViews().get(elementTag));
        }
    }

    @Override
    public void refreshUnreadMessages() {
        loadUnreadMessages();
    }

    @Override
    protected void clearItemDots() {
        AppBootstrap.appRuntime.trackerHelper.typeDot.clearAll();
    }

    /**
     * Binds the badge trackers for one item type to its TextView; types without a case are
     * ignored. For example, messageCenter attaches seven notice types to the same view and then
     * asks for unread counts, while prize uses attachTypeOnce.
     */
    private void applyItemDot(eMainItemActionType elementTag, TextView tvAction) {
        if (elementTag == null || tvAction == null) {
            return;
        }

        switch (elementTag) {
            case homework:
                // Teachers get the homework tracker with an immediate refresh; other roles track
                // the check_task type, the same as the checkTask case.
                if (AppBootstrap.userSession.isTeacherView()) {
                    AppBootstrap.appRuntime.trackerHelper.homeworkDot.bindView(tvAction);
                    AppBootstrap.appRuntime.trackerHelper.homeworkDot.refresh();
                } else {
                    AppBootstrap.appRuntime.trackerHelper.typeDot.attachType(eDotType.check_task, tvAction);
                }
                break;
            case prize:
                AppBootstrap.appRuntime.trackerHelper.typeDot.attachTypeOnce(eDotType.points_redemption, tvAction);
                break;
            case messageCenter:
                AppBootstrap.appRuntime.trackerHelper.typeDot.attachType(eDotType.class_notice, tvAction);
                AppBootstrap.appRuntime.trackerHelper.typeDot.attachType(eDotType.inst_notice, tvAction);
                AppBootstrap.appRuntime.trackerHelper.typeDot.attachType(eDotType.lecture_add, tvAction);
                AppBootstrap.appRuntime.trackerHelper.typeDot.attachType(eDotType.lecture_start, tvAction);
                AppBootstrap.appRuntime.trackerHelper.typeDot.attachType(eDotType.lecture_done, tvAction);
                AppBootstrap.appRuntime.trackerHelper.typeDot.attachType(eDotType.join_inst, tvAction);
                AppBootstrap.appRuntime.trackerHelper.typeDot.attachType(eDotType.leave_remind, tvAction);
                loadUnreadMessages();
                break;
            case instMoment:
                AppBootstrap.appRuntime.trackerHelper.momentDot.attach(tvAction, true, true);
                AppBootstrap.appRuntime.trackerHelper.momentDot.refresh();
                break;
            case checkTask:
                AppBootstrap.appRuntime.trackerHelper.typeDot.attachType(eDotType.check_task, tvAction);
                break;
            case course:
                AppBootstrap.appRuntime.trackerHelper.courseDot.attachWithFlags(tvAction, false, false);
                break;
            case systemSetting:
                AppBootstrap.appRuntime.trackerHelper.systemDot.attach(tvAction, true, true);
                AppBootstrap.appRuntime.trackerHelper.systemDot.refresh();
                break;
            case saishi:
                AppBootstrap.appRuntime.trackerHelper.typeDot.attachType(eDotType.activity_center, tvAction);
                // The activity_center type is attached first and then every type dot is cleared.
                AppBootstrap.appRuntime.trackerHelper.typeDot.clearAll();
                break;
        }
    }


    @Override
    public void onSubassemblySelected(SubassemblyBean itemsBean) {
        // Offline returns before navigation, presenter teardown and analytics, so nothing else in
        // this method runs.
        if (!AppBootstrap.appSettings.isOnline()) {
            showLongToast(SkinUtils.getString(R.string.message_tst_current_offine_mode_confirm_network_restart));
            return;
        }
        // The first three action types are handled on their own; any other item is dispatched by
        // action type and then by source type. An item that matches none of these, such as one
        // with another source type, opens nothing.
        if (itemsBean.getModuleActionType() == eMainItemActionType.switch_vertical_layout) {
            MessageDialog.showSingleListener(getHostActivity(),
                    SkinUtils.getString(R.string.title_t_shi),
                    SkinUtils.getString(R.string.description_app_switch_message),
                    SkinUtils.getString(R.string.button_q_xiao),
                    SkinUtils.getString(R.string.button_q_ding), view -> restartAfterLayoutSwitch(view));
        } else if (itemsBean.getModuleActionType() == eMainItemActionType.course_report) {
            GrowthDiaryActivity.start(getHostActivity(), ActionTitleUtils.getItemTitle(itemsBean));

        } else if (itemsBean.getModuleActionType() == eMainItemActionType.listenMusic) {
            openMusicPlayer();
        } else {
            if (itemsBean.getModuleActionType() == eMainItemActionType.learn_situaction) {
                navigator.openPage(eMainItemActionType.learn_situaction, new ActionParameter.Builder()
                        .setHasFriends(hasFriends())
                        .build());
            } else if (itemsBean.getModuleActionType() == eMainItemActionType.homework) {
                // The permission chooses between the homework list and a single homework page
                // opened with this activity.
                if (Permissions.isHomeworkListEnabled()) {
                    navigator.openHomeworkList();
                } else {
                    navigator.openHomework(this);
                }
            } else if (itemsBean.sourceType == eSourceType.system) {
                navigator.openPage(itemsBean.getModuleActionType(), new ActionParameter.Builder()
                        .setTitle(ActionTitleUtils.getItemTitle(itemsBean))
                        .setHasFriends(hasFriends())
                        .setItemsBean(itemsBean)
                        .build());
            } else if (itemsBean.sourceType == eSourceType.custom) {
                navigator.openCustomPage(ActionTitleUtils.getItemTitle(itemsBean), itemsBean.moduleApplyType, itemsBean.moduleId, itemsBean.moduleLinkUrl, itemsBean.hasReadModule);
            }
        }

        // Runs after every online selection, including dialog and music cases, not only after
        // navigation.
        if (presenter != null) {
            presenter.onDestroyView();
        }

        // Switching on a null enum would throw, hence the check. Only these four action types are
        // logged, by enum name; an item with no action type is logged by its title, and only if
        // its source is custom.
        if(itemsBean.getModuleActionType() != null) {
            switch(itemsBean.getModuleActionType()) {
                case homework:
                case switch_vertical_layout:
                case course_report:
                case listenMusic:
                    AppRuntime.analytics.onEvent(this, itemsBean.getModuleActionType().toString());
                    break;
                default:
                    break;
            }
        } else {
            if (itemsBean.sourceType == eSourceType.custom) {
                AppRuntime.analytics.onEvent(this, ActionTitleUtils.getItemTitle(itemsBean));
            }
        }
    }

    @Override
    public void reloadView() {
        // Same action as reloadContent; both just ask the presenter to reload.
        if (presenter != null)
            presenter.onReload();
    }

    @Override
    public void reloadContent() {
        if (presenter != null)
            presenter.onReload();
    }

    @Override
    public void onDataReady() {
        // The order is fixed here: hide loading, start the presenter, bind item clicks only if
        // permitted, pause it, then refresh its content.
        dismissLoading();

        if (presenter != null) {

            presenter.onStart();

            if (Permissions.isItemClickEnabled())
                presenter.bindItemClick();

            presenter.onPause();

            presenter.refreshContent();
        }
    }

    @Override
    public void onCreateViews() {
        // No null check; this needs initView to have created the presenter.
        presenter.onCreateView();
    }

    @Override
    protected void onSubjectLabelRefresh() {
        if (presenter != null) {
            presenter.refreshSubjectLabel();
        }
    }

    @Override
    protected void onAchievementLoaded(GetAchievementResponse getAchievementResponse_) {
        if (presenter != null) {
            // Gives the loaded star, flower and thumb counts to the presenter, as updateStatistics
            // does.
            presenter.setStatistics(getAchievementResponse_.star, getAchievementResponse_.flower, getAchievementResponse_.thumb);
        }
    }

    @Override
    protected void onShown() {
        if (presenter != null) {
            presenter.onShow();
        }
    }

    @Override
    protected void onHidden() {
        if (presenter != null) {
            presenter.onHide();
        }
    }

    @Override
    protected void onLoadingHidden() {
        super.onLoadingHidden();
        if (presenter != null) {
            presenter.hideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.refreshHeader();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.showLoading();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag stays set while no presenter exists, so the refresh waits for a later onStart.
        if (presenter != null && pendingRefresh) {
            presenter.updateTitle();
            presenter.setupViews();
            pendingRefresh = false;
        }
    }

    @Override
    public void onStopped() {
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void refreshDots(TextView unused) {
        // 消息中心
        refreshUnreadMessages();

        // 刷新页面的所有小红点
        if (presenter != null) {
            // The parameter is ignored. When the map has a messageCenter entry, its case calls
            // loadUnreadMessages again, so the unread request is made twice.
            HashMap<eMainItemActionType, TextView> items = presenter.getActionTextViews();
            if (items != null && items.size() > 0) {
                for (eMainItemActionType type : items.keySet()) {
                    applyItemDot(type, items.get(type));
                }
            }
        }
    }

    /**
     * Runs when the dialog's confirm button is pressed: the switch setting and adminIsPortApp are
     * saved, the language is reset, and only then is the session handed to
     * AppUtils.cleanupSession.
     */
    private void restartAfterLayoutSwitch(View ignored) {
        AppBootstrap.kidsSetting.saveSettingHorizontalSwitching();

        KidsSetting kidsSetting = AppBootstrap.kidsSetting;
        kidsSetting.adminIsPortApp = true;
        kidsSetting.save();

        // update language
        AppBootstrap.kidsSetting.resetLanguage();

        AppUtils.cleanupSession(getHostActivity(), false, true);
    }

    private void loadUnreadMessages() {
        // With no message-center view, no request is sent at all.
        TextView bindTextView = presenter.getActionTextViews().get(eMainItemActionType.messageCenter);
        if (bindTextView == null) {
            return;
        }

        // The TextView is captured now, so the callback updates the view that existed when the
        // request was made.
        ServiceRegistry.statsService.getUnreadMessages((UnReadMsgResponse unReadMsgResponse, Exception e) -> {
            MainPersonalizeActivity.updateMessageDots(bindTextView, unReadMsgResponse, e);
        });
    }

    /**
     * Static and stateless; it acts only when ErrorHandler.handleErrorInActivity reports success.
     * Example: friendsCount 2, workcellCount 0 and otherInfoCount 5 leave friendsDot at 2,
     * workcellDot at 0 and otherDot at 5, all on the same view.
     */
    static void updateMessageDots(TextView bindTextView,
                                          UnReadMsgResponse unReadMsgResponse,
                                          Exception e) {
        if (ErrorHandler.handleErrorInActivity(unReadMsgResponse, e, "")) {
            int friendsCount = unReadMsgResponse.friendsCount;
            int workcellCount = unReadMsgResponse.workcellCount;
            int otherInfoCount = unReadMsgResponse.otherInfoCount;

            // 清空原来的消息数量
            AppBootstrap.appRuntime.trackerHelper.workcellDot.clear();
            AppBootstrap.appRuntime.trackerHelper.friendsDot.clear();
            AppBootstrap.appRuntime.trackerHelper.otherDot.clear();

            // With no view the counts are still stored, just not attached.
            if (bindTextView != null) {
                AppBootstrap.appRuntime.trackerHelper.workcellDot.attach(bindTextView, true, true);
                AppBootstrap.appRuntime.trackerHelper.friendsDot.attach(bindTextView, true, true);
                AppBootstrap.appRuntime.trackerHelper.otherDot.attach(bindTextView, true, true);
            }

            AppBootstrap.appRuntime.trackerHelper.workcellDot.setCount(workcellCount);
            AppBootstrap.appRuntime.trackerHelper.friendsDot.setCount(friendsCount);
            AppBootstrap.appRuntime.trackerHelper.otherDot.setCount(otherInfoCount);
        }
    }

    private void onRefreshSignal(int type, Object data) {
        // The signal type and data are ignored; only the flag matters.
        pendingRefresh = true;
    }
}
