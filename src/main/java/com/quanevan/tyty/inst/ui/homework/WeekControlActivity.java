/*
 * Abstract base for screens with a left header and a button strip. onCreate picks the left layout
 * and then sets up the header by orientation. Outside portrait it clears the strip, inflates the
 * header from a view stub and later adds a back button. In portrait it shows the strip and uses
 * the layout's own header. Header views are bound before the subclass's initData runs, and the
 * back button calls the subclass's onBackAction.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.HorizontalScrollButtonsView;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TextMoreView;

import app.version.VersionSwitch;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.subview.UISubviewBase;

public abstract class WeekControlActivity extends SubviewSplitActivity {
    protected View headerView;
    private NoticeScrollView scrollView;

    public TextMoreView nameMoreTv;

    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        onBackAction();
    }

    public abstract void initData();

    /**
     * Needs headerView set. It binds the label views with skin text and the value views that
     * subclasses fill.
     */
    private void initView() {
        this.subNameTv = (TextView) this.headerView.findViewById(R.id.sub_name_tv);
        setSkinText(this.subNameTv, R.string.description_zymc_sub);
        this.subTimeTv = (TextView) this.headerView.findViewById(R.id.sub_time_tv);
        setSkinText(this.subTimeTv, R.string.description_bzsj_stx);
        this.subUserTv = (TextView) this.headerView.findViewById(R.id.sub_user_tv);
        setSkinText(this.subUserTv, R.string.description_bzr_stx);
        // The name view is limited to two lines.
        this.nameMoreTv = (TextMoreView) this.headerView.findViewById(R.id.name_more_tv);
        this.nameMoreTv.setMaxLines(2);
        this.nameMoreTv.setTextAttrs(R.color.ls_color_white, R.dimen.text_content_title_font);
        // left aligned, vertically centered
        this.nameMoreTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.timeTv = (TextView) this.headerView.findViewById(R.id.time_tv);
        this.userTv = (TextView) this.headerView.findViewById(R.id.user_tv);
    }

    private TextView subNameTv;
    private TextView subTimeTv;
    private TextView subUserTv;

    /**
     * Public so subclasses can fill them in initData.
     */
    public TextView timeTv;
    public TextView userTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // VersionSwitch picks one of two left layouts by its flag.
        setLeftLayout(VersionSwitch.pickIntByFlag(R.layout.view_left_button_list, R.layout.view_left_title_control_port));
        NoticeScrollView customHorizontalScrollView = (NoticeScrollView) findView2(R.id.scrollview);
        this.scrollView = customHorizontalScrollView;
        if (!AppBootstrap.isPortraitApp()) {
            this.scrollView.clearItems();
            ViewStub viewStub = (ViewStub) findView2(R.id.snapShot_auto);
            viewStub.setLayoutResource(R.layout.view_left_title_control);
            this.headerView = viewStub.inflate();
        } else {
            ((HorizontalScrollButtonsView) this.scrollView).setVisibility(View.VISIBLE);
            this.headerView = findView2(R.id.layout_header);
        }
        // initView must precede initData so subclasses find the header views already bound.
        initView();
        initData();

        // Only outside portrait does the strip get a back button, which routes to onBackAction.
        if (!AppBootstrap.isPortraitApp()) {
            bindTextButtonClick(this.scrollView.createActionButton(this), SkinUtils.getString(R.string.button_fhjt), null, view -> onBackClick(view));
        }
    }


    /**
     * Adds a tab button bound to the given subview. It can be called once onCreate has set
     * scrollView, for example from initData.
     */
    protected void addHeaderButton(@StringRes int titleId, UISubviewBase subview) {
        bindTextStyled(this.scrollView.createTabButton(this), SkinUtils.getString(titleId), subview);
    }

    public abstract void onBackAction();
}
