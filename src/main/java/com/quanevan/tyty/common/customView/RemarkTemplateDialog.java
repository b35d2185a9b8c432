/*
 * Shows a list of strings as text chips in a FlowLayout inside a dialog that closes on a tap
 * anywhere on its root layout. show2 builds the list from course titles and shows the dialog.
 * onCreate inflates the layout, runs adjustLayout only when compactLayout is true, applies the
 * default window setup, then calls setupViews to fill the title and chips. setupViews reads items
 * only once, during onCreate, so setItems must be called before show.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;
import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

public class RemarkTemplateDialog extends BaseMvpDialog {

    /**
     * Gates adjustLayout in onCreate; it defaults to false.
     */
    private boolean compactLayout;
    private AutoRelativeLayout rootLayout;
    private Context context2;
    private List<String> items;


    /**
     * Written into the title view only when non-empty.
     */
    private String title;


    public RemarkTemplateDialog(BaseActivity context) {
        super(context);
        this.context2 = context;
    }

    /**
     * Must run after setContentView, because every view it touches comes from that layout.
     */
    private void setupViews() {
        TextView titleView = (TextView) findViewById(R.id.mdialog_title_tv);
        if (titleView != null) {
            // The top-rounded background is applied only when the title view exists.
            SkinUtils.setViewBackgroundDrawable(titleView, R.drawable.dialog_bg_ls_white_new_top_radius);

        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        rootLayout = (AutoRelativeLayout) findView(R.id.dialog_root);
        // The whole root is clickable, so any tap on it that no child handles dismisses the
        // dialog.
        rootLayout.setOnClickListener(v -> onRootClick(v));

        FlowLayout flowLayout = (FlowLayout) findView(R.id.flowLayout);
        // A null or empty list hides the flow layout instead of leaving an empty area.
        if (items != null && items.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < items.size(); i++) {
                TextView textView = new TextView(getContext());
                textView.setText(items.get(i));
                // The scaled dimension is applied as raw
                // pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewStyleHelper.getScaledDimen(getContext(), R.dimen.font_text_t7));
                // The padding is in raw pixels, so unlike the text size it is not scaled.
                textView.setPadding(20, 13, 20, 13);
                flowLayout.addView(textView);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }
    }

    private void onRootClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    /**
     * Both branches size the close button in design units through dimenScaler, with scaleX for
     * horizontal values and scaleY for vertical ones. Only the small-screen branch also resizes
     * and centres the container and hides the two side icons.
     */
    private void adjustLayout() {
        if (ViewStyleHelper.isLargeScreen(getActivity())) {
            // 操作按钮
            ColorFiltButton closeButton = (ColorFiltButton) findView(R.id.dialog_no_title_close_btn);
            // The 720 width given here is replaced below by MATCH_PARENT, and the height by a
            // scaled 94. Only the margins and those values take effect.
            AutoLinearLayout.LayoutParams lpClose = new AutoLinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(720), AutoLinearLayout.LayoutParams.WRAP_CONTENT);
            lpClose.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleY(36), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
            lpClose.width = AutoLinearLayout.LayoutParams.MATCH_PARENT;
            lpClose.height = AppBootstrap.appRuntime.dimenScaler.scaleY(94);
            closeButton.setLayoutParams(lpClose);
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewStyleHelper.getScaledDimen(getContext(), R.dimen.font_text_t2));
            SkinUtils.setViewBackground(closeButton, R.drawable.btn_login_skyblue_phone);

        } else {
            // 容器
            AutoLinearLayout dialogContainer = (AutoLinearLayout) findView(R.id.dialog_container);
            // The MATCH_PARENT sizes are replaced at once by a scaled 660 by 330, placed centred
            // horizontally with a scaled top margin of 100.
            RelativeLayout.LayoutParams lp = new AutoRelativeLayout.LayoutParams(AutoRelativeLayout.LayoutParams.MATCH_PARENT, AutoRelativeLayout.LayoutParams.MATCH_PARENT);
            lp.width = AppBootstrap.appRuntime.dimenScaler.scaleX(660);
            lp.height = AppBootstrap.appRuntime.dimenScaler.scaleY(330);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.topMargin = AppBootstrap.appRuntime.dimenScaler.scaleY(100);
            dialogContainer.setLayoutParams(lp);
            // 操作按钮
            ColorFiltButton closeButton = (ColorFiltButton) findView(R.id.dialog_no_title_close_btn);
            // As in the other branch, the width becomes MATCH_PARENT and the height a scaled 94,
            // so the 660 by 330 passed here does not take effect.
            AutoLinearLayout.LayoutParams lpClose = new AutoLinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(660), AppBootstrap.appRuntime.dimenScaler.scaleY(330));
            lpClose.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(32), AppBootstrap.appRuntime.dimenScaler.scaleY(47), AppBootstrap.appRuntime.dimenScaler.scaleX(32), 0);
            lpClose.width = AutoLinearLayout.LayoutParams.MATCH_PARENT;
            lpClose.height = AppBootstrap.appRuntime.dimenScaler.scaleY(94);
            closeButton.setLayoutParams(lpClose);
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,ViewStyleHelper.getScaledDimen(getContext(), R.dimen.font_text_t2));
            SkinUtils.setViewBackground(closeButton, R.drawable.btn_login_skyblue_phone);

            // 左右的的小图标要隐藏
            findView(R.id.left_start).setVisibility(View.GONE);
            findView(R.id.right_start).setVisibility(View.GONE);
        }
    }


    /**
     * Takes each course's courseTitle as a chip label. A null or empty course list still shows the
     * dialog, with the flow layout hidden.
     */
    public static void show2(BaseActivity context, List<SRemarkTemplate.CoursesBean> courses) {

        RemarkTemplateDialog dialog = new RemarkTemplateDialog(context);
        if (courses != null && courses.size() > 0) {
            List<String> lists = new ArrayList<>();
            for (SRemarkTemplate.CoursesBean courseTitles : courses) {
                lists.add(courseTitles.courseTitle);
            }
            dialog.setItems(lists);
        }

        dialog.show();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_title_flowlayout);
        // adjustLayout looks up views, so it has to come after setContentView.
        if (compactLayout) {
            adjustLayout();
        }
        ViewStyleHelper.setupDialogWindowDefault(this);
        // Runs last, after the window setup, and reads items at this point.
        setupViews();
    }

    /**
     * Takes effect only when called before the dialog is created, for example before show. The
     * list is kept by reference.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }


}
