/*
 * Fragment with two tabs, courseware shows and products. Each tab is a multi-select ListSharePage
 * fed by a RankShareSource of its media type with the same query. setKeyword has to be called
 * before onCreateContent, because each source reads query when it is created. setTitleAndDelete
 * writes the title and deletable flag into the arguments, and initArguments reads them back from
 * there.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;

import ui.header.HeaderTabbar;
import app.share4.ListSharePage;
import app.share4.RankShareSource;
import resource.SkinUtils;
import ui.subview.PageTabGroup;
import ui.subview.UISubviewBase;

public class TeachingFragment extends RightBaseFragment {
    private String title;
    private boolean deletable;
    private ListSharePage showList;
    private ListSharePage productList;
    private ActivityResultDispatcher pagerAdapter;
    private PageTabGroup viewPager;
    private int selectedIndex;

    private String query;

    public void setKeyword(String s) {
        this.query = s;
    }

    private boolean loaded = false;

    public void setTitleAndDelete(String title, boolean deletable) {
        Bundle bundle = new Bundle();
        // These keys must match the ones read in initArguments.
        bundle.putString("titleKey", title);
        bundle.putBoolean("deleteKey", deletable);
        setArguments(bundle);
    }

    @Override
    protected void initArguments() {
        super.initArguments();

        // With no arguments, title stays null and deletable stays false.
        if (getArguments() != null) {
            title = getArguments().getString("titleKey");
            deletable = getArguments().getBoolean("deleteKey");
        }
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        HeaderTabbar header = new HeaderTabbar();
        setEmptyView(header);

        TabMenu tabMenu = header.getTabMenu();
        tabMenu.addTitles(SkinUtils.getString(R.string.title_jjzp), SkinUtils.getString(R.string.title_creation_courseware));

        viewPager = new PageTabGroup(getContentContainer());

        pagerAdapter = new ActivityResultDispatcher(getActivity());

        // Page 0, bound to the first tab view. It shows show media filtered by query.
        RankShareSource showSource = new RankShareSource(getActivity(), eQueryMeidaType.show, query, SkinUtils.getString(R.string.message_tst_courseshow));
        ListSharePage.ListSharePageBuilder builder = new ListSharePage.ListSharePageBuilder(getBaseActivity());
        showList = builder.setDataSource(showSource).setMultiSelect().build();
        viewPager.addPage(tabMenu.getTabView(0), showList);


        // Page 1, bound to the second tab view. It lists product media with the same query and the
        // same message string as page 0.
        RankShareSource productSource = new RankShareSource(getActivity(), eQueryMeidaType.product, query, SkinUtils.getString(R.string.message_tst_courseshow));
        builder = new ListSharePage.ListSharePageBuilder(getBaseActivity());
        productList = builder.setDataSource(productSource).setMultiSelect().build();
        viewPager.addPage(tabMenu.getTabView(1), productList);

        // Starts on the first page.
        selectedIndex = 0;
        viewPager.selectAt(0);

        // Keeps the tab menu's highlight in step with the page shown. The listener is registered
        // after selectAt(0), so that first selection does not pass through it.
        viewPager.setListener(new PageTabGroup.PageSelectListener() {
            @Override
            public void onPageSelected(int index, UISubviewBase view, String tag) {
                tabMenu.setSelectedIndex(index);
            }
        });
    }
}
