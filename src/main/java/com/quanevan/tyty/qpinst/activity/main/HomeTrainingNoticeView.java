/*
 * Shows one scrolling notice title on the home page. The host supplies the notice through
 * showNotice, and tapping the row opens the notice's detail page. Closing the row, or getting
 * RESULT_OK back from the detail page, hides it, and closing also saves the notice id into the
 * local config.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MusicPlayer.MarqueeTextView;
import com.quanevan.tyty.qpinst.ui.msgcenter.NoticeDetailActivity;

import tracking.ClickTracker;

import ui.subview.LayoutSubview;

/**
 * 首页 通知
 */
public class HomeTrainingNoticeView extends LayoutSubview {
    private MarqueeTextView titleView;

    private View noticeLayout;

    private Moment notice;

    public HomeTrainingNoticeView(BaseActivity context) {
        super(context, R.layout.subview_home_training_notice);
    }

    @Override
    protected void onRootViewReady() {
        titleView = findView(R.id.tv_notice_title);
        // Focus plus a repeat limit of -1, which TextView treats as unlimited, keep the marquee
        // title scrolling.
        titleView.setFocused(true);
        titleView.setMarqueeRepeatLimit(-1);
        noticeLayout = findView(R.id.layout_notice);
        noticeLayout.setOnClickListener(this::onNoticeClick);

        ImageView closeView = findView(R.id.iv_close);
        closeView.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        // Reads notice.id, so showNotice must have run before the close button is tapped.
        AppBootstrap.localMapConfig.noticeId = notice.id;
        AppBootstrap.localMapConfig.save();
        noticeLayout.setVisibility(View.GONE);
    }

    public void showNotice(Moment moment) {
        notice = moment;
        titleView.setText(moment.title);
    }

    private void onNoticeClick(View view) {
        ClickTracker.onClick(view);
        openNoticeDetail();
    }


    private void onDetailResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    private void openNoticeDetail() {
        // Opens the detail page with the notice as an inst_notice moment. Its result comes back
        // through onDetailResult.
        NoticeDetailActivity.start(getContext2().getHostActivity2(), new NoticeDetailActivity.DynamicDetailParameter(notice, eMomentType.inst_notice),
                (resultCode, data) -> onDetailResult(resultCode, data));
    }
}
