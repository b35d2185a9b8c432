package com.quanevan.tyty.qpinst.ui.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.obvarex.NoticeListView;

import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

/**
 * Two-tab notice screen: institution notices at index 0 and class notices at index 1.
 */
public class NoticeActivity extends SubviewSplitActivityPort {

    private final String[] tabTitles = {SkinUtils.getString(R.string.title_q_ye), SkinUtils.getString(R.string.button_main_class)};
    private IndicatorTabLayout tabLayout;

    private NoticeListView noticeTask;
    private NoticeListView classNoticeTask;

    private void initTabLayout(String[] titles) {
        tabLayout = findView2(R.id.tab_layout);

        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, NoticeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLeftLayout(R.layout.include_top_tablayout);
        // init tab layout
        initTabLayout(tabTitles);

        // Indexes 0 and 1 follow the order of tabTitles. Each page and its dot badge must use the
        // same index.
        showViewWithPage(tabLayout.getTabAt(0).view, noticeTask = new NoticeListView(getHostActivity(), eMomentType.inst_notice, eTargetType.institution, null));

        TextView msgView = tabLayout.getDotTextView(0);
        if (msgView != null) {
            AppBootstrap.appRuntime.trackerHelper.typedDot.attachView(eDotType.inst_notice, msgView);
        }

        showViewWithPage(tabLayout.getTabAt(1).view, classNoticeTask = new NoticeListView(getHostActivity(), eMomentType.class_notice, eTargetType.inst_class, null));

        TextView msgView1 = tabLayout.getDotTextView(1);
        if (msgView1 != null) {
            AppBootstrap.appRuntime.trackerHelper.typedDot.attachView(eDotType.class_notice, msgView1);
        }

        // Adds 22 on the left and right of the page content and none on top or bottom.
        getSubviewController().setContentPadding(22, 0, 22, 0);
        setClientBackground(R.color.ls_new_color_bg);

        // The first tab is shown on launch, so its institution-notice dot is cleared right away.
        // The class-notice dot is left as it is.
        setCurrentIndex(0); // 通知主要去 "学校通知的" (index从0开始)
        AppBootstrap.appRuntime.trackerHelper.typedDot.markRead(eDotType.inst_notice);

        // Set after the initial index, so opening the first tab does not call onSubviewChange.
        getSubviewController().setPageListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View view, UISubviewBase uiSubviewBase) {
                onSubviewChange(view);
            }

            @Override
            public void onTabUnselected(View view, UISubviewBase uiSubviewBase) {
            }
        });

        setPlainTitle(SkinUtils.getString(R.string.title_g_gao));
    }


    @Override
    protected void onDestroy() {
        // Releases both page views. Nulling the fields keeps onSubviewChange from refreshing a
        // released view.
        if (null != noticeTask) {
            noticeTask.release2();
            noticeTask = null;
        }

        if (null != classNoticeTask) {
            classNoticeTask.release2();
            classNoticeTask = null;
        }
        super.onDestroy();
    }

    /**
     * The tab is identified by its button text. A page reloads only when its dot count for that
     * notice type is above zero.
     */
    public void onSubviewChange(View v) {
        if (v instanceof Button) {
            String title = ((Button) v).getText().toString();
            if (SkinUtils.getString(R.string.button_xxtz).equals(title)) {
                if (AppBootstrap.appRuntime.trackerHelper.typedDot.getCount(eDotType.inst_notice) > 0) {
                    if (noticeTask != null) {
                        noticeTask.reload();
                    }
                }
            } else if (SkinUtils.getString(R.string.button_class_notice).equals(title)) {
                if (AppBootstrap.appRuntime.trackerHelper.typedDot.getCount(eDotType.class_notice) > 0) {
                    if (classNoticeTask != null) {
                        classNoticeTask.reload();
                    }
                }
            }
        }
    }
}
