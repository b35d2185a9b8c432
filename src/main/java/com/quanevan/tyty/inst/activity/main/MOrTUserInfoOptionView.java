/*
 * Builds the home-page button block for news, mall and contest, which switches between two
 * inflated sub-layouts. One sub-layout is used when contests exist and the other when they don't.
 * Each one has a variant with and without a mall button. The constructor looks up every view,
 * styles the news buttons and wires clicks to this view. setOptionViewVisible picks the visible
 * variant from global app and session state and binds the mall button's icon, text and color.
 * onClick maps the clicked ID to one of three action types and passes it to the optional
 * ItemActionListener. The optional ButtonStyler re-applies skinned text each time visibility is
 * set.
 */
package com.quanevan.tyty.inst.activity.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.service.social.model.ContestListResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.callbacks.ItemActionListener;
import app.helper.ViewStyleHelper;
import app.skin.listener.ButtonStyler;
import tracking.ClickTracker;
import resource.SkinUtils;

public class MOrTUserInfoOptionView extends RelativeLayout implements View.OnClickListener {

    /**
     * This is the cl_have_mall container in the no-contest layout. It is shown only when no
     * contests are shown and a shopping mall is configured.
     */
    private ViewGroup haveContestMallEntry;
    /**
     * This is the no-contest, no-mall news button. Its click listener is only attached in
     * setOptionViewVisible.
     */
    private ViewGroup noMallLayout;
    private ImageView noDynamicIcon;
    private ViewGroup mallLayout;
    private ImageView mallIcon;
    private TextView mallText;
    private TextView dynamicText;
    private ViewGroup contestLayout;
    private TextView noDynamicText;
    private ViewGroup noContestLayout;
    private ViewGroup haveContestLayout;
    private View haveContestDynamicNoMallView;
    private View haveContestDynamicMallView;
    private View haveContestMallView;
    private ImageView haveContestMallIcon;
    private TextView haveContestMallText;
    private TextView haveContestDynamicNoMallText;
    private TextView haveContestDynamicText;
    /**
     * Stays null until setOnClickSubassemblyBeanListener is called. While it is null, clicks are
     * only tracked and do nothing else.
     */
    private ItemActionListener clickListener;
    /**
     * Optional. Every use is null-checked, so when it is absent the texts keep the plain SkinUtils
     * strings.
     */
    private ButtonStyler skinListener;


    public MOrTUserInfoOptionView(Context context){
        this(context,null);
    }

    public MOrTUserInfoOptionView(Context context, AttributeSet attrs){this(context, attrs, 0);}

    public MOrTUserInfoOptionView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view first, because every later findViewById searches
        // its children.
        View.inflate(context, R.layout.m_or_t_user_info_option_layout, this);

        haveContestMallEntry = findViewById(R.id.cl_have_mall);

        noContestLayout = findViewById(R.id.no_contest);
        haveContestLayout = findViewById(R.id.have_contest);

        //动态
        ViewGroup cl_dynamic = findViewById(R.id.cl_dynamic);
        cl_dynamic.setOnClickListener(this);
        // The same color is passed as both gradient ends, which gives a solid fill with a corner
        // radius scaled from 24.
        ViewStyleHelper.setTwoColorGradientBackground(cl_dynamic,SkinUtils.getColor(R.color.ls_main_page_but_color2), SkinUtils.getColor(R.color.ls_main_page_but_color2), AppBootstrap.appRuntime.dimenScaler.scaleX(24));
        ImageView iv_dynamic = findViewById(R.id.iv_dynamic);
        SkinUtils.setImageResource(iv_dynamic, R.drawable.ls_dynamic_main_page_icon);
        dynamicText = findViewById(R.id.tv_dynamic);
        dynamicText.setText(SkinUtils.getString(R.string.button_main_school_news));
        //商城
        mallLayout = findViewById(R.id.cl_mall);
        // Clicks on the mall entry are routed to onClick, where cl_mall maps to the mall action.
        mallLayout.setOnClickListener(this);
        //竞赛
        contestLayout = findViewById(R.id.cl_contest);
        contestLayout.setOnClickListener(this);
        mallIcon = findViewById(R.id.iv_mall);
        mallText = findViewById(R.id.tv_mall);
        noMallLayout = findViewById(R.id.cl_no_have_mall);
        noDynamicIcon = findViewById(R.id.iv_no_have_dynamic);
        noDynamicText = findViewById(R.id.tv_no_have_dynamic);
        noDynamicText.setText(SkinUtils.getString(R.string.button_main_school_news));
        haveContestDynamicNoMallView = findViewById(R.id.hava_contest_dynamic_no_mall);
        haveContestDynamicMallView = findViewById(R.id.have_contest_dynamic_mall);
        haveContestMallView = findViewById(R.id.have_contest_mall);
        // This is the mall button of the with-contest layout. It shares the mall action with
        // cl_mall.
        haveContestMallView.setOnClickListener(this);
        haveContestMallIcon = findViewById(R.id.iv_have_contest_mall);
        haveContestMallText = findViewById(R.id.tv_have_contest_mall);
        ViewGroup view_hava_contest_dynamic_no_mall = findViewById(R.id.hava_contest_dynamic_no_mall);
        // This is the news button used when contests exist but no mall is configured.
        view_hava_contest_dynamic_no_mall.setOnClickListener(this);
        ViewStyleHelper.setTwoColorGradientBackground(view_hava_contest_dynamic_no_mall, SkinUtils.getColor(R.color.ls_main_page_but_color2), SkinUtils.getColor(R.color.ls_main_page_but_color2),
                AppBootstrap.appRuntime.dimenScaler.scaleX(24));
        ImageView iv_hava_contest_dynamic_no_mall = findViewById(R.id.iv_hava_contest_dynamic_no_mall);
        SkinUtils.setImageResource(iv_hava_contest_dynamic_no_mall, R.drawable.ls_dynamic_main_page_icon);
        haveContestDynamicNoMallText = findViewById(R.id.tv_hava_contest_dynamic_no_mall);
        haveContestDynamicNoMallText.setText(SkinUtils.getString(R.string.button_main_school_news));
        haveContestDynamicText = findViewById(R.id.tv_have_contest_dynamic);
        haveContestDynamicText.setText(SkinUtils.getString(R.string.button_main_school_news));

        // The activity-center dot type is registered first, and then the tv_red label is bound to
        // it to show its red dot.
        AppBootstrap.appRuntime.trackerHelper.messageDot.registerType(eDotType.activity_center);
        // 处理红点
        AppBootstrap.appRuntime.trackerHelper.messageDot.bindTextView(eDotType.activity_center, (TextView) findViewById(R.id.tv_red));

        ViewGroup view_have_contest_dynamic = findViewById(R.id.have_contest_dynamic);
        // This is the news button used when contests exist and a mall is configured.
        view_have_contest_dynamic.setOnClickListener(this);
        ViewStyleHelper.setTwoColorGradientBackground(view_have_contest_dynamic,SkinUtils.getColor(R.color.ls_main_page_but_color2), SkinUtils.getColor(R.color.ls_main_page_but_color2), AppBootstrap.appRuntime.dimenScaler.scaleX(24));

    }


    @Override
    public void onClick(View v) {
        // Every click is tracked, including clicks that end up doing nothing because no listener
        // is set.
        ClickTracker.onClick(v);
        int viewId = v.getId();
        // All four news buttons across the layout variants produce the same instMoment action.
        if (viewId == R.id.cl_dynamic || viewId == R.id.cl_no_have_mall ||
                viewId == R.id.have_contest_dynamic || viewId == R.id.hava_contest_dynamic_no_mall) {//校园动态
            if (clickListener != null){
                AppBootstrap.soundManager.playClick();
                clickListener.onSubassemblySelected(new SubassemblyBean(eMainItemActionType.instMoment));
            }
        } else if (viewId == R.id.cl_mall || viewId == R.id.have_contest_mall) { //商城
            if (clickListener != null){
                AppBootstrap.soundManager.playClick();
                clickListener.onSubassemblySelected(new SubassemblyBean(eMainItemActionType.mall));
            }
        } else if (viewId == R.id.cl_contest || viewId == R.id.tv_contest) {//活动/竞赛
            if (clickListener != null){
                AppBootstrap.soundManager.playClick();
                clickListener.onSubassemblySelected(new SubassemblyBean(eMainItemActionType.saishi));
            }


        }
    }

    /**
     * Decides the visible variant from activity count, institution status, whether the activity
     * center is open, whether the mall is configured and whether the user owns a mall. For
     * example, with 2 activities at an institution whose center is open, a configured mall and no
     * own mall, the with-contest layout shows the news-and-mall variant with the xcx icon on a
     * #00B999 button. The argument is not consulted.
     */
    public void setOptionViewVisible(ContestListResponse contestListResponse) {
        // The three news labels are re-skinned on every call, because the styler may have been set
        // after construction.
        if (skinListener != null) skinListener.applySkin(dynamicText, R.string.button_main_school_news);
        if (skinListener != null)
            skinListener.applySkin(haveContestDynamicNoMallText, R.string.button_main_school_news);
        if (skinListener != null)
            skinListener.applySkin(haveContestDynamicText, R.string.button_main_school_news);
        // 展示活动中心
        if (AppBootstrap.appRuntime.activityCount > 0 && AppBootstrap.userSession.isInstitution() && AppBootstrap.userSession.institution.isOpenActivityCenter()) {
            // 至少一个活动
            TextView tv_contest = findViewById(R.id.tv_contest);
            tv_contest.setText(SkinUtils.getString(R.string.description_events_activity));
            if (skinListener != null)
                skinListener.applySkin(tv_contest, R.string.description_events_activity);
            haveContestLayout.setVisibility(View.VISIBLE);
            noContestLayout.setVisibility(View.GONE);
            // Without a configured mall, the news-only variant replaces the news-and-mall one.
            if (!AppBootstrap.subjectModelConfig.hasShoppingMall()) {
                haveContestDynamicMallView.setVisibility(View.GONE);
                haveContestDynamicNoMallView.setVisibility(VISIBLE);
            } else {
                haveContestDynamicMallView.setVisibility(View.VISIBLE);
                haveContestDynamicNoMallView.setVisibility(GONE);
                // Users with their own mall get the mall icon and blue button. Everyone else gets
                // the xcx entry in green.
                if (AppBootstrap.userSession.hasOwnMall()) {
                    bindHaveContestMall(R.drawable.ls_mall_main_page_icon, R.string.button_main_mall, Color.parseColor("#67ACFC"));
                } else {
                    bindHaveContestMall(R.drawable.ls_xcx_main_page_icon, R.string.description_xcx, Color.parseColor("#00B999"));
                }
            }
        } else {
            haveContestLayout.setVisibility(View.GONE);
            noContestLayout.setVisibility(View.VISIBLE);
            if (AppBootstrap.subjectModelConfig.hasShoppingMall()) {
                haveContestMallEntry.setVisibility(View.VISIBLE);
                noMallLayout.setVisibility(View.GONE);

                if (AppBootstrap.userSession.hasOwnMall()) {
                    // In the no-contest layout, the own-mall color comes from the skin resources
                    // rather than the fixed blue used in the contest layout.
                    bindMallEntry(R.drawable.ls_mall_main_page_icon, R.string.button_main_mall, SkinUtils.getColor(R.color.ls_main_page_but_color3));
                } else {
                    bindMallEntry(R.drawable.ls_xcx_main_page_icon, R.string.description_xcx, Color.parseColor("#00B999"));
                }
            } else {
                haveContestMallEntry.setVisibility(View.GONE);
                noMallLayout.setVisibility(View.VISIBLE);

                SkinUtils.setImageResource(noDynamicIcon, R.drawable.ls_no_have_dynamic_main_page_icon);
                SkinUtils.setViewBackgroundDrawable(noMallLayout, R.drawable.ls_no_have_dynamic_main_page_bg);
                if (skinListener != null)
                    skinListener.applySkin(noDynamicText, R.string.button_main_school_news);
                // The no-mall news button is wired here rather than in the constructor, so it does
                // not react to clicks until this branch has run once.
                noMallLayout.setOnClickListener(this);
            }
        }


    }


    /**
     * Binds the contest layout's mall button. It sets the icon and text, fills the background with
     * a solid color at a corner radius scaled from 20, and lets the skin styler override the text.
     */
    private void bindHaveContestMall(int res, int sting, int solidColor) {
        SkinUtils.setImageResource(haveContestMallIcon, res);
        haveContestMallText.setText(SkinUtils.getString(sting));
        ViewStyleHelper.setTwoColorGradientBackground(haveContestMallView, solidColor, solidColor,
                AppBootstrap.appRuntime.dimenScaler.scaleX(20));
        if (skinListener != null) skinListener.applySkin(haveContestMallText, sting);
    }


    /**
     * Does the same as bindHaveContestMall, but for the no-contest layout's mall entry.
     */
    private void bindMallEntry(int res, int sting, int solidColor) {
        SkinUtils.setImageResource(mallIcon, res);
        mallText.setText(SkinUtils.getString(sting));
        ViewStyleHelper.setTwoColorGradientBackground(mallLayout, solidColor, solidColor,
                AppBootstrap.appRuntime.dimenScaler.scaleX(20));
        if (skinListener != null) skinListener.applySkin(mallText, sting);
    }



    /**
     * Can be replaced or set to null at any time. onClick reads the current value on each click.
     */
    public void setOnClickSubassemblyBeanListener(ItemActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * This should be set before setOptionViewVisible, because the styler is only consulted during
     * that call and the bind helpers.
     */
    public void setSetSkinListener(ButtonStyler skinListener) {
        this.skinListener = skinListener;
    }


}
