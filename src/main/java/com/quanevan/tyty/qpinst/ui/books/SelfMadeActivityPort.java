/*
 * Lists the user's own productions in tabs, each tied to a MyProductionPage filtered by one
 * eBookType: all, book, video, slide, audio and, when dubbing is enabled, dubbing video. Titles
 * are built in the instance initializer, before onCreate runs, and tab positions, titles and pages
 * share the same index. One more button in the title bar serves all pages, and the page listener
 * points its click at whichever page is selected.
 */
package com.quanevan.tyty.qpinst.ui.books;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;

import app.category.MyProductionPage;
import resource.SkinUtils;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

public class SelfMadeActivityPort extends SubviewSplitActivityPort {
    /**
     * Titles in tab order; index i names tab i and the page bound to it in onCreate.
     */
    private final String[] SECTION_TITLES;

    {
        String[] titles;
        // Read each time the screen is constructed, so the session's userInfo must already be set
        // by then. The dubbing tab appears only when both flags are true.
        if (AppBootstrap.subjectModelConfig.hasDubbing && AppBootstrap.userSession.institution.hasDubbing) {
            titles = new String[]{
                    SkinUtils.getString(R.string.description_q_bu),
                    SkinUtils.getString(R.string.title_k_ben),
                    SkinUtils.getString(R.string.title_s_pin),
                    SkinUtils.getString(R.string.title_ppt),
                    SkinUtils.getString(R.string.title_y_pin),
                    SkinUtils.getString(R.string.video_debbing_select_title)
            };
        } else {
            titles = new String[]{
                    SkinUtils.getString(R.string.description_q_bu),
                    SkinUtils.getString(R.string.title_k_ben),
                    SkinUtils.getString(R.string.title_s_pin),
                    SkinUtils.getString(R.string.title_ppt),
                    SkinUtils.getString(R.string.title_y_pin)
            };
        }
        SECTION_TITLES = titles;
    }

    private ImageView moreButton;
    private IndicatorTabLayout tabLayout;

    /**
     * Adds one tab per title and selects the first. It must run before onCreate reads tabs by
     * position.
     */
    private void initTabs() {
        tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);

        for (String title : SECTION_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.selectTab(tabLayout.getTabAt(0));
        tabLayout.setTabMode(TabLayout.MODE_AUTO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The more button is created before the pages, since each page is given it.
        moreButton = addTitleIcon(R.drawable.icon_more_vertical_portrait);
        setLeftLayout(R.layout.include_top_tablayout);
        initTabs();

        setPlainTitle(SkinUtils.getString(R.string.title_htsc));

        // Each tab's view is paired with the page for the matching type, so tab 0 shows all types
        // and tab 4 shows audio.
        showViewWithPage(tabLayout.getTabAt(0).view,
                new MyProductionPage(getHostActivity(), SECTION_TITLES[0], eBookType.all, moreButton));

        showViewWithPage(tabLayout.getTabAt(1).view,
                new MyProductionPage(getHostActivity(), SECTION_TITLES[1], eBookType.book, moreButton));

        showViewWithPage(tabLayout.getTabAt(2).view,
                new MyProductionPage(getHostActivity(), SECTION_TITLES[2], eBookType.video, moreButton));

        showViewWithPage(tabLayout.getTabAt(3).view,
                new MyProductionPage(getHostActivity(), SECTION_TITLES[3], eBookType.slide, moreButton));

        showViewWithPage(tabLayout.getTabAt(4).view,
                new MyProductionPage(getHostActivity(), SECTION_TITLES[4], eBookType.audio, moreButton));

        // Same condition as in the instance initializer, so tab 5 is used only when a sixth title was
        // created.
        if (AppBootstrap.subjectModelConfig.hasDubbing && AppBootstrap.userSession.institution.hasDubbing) {
            showViewWithPage(tabLayout.getTabAt(5).view,
                    new MyProductionPage(getHostActivity(), SECTION_TITLES[5], eBookType.dubbing_video, moreButton));
        }

        // On every selection the more button is shown and rebound. The cast holds because every
        // page added here is a MyProductionPage.
        getSubviewController().setPageListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View tabView, UISubviewBase page) {
                showMoreButton();
                bindItemMoreMenu((MyProductionPage) page);
            }

            @Override
            public void onTabUnselected(View tabView, UISubviewBase page) {

            }
        });
        getSubviewController().setContentPadding(0, 0, 0, 0);
        setCurrentIndex(0);
    }

    private void bindItemMoreMenu(MyProductionPage page) {
        // The click goes to the selected page's onMoreClick, replacing the binding left by the
        // previous page.
        moreButton.setOnClickListener(page::onMoreClick);
    }

    private void showMoreButton() {
        setViewVisible(moreButton, true);

    }
}
