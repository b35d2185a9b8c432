package com.quanevan.tyty.qpinst.ui.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.message.model.MessageResponse;
import com.quanevan.service.message.model.SMessage;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;

import callback.BooleanFinishListener;

import app.permission.Permissions;

import java.util.Arrays;
import java.util.List;

import resource.SkinUtils;

import homework.message.MessageListPage;

import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

/**
 * Message center with one page per notice category. Tabs are built only after the join-application
 * request returns, because that result decides whether there are two tabs or three.
 */
public class MessageCenterActivityPort extends SubviewSplitActivityPort {

    /**
     * Two tabs by default. initTabs replaces this with a three-item list when the join tab is
     * shown. Every tab lookup uses indexOf on this list, so it must match the tab layout exactly.
     */
    private List<String> tabTitles = Arrays.asList(SkinUtils.getString(R.string.button_zytx), SkinUtils.getString(R.string.button_qtxx));
    private IndicatorTabLayout tabLayout;

    private MessageListPage joinNoticeTask; // 入校申请
    private MessageListPage workcellNoticeTask; // 作业提醒
    private MessageListPage othersNoticeTask;


    /**
     * This asks for join notices only to decide whether the join tab appears. The listener gets
     * true only when at least one message comes back.
     */
    private void requestJoinApplies(BooleanFinishListener listener) {
        showLoading2();
        ServiceRegistry.statsService.getMessages(0, 1, "applyToJoinNotice", "all", (response, error) -> onJoinAppliesLoaded(listener, response, error));
    }

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, MessageCenterActivityPort.class));
    }

    /**
     * Runs once, from the join-notice callback. The title list must be final before initTabLayout
     * and getTabView run, since tab positions come from indexOf on it.
     */
    private void initTabs(boolean showJoinRemind) {
        if (Permissions.canAccessFeatureDirect() && showJoinRemind) {
            tabTitles = Arrays.asList(SkinUtils.getString(R.string.title_join_remind), SkinUtils.getString(R.string.button_zytx), SkinUtils.getString(R.string.button_qtxx));
        }

        // init tab layout
        initTabLayout(tabTitles);

        // Same condition as above, so the join page is added only when its title is in the list.
        // Otherwise getTabView would look up index -1.
        if (Permissions.canAccessFeatureDirect() && showJoinRemind) {
            showViewWithPage(getTabView(SkinUtils.getString(R.string.title_join_remind)), joinNoticeTask = new MessageListPage(this, "applyToJoinNotice"));

            TextView msgView = tabLayout.getMsgTextView(tabTitles.indexOf(SkinUtils.getString(R.string.title_join_remind)));
            if (msgView != null) {
                AppBootstrap.appRuntime.trackerHelper.typedDot.attachView(eDotType.join_inst, msgView);
            }
        }

        showViewWithPage(getTabView(SkinUtils.getString(R.string.button_zytx)), workcellNoticeTask = new MessageListPage(this, "workcellNotice"));

        // Each badge view is bound to the dot counter for its own tab. A null view leaves that
        // counter unattached.
        TextView msgView = tabLayout.getMsgTextView(tabTitles.indexOf(SkinUtils.getString(R.string.button_zytx)));
        if (msgView != null) {
            AppBootstrap.appRuntime.trackerHelper.workcellDot.attachView(msgView);
            AppBootstrap.appRuntime.trackerHelper.workcellDot.refresh();
        }

        showViewWithPage(getTabView(SkinUtils.getString(R.string.button_qtxx)), othersNoticeTask = new MessageListPage(this, "othersNotice"));

        TextView msgView1 = tabLayout.getMsgTextView(tabTitles.indexOf(SkinUtils.getString(R.string.button_qtxx)));
        if (msgView1 != null) {
            AppBootstrap.appRuntime.trackerHelper.othersDot.attachView(msgView1);
            AppBootstrap.appRuntime.trackerHelper.othersDot.refresh();
        }

        // The page listener is set after this call, so the initial selection does not pass through
        // onSubviewChange.
        setCurrentIndex(0); // 初始化主页index从0开始
        getSubviewController().setPageListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View view, UISubviewBase uiSubviewBase) {
                onSubviewChange(view);
            }

            @Override
            public void onTabUnselected(View view, UISubviewBase uiSubviewBase) {
            }
        });
    }

    private void initTabLayout(List<String> titles) {
        tabLayout = findView2(R.id.tab_layout);

        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    /**
     * Both branches call the listener, so initTabs always runs, and the loading indicator is
     * dismissed first. On error the join tab is left out.
     */
    private void onJoinAppliesLoaded(BooleanFinishListener listener, MessageResponse response, Exception exception) {
        dismissLoading2();
        if (ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.description_hqxx))) {
            List<SMessage> messages = response.messages;
            boolean show = messages != null && !messages.isEmpty();
            listener.onFinish(show);
        } else {
            listener.onFinish(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeftLayout(R.layout.include_top_tablayout);
        setPlainTitle(SkinUtils.getString(R.string.title_msg_center));

        // Tabs are not built here. The join-notice result passed to initTabs decides the tab
        // count.
        requestJoinApplies(this::initTabs);
    }


    /**
     * Releases each page view and drops the reference. A field is still null if the activity is
     * destroyed before the request returns.
     */
    @Override
    protected void onDestroy() {
        if (null != joinNoticeTask) {
            joinNoticeTask.release2();
            joinNoticeTask = null;
        }

        if (null != workcellNoticeTask) {
            workcellNoticeTask.release2();
            workcellNoticeTask = null;
        }

        if (null != othersNoticeTask) {
            othersNoticeTask.release2();
            othersNoticeTask = null;
        }

        super.onDestroy();
    }

    /**
     * The tab is identified by its button text. A page reloads only when its dot count is above
     * zero.
     */
    public void onSubviewChange(View v) {
        if (v instanceof Button) {
            String title = ((Button) v).getText().toString();
            if (SkinUtils.getString(R.string.button_zytx).equals(title)) {
                if (AppBootstrap.appRuntime.trackerHelper.workcellDot.getCount() > 0) {
                    if (workcellNoticeTask != null) {
                        workcellNoticeTask.refreshListView();
                    }
                }
            } else if (SkinUtils.getString(R.string.title_join_remind).equals(title)) {
                if (AppBootstrap.appRuntime.trackerHelper.typedDot.getCount(eDotType.join_inst) > 0) {
                    if (joinNoticeTask != null) {
                        joinNoticeTask.refreshListView();
                    }
                }
            } else if (SkinUtils.getString(R.string.button_qtxx).equals(title) ) {
                if (AppBootstrap.appRuntime.trackerHelper.othersDot.getCount() > 0) {
                    if (othersNoticeTask != null) {
                        othersNoticeTask.refreshListView();
                    }
                }
            }
        }
    }

    /**
     * The title must be in tabTitles. For a missing title, indexOf gives -1, getTabAt returns
     * null, and reading view throws.
     */
    private TabLayout.TabView getTabView(String title) {
        return tabLayout.getTabAt(tabTitles.indexOf(title)).view;
    }
}
