/*
 * Shows two tabs: an events list at index 0 and the institution moment list at index 1. The last
 * tab used is stored in kidsSetting.mLastMainContest as "0" or "1". onCreate reads it back to pick
 * the opening page, and onDestroy saves it again. The manage button, when allowed, is visible only
 * on the moments tab and leads to onLogoClick. refresh, from Refreshable, reloads only the moment
 * list.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.user.model.eLogoClickType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.classcontent.ActivityEventsFragment;
import app.classcontent.MomentListFragment;
import app.classcontent.Refreshable;
import app.permission.Permissions;
import tracking.ClickTracker;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.subview.PageNavigator;

public class SchoolMomentNewActivity extends HeaderTopMenuActivity implements Refreshable {

    /**
     * Created only with the logo-link permission; the tab logic switches it between gone and
     * visible.
     */
    private ColorFiltButton manageButton;

    private MomentListFragment momentPresenter;
    private ActivityEventsFragment classMomentPresenter;

    /**
     * 0 means the events tab and 1 means the moments tab, matching the stored "0" and "1" values.
     */
    private int selectedTab = 0;

    /**
     * Must run after manageButton is created; onCreate calls it last for that reason.
     */
    private void bindManageClick() {
        if (manageButton != null) {
            manageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    onLogoClick();
                }
            });
        }
    }

    public static void launch(BaseActivity hostActivity) {
        // Unlike launchClearTop, this always targets this class; launchClearTop passes this class
        // for both choices, so it lands here too.
        Intent intent = new Intent(hostActivity, SchoolMomentNewActivity.class);
        hostActivity.startActivity(intent);
    }

    public static void launchClearTop(BaseActivity hostActivity) {
        Intent intent = new Intent(hostActivity, VersionSwitch.pickClassByVersion(SchoolMomentNewActivity.class, SchoolMomentNewActivity.class));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        hostActivity.startActivity(intent);
    }

    /**
     * This does nothing when isProduct17 holds. An empty click type opens the home page and "no"
     * does nothing. "custom" with a URL opens HomePageActivity on that URL with editing off, and
     * sharing only in QiPei landscape sale builds. "custom" with an empty URL does nothing, and
     * any other type opens the home page.
     */
    public void onLogoClick() {
        if (AppBootstrap.isProduct17()) {
            return;
        }

        //有logo点击配置时按配置处理，否则打开机构主页
        if (!TextUtils.isEmpty(getLogoClickType3())) {
            if (!eLogoClickType.no.toString().equals(getLogoClickType3())) {
                if (eLogoClickType.custom.toString().equals(getLogoClickType3())) {
                    if (!TextUtils.isEmpty(getLogoClickUrl3())) {
                        Intent intent = new Intent(this, VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));

                        // 针对起陪版, 判断是否可以分享
                        boolean isQiPeiCanShare = AppBootstrap.isQiPei() && !AppBootstrap.isPortraitApp() && AppBootstrap.subjectModelConfig.isSale();
                        intent.putExtra("canShare", isQiPeiCanShare);
                        intent.putExtra("canEdit", false);

                        intent.putExtra("url", getLogoClickUrl3());
                        startActivity(intent);
                    }
                } else {
                    openHomePage();
                }
            }
        } else {
            openHomePage();
        }
    }

    private void openHomePage() {
        // The click does nothing unless the home page setting is on and the institution has a
        // non-empty homeUrl.
        if (AppBootstrap.appSettings.isHomePageEnabled()) {
            MyInstitution selectedInstitution = AppBootstrap.userSession.institution;

            if (selectedInstitution != null && !TextUtils.isEmpty(selectedInstitution.homeUrl)) {
                Intent intent = new Intent(this, VersionSwitch.pickClassByVersion(HomePageActivity.class, HomePageActivity_V.class));
                intent.putExtra("canShare", true);
                intent.putExtra("canEdit", true);
                intent.putExtra("url", AppBootstrap.userSession.institution.homeUrl);
                startActivity(intent);
            }
        }
    }

    /**
     * The value is read fresh from the runtime config on every call.
     */
    private String getLogoClickType3() {
        String logoClickType = AppBootstrap.appRuntime.getMainCustomConfig().getLogoClickType();

        return logoClickType;
    }

    private String getLogoClickUrl3() {
        String logoClickUrl = AppBootstrap.appRuntime.getMainCustomConfig().getLogoClickUrl();

        return logoClickUrl;
    }

    @Override
    public void refresh() {
        // Only the moment list reloads; the events tab is not refreshed.
        if (momentPresenter != null) {
            momentPresenter.refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title order must match the order pages are added below: events first, then class
        // moment.
        setTabTitles(SkinUtils.getString(R.string.description_events), SkinUtils.getString(R.string.button_class_moment));

        if (Permissions.canShowLogoLink()) {
            manageButton = getHeader().addTextButton(SkinUtils.getString(R.string.button_w_guan_w), R.dimen.spinner_2_length_w);
        }

        // Each fragment gets its own PageNavigator as its root.
        PageNavigator pnMoment = new PageNavigator(this);
        PageNavigator pnClassMoment = new PageNavigator(this);

        classMomentPresenter = new ActivityEventsFragment(getHostActivity());
        pnClassMoment.setRootView(classMomentPresenter);
        // Added first, so the events list is page 0.
        addPage(classMomentPresenter);

        momentPresenter = new MomentListFragment(getHostActivity(), AppBootstrap.userSession.institution.id, eMomentType.inst_moment, eTargetType.institution);
        pnMoment.setRootView(momentPresenter);
        // Added second, so the moment list is page 1, the tab that shows the manage button.
        addPage(momentPresenter);

        // "0" or null opens events and "1" opens moments. Any other stored value calls no
        // switchToPage and leaves selectedTab at 0 and the button's visibility as created.
        if (AppBootstrap.kidsSetting.mLastMainContest != null) {
            if (AppBootstrap.kidsSetting.mLastMainContest.equals("0")) {
                switchToPage(0);
                if (manageButton != null) {
                    manageButton.setVisibility(View.GONE);
                }
                selectedTab = 0;
            } else if (AppBootstrap.kidsSetting.mLastMainContest.equals("1")) {
                switchToPage(1);
                if (manageButton != null) {
                    manageButton.setVisibility(View.VISIBLE);
                }
                selectedTab = 1;
            }
        } else {
            switchToPage(0);
            if (manageButton != null) {
                manageButton.setVisibility(View.GONE);
            }
            selectedTab = 0;
        }

        // A tap at a position other than 0 or 1 still switches the page but leaves selectedTab and
        // the button unchanged.
        getHeader().getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                if (position == 0) {
                    selectedTab = 0;
                    if (manageButton != null) {
                        manageButton.setVisibility(View.GONE);
                    }
                } else if (position == 1) {
                    selectedTab = 1;
                    if (manageButton != null) {
                        manageButton.setVisibility(View.VISIBLE);
                    }
                }

                switchToPage(position);
            }
        });

        bindManageClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For example, closing while on moments stores "1", so the next launch opens the moments
        // tab.
        if (selectedTab == 0) {
            AppBootstrap.kidsSetting.mLastMainContest = "0";
            AppBootstrap.kidsSetting.save();
        } else if (selectedTab == 1) {
            AppBootstrap.kidsSetting.mLastMainContest = "1";
            AppBootstrap.kidsSetting.save();
        }

        // Each fragment is released and its field cleared, so a second call finds null and skips.
        if (momentPresenter != null) {
            momentPresenter.release2();
            momentPresenter = null;
        }

        if (classMomentPresenter != null) {
            classMomentPresenter.release2();
            classMomentPresenter = null;
        }
    }
}
