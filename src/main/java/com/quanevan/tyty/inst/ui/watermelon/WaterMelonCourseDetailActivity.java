/*
 * Shows a course detail page made of three tabs over one ImageView; each tab loads its own fixed
 * remote image and highlights itself. The image URL string is the single key that ties a load to
 * its tab highlight: loadImage passes it to the image loader and then to selectTab, which compares
 * it against the same literals. In onCreate, initView must run before bindTabClicks because it
 * assigns the tab fields, and showDefaultImage runs last so the buy-tip tab starts out selected.
 */
package com.quanevan.tyty.inst.ui.watermelon;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltTextView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

import tracking.ClickTracker;

public class WaterMelonCourseDetailActivity extends ViewBaseActivity {

    private ColorFiltTextView buyTipTab;
    private ColorFiltTextView courseIntroTab;
    private ColorFiltTextView commonProblemTab;
    private ImageView detailImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_watermalen_course_details);
        initView();
        bindTabClicks();
        setParentBackgroundResource(R.drawable.watermelon_img_home_bg);
        showDefaultImage();
    }

    private void bindTabClicks() {
        buyTipTab.setOnClickListener(this::onBuyTipClick);
        courseIntroTab.setOnClickListener(this::onCourseIntroClick);
        commonProblemTab.setOnClickListener(this::onCommonProblemClick);
    }

    private void onBuyTipClick(View view) {
        ClickTracker.onClick(view);
        // This must stay identical to the literal in selectTab, or the image loads but no tab is
        // highlighted.
        loadImage("https://res.courses.example/appdown/appui/watermelon/watermelon_buy_tip_phone.png");
    }

    private void onCourseIntroClick(View view) {
        ClickTracker.onClick(view);
        loadImage("https://res.courses.example/appdown/appui/watermelon/watermelon_crouse_introduce_phone.png");
    }

    private void onCommonProblemClick(View view) {
        ClickTracker.onClick(view);
        loadImage("https://res.courses.example/appdown/appui/watermelon/watermelon_common_problem_phone.png");
    }

    private void showDefaultImage() {
        // Uses the same image as the buy-tip tab, so that tab is highlighted when the screen
        // opens.
        loadImage("https://res.courses.example/appdown/appui/watermelon/watermelon_buy_tip_phone.png");
    }

    private void loadImage(String s) {
        // The dictation default drawable is passed to the loader along with the URL and target
        // view.
        AppGlobals.contentObserver.loadImage(s, detailImage, R.drawable.img_dictation_default);
        selectTab(s);
    }

    /**
     * Uses exact string equality against the three tab URLs. A string matching none of them leaves
     * every tab background as it was, so changing a URL in only one place quietly breaks the
     * highlight.
     */
    private void selectTab(String s) {
        if ("https://res.courses.example/appdown/appui/watermelon/watermelon_buy_tip_phone.png".equals(s)) {
            SkinUtils.setViewBackgroundDrawable(buyTipTab, R.drawable.ls_course_details_select_icon_phone);
            SkinUtils.setViewBackgroundDrawable(courseIntroTab, R.drawable.ls_course_details_unselect_icon_phone);
            SkinUtils.setViewBackgroundDrawable(commonProblemTab, R.drawable.ls_course_details_unselect_icon_phone);
        } else if ("https://res.courses.example/appdown/appui/watermelon/watermelon_crouse_introduce_phone.png".equals(s)) {
            SkinUtils.setViewBackgroundDrawable(buyTipTab, R.drawable.ls_course_details_unselect_icon_phone);
            SkinUtils.setViewBackgroundDrawable(courseIntroTab, R.drawable.ls_course_details_select_icon_phone);
            SkinUtils.setViewBackgroundDrawable(commonProblemTab, R.drawable.ls_course_details_unselect_icon_phone);
        } else if ("https://res.courses.example/appdown/appui/watermelon/watermelon_common_problem_phone.png".equals(s)) {
            SkinUtils.setViewBackgroundDrawable(buyTipTab, R.drawable.ls_course_details_unselect_icon_phone);
            SkinUtils.setViewBackgroundDrawable(courseIntroTab, R.drawable.ls_course_details_unselect_icon_phone);
            SkinUtils.setViewBackgroundDrawable(commonProblemTab, R.drawable.ls_course_details_select_icon_phone);
        }
    }

    private void initView() {
        // The header is set before the views are looked up.
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.description_watermelon_programming)));
        buyTipTab = (ColorFiltTextView) findViewById(R.id.cftvBuyTip);
        courseIntroTab = (ColorFiltTextView) findViewById(R.id.cftvCrouseIntroduce);
        commonProblemTab = (ColorFiltTextView) findViewById(R.id.cftvCommonProblem);
        detailImage = (ImageView) findViewById(R.id.ivDetails);
        buyTipTab.setmUseWhite(true);
        courseIntroTab.setmUseWhite(true);
        commonProblemTab.setmUseWhite(true);
    }
}
