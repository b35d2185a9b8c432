/*
 * Holds the three tabs of the bottom bar, with types 1 (teach), 2 (affair) and 3 (praise), and
 * keeps exactly one of them selected. A click goes to setSelectedItem, which clears all three tabs
 * and selects the clicked one. The button's own callback then reaches onSelected here, which
 * forwards the type to the outer listener. The selected type is saved under a key for each user,
 * and setSelectedDefault reads it back to restore the tab, falling back to a choice by product
 * type.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.UserConfig2;
import com.quanevan.tyty.inst.R;

import app.skin.listener.ButtonStyler;
import tracking.ClickTracker;

public class MainBottomNaviLayout extends RelativeLayout
        implements View.OnClickListener, MainBottomNaviButton.OnSelectedListener {

    private MainBottomNaviButton teachButton;
    private MainBottomNaviButton affairButton;
    private MainBottomNaviButton praiseButton;

    private MainBottomNaviButton.OnSelectedListener onSelectedCallBack;

    public MainBottomNaviLayout(Context context) {
        this(context, null);
    }

    public MainBottomNaviLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottomNaviLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.main_bottom_navigation_layout, this);

        teachButton = (MainBottomNaviButton) findViewById(R.id.but_j_xue);
        teachButton.setData(R.drawable.iv_main_page_bottom_icon_j_xue_unselecte,
                            R.drawable.iv_main_page_bottom_icon_j_xue_selecte,
                            R.string.button_main_view_teach, 1);

        affairButton = (MainBottomNaviButton) findViewById(R.id.but_g_li);
        // Both icon arguments are the same unselected drawable. When this tab is selected with a
        // non-empty URL, the remote image shown by the button replaces it.
        affairButton.setData(R.drawable.iv_main_page_bottom_icon_g_li_unselecte,
                            R.drawable.iv_main_page_bottom_icon_g_li_unselecte,
                            R.string.button_main_view_affair, 2);

        UserConfig2 userConfig = AppBootstrap.appRuntime.userInfo;
        // Prefers the user's own icon URL. When there is no user config or its URL is empty, the
        // institution logo URL is used instead.
        if (null==userConfig || TextUtils.isEmpty(userConfig.iconUrl)) {
            affairButton.setManagerSelectedIcon(AppBootstrap.userSession.institution.logoUrl);
        }else {
            affairButton.setManagerSelectedIcon(AppBootstrap.appRuntime.userInfo.iconUrl);
        }

        praiseButton = (MainBottomNaviButton) findViewById(R.id.but_t_zan);
        praiseButton.setData(R.drawable.iv_main_page_bottom_icon_t_zan_unselecte,
                            R.drawable.iv_main_page_bottom_icon_t_zan_selecte,
                            R.string.title_t_zan, 3);

        teachButton.setOnClickListener(this);
        affairButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);

        // These callbacks are what let a button's selection reach onSelected here and then the
        // outer listener.
        teachButton.setOnSelectedCallBack(this);
        affairButton.setOnSelectedCallBack(this);
        praiseButton.setOnSelectedCallBack(this);

    }

    /**
     * Does nothing if the tab is already selected. All three are cleared before the new one is
     * selected, so the outer listener hears only the newly selected type. The type is then saved
     * so the next setSelectedDefault restores it.
     */
    private void setSelectedItem(MainBottomNaviButton selectedButton) {
        if (!selectedButton.isButtonSelected()) {
            teachButton.setSelectedButton(false);
            affairButton.setSelectedButton(false);
            praiseButton.setSelectedButton(false);
            selectedButton.setSelectedButton(true);
            AppBootstrap.kidsSetting.saveByKey(getCacheTabKeyName(),selectedButton.getType());
        }
    }

    /**
     * Forwards each button's selection to the outer listener; with no listener set, the event is
     * dropped.
     */
    @Override
    public void onSelected(int typeIndex) {
        if (onSelectedCallBack != null) {
            onSelectedCallBack.onSelected(typeIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // Tracks every click, including any whose id matches none of the three tabs.
        ClickTracker.onClick(v);
        if (R.id.but_j_xue == v.getId()) {
            AppBootstrap.soundManager.playClick();
            setSelectedItem(teachButton);
        } else if (R.id.but_g_li == v.getId()) {
            AppBootstrap.soundManager.playClick();
            setSelectedItem(affairButton);
        } else if (R.id.but_t_zan == v.getId()) {
            AppBootstrap.soundManager.playClick();
            setSelectedItem(praiseButton);
        }
    }

    /**
     * Clearing all three first makes setSelectedItem's "already selected" check pass, so the
     * chosen tab's callback fires again even if it was selected before.
     */
    public void setSelectedDefault() {
        teachButton.setSelectedButton(false);
        affairButton.setSelectedButton(false);
        praiseButton.setSelectedButton(false);

        // A stored value of 1, 2 or 3 picks that tab. Any other value falls through to the
        // product-type rule.
        int cacheTab = AppBootstrap.kidsSetting.geIntValueByKey(getCacheTabKeyName());
        if (cacheTab == 1) {
            setSelectedItem(teachButton);
        } else if (cacheTab == 2) {
            setSelectedItem(affairButton);
        } else if (cacheTab == 3) {
            setSelectedItem(praiseButton);
        } else {
            // With no valid saved tab, product-type sessions open on affair and all others open on
            // teach.
            if(AppBootstrap.userSession.isProductType()){
                setSelectedItem(affairButton);
            }else {
                setSelectedItem(teachButton);
            }
        }
    }

    public String getCacheTabKeyName(){
        // The key is the user id followed by a fixed suffix, so a user id of 42 gives
        // "42mCacheTabKey" and each user keeps their own tab.
        return AppBootstrap.userSession.profile.userId + "mCacheTabKey";
    }

    public void setOnSelectedCallBack(MainBottomNaviButton.OnSelectedListener onSelectedCallBack) {
        this.onSelectedCallBack = onSelectedCallBack;
    }

    public void setSetSkinListener(ButtonStyler st) {
        // Applies the same styler to all three titles.
        praiseButton.setSetSkinListener(st);
        teachButton.setSetSkinListener(st);
        affairButton.setSetSkinListener(st);
    }
}
