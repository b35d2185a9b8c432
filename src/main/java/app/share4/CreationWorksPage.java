/*
 * Builds a tabbed page of the current user's works, one GridSharePage per kind of work, under a
 * header holding a tab menu and a single action button. In QiPei mode there is one courseware tab.
 * Otherwise a list of tab titles is built from AppBootstrap.subjectModelConfig, and the tab menu
 * is filled in the same order. Each title then gets a page fed by a RankShareSource for one media
 * type. The pages list, tab views and selectedIndex all share one index, so the action button and
 * the tab listener can reach the visible page by position.
 */
package app.share4;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;

import material.MaterialLibrary;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.subview.PageTabGroup;
import ui.subview.UISubviewBase;

public class CreationWorksPage extends RightBaseFragment2 {

    /**
     * Pages in tab order: entry i is the page attached to tab view i, which lets selectedIndex
     * index it directly.
     */
    private List<GridSharePage> pages = new ArrayList<>();
    /**
     * Index of the selected tab. It starts at 0, the tab listener updates it, and the action
     * button uses it to choose which page toggles edit mode.
     */
    private int selectedIndex;

    public CreationWorksPage(BaseActivity context) {
        super(context);
    }

    private PageTabGroup tabPager;
    /**
     * Assigned only in the non-QiPei branch and null otherwise. Its order must equal the order in
     * which titles are added to the tab menu, because pages are created by walking this list and
     * attached to tab view i.
     */
    private List<String> tabTitles;
    /**
     * Per-kind page references let onLayoutReady and the QiPei action button reach a page without
     * searching pages. Any kind whose tab is not built stays null.
     */
    private GridSharePage currentPage,coursewarePage,jjzpPage,dubbingPage,allPage;

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The header fragment owns both the tab menu and the action button used below.
        TabMenuTitleFragment fragment = new TabMenuTitleFragment();
        addHeaderView(fragment);

        TabMenu tabMenu = fragment.getTabMenu();
        tabMenu.setCustomStyle(R.color.ls_new_color_main, R.color.line_white_color, -1, -1);

        // Declared final so the tab listener and click listener below can reset and toggle it.
        final ColorFiltButton actionButton = fragment.addTextButton(SkinUtils.getString(R.string.button_s_chu));

        // QiPei mode shows a single tab, and the page loop below is skipped in favour of one
        // courseware page.
        if (AppBootstrap.isQiPei()) {
            tabMenu.addTabAndGetView(SkinUtils.getString(R.string.button_wdzp_work));
        } else {
            tabTitles = new ArrayList<>();

            SubjectModelConfig subjectModelConfig = AppBootstrap.subjectModelConfig;
            // Decides which of the courseware and jjzp tabs exist and in which order. jjzp is
            // added only when there is no song library and the material library is null or
            // disabled. With isCreationFirst false it comes before courseware, otherwise after it.
            // Example: isCreationFirst false, no song library, null library gives [jjzp,
            // courseware].
            if (!subjectModelConfig.isCreationFirst) {
                if (!subjectModelConfig.hasSongLibrary) {
                    MaterialLibrary myMaterialLibrary = subjectModelConfig.myMaterialLibrary;
                    if (myMaterialLibrary==null || !myMaterialLibrary.isEnabled()) {
                        tabTitles.add(SkinUtils.getString(R.string.title_jjzp));
                        tabTitles.add(SkinUtils.getString(R.string.title_creation_courseware));
                    } else {
                        tabTitles.add(SkinUtils.getString(R.string.title_creation_courseware));
                    }
                } else {
                    tabTitles.add(SkinUtils.getString(R.string.title_creation_courseware));
                }
            } else {
                if (!subjectModelConfig.hasSongLibrary) {
                    MaterialLibrary myMaterialLibrary = subjectModelConfig.myMaterialLibrary;
                    if (myMaterialLibrary == null || !myMaterialLibrary.isEnabled()) {
                        tabTitles.add(SkinUtils.getString(R.string.title_creation_courseware));
                        tabTitles.add(SkinUtils.getString(R.string.title_jjzp));
                    } else {
                        tabTitles.add(SkinUtils.getString(R.string.title_creation_courseware));
                    }
                } else {
                    tabTitles.add(SkinUtils.getString(R.string.title_creation_courseware));
                }
            }

            // The dubbing tab, when enabled, always goes after the courseware and jjzp tabs.
            if (AppBootstrap.subjectModelConfig.hasDubbing()) {
                tabTitles.add(SkinUtils.getString(R.string.title_dubbing_work));
            }

            // With two or more kinds, an all-works tab is prepended. For example, [jjzp,
            // courseware, dubbing] becomes [qbzp, jjzp, courseware, dubbing], while a lone
            // [courseware] gets no all tab. Its menu title is added first so it lands at tab index
            // 0, as it does in tabTitles.
            if(tabTitles.size() > 1){
                tabTitles.add(0,SkinUtils.getString(R.string.title_qbzp));
                tabMenu.addTitles(SkinUtils.getString(R.string.title_qbzp));
            }

            // Repeats the same decision against the tab menu in the same order, so tab view i
            // lines up with tabTitles.get(i). Changing one block without the other would attach
            // pages to the wrong tabs.
            if (AppBootstrap.subjectModelConfig.isCreationFirst) {
                if (!AppBootstrap.subjectModelConfig.hasSongLibrary) {
                    MaterialLibrary myMaterialLibrary = AppBootstrap.subjectModelConfig.myMaterialLibrary;
                    if (myMaterialLibrary==null || !myMaterialLibrary.isEnabled()) {
                        tabMenu.addTitles(SkinUtils.getString(R.string.title_creation_courseware), SkinUtils.getString(R.string.title_jjzp));
                    } else {
                        tabMenu.addTitles(SkinUtils.getString(R.string.title_creation_courseware));
                    }
                } else {
                    tabMenu.addTitles(SkinUtils.getString(R.string.title_creation_courseware));
                }
            } else {
                if (!AppBootstrap.subjectModelConfig.hasSongLibrary) {
                    MaterialLibrary myMaterialLibrary = AppBootstrap.subjectModelConfig.myMaterialLibrary;
                    if (myMaterialLibrary==null || !myMaterialLibrary.isEnabled()) {
                        tabMenu.addTitles(SkinUtils.getString(R.string.title_jjzp), SkinUtils.getString(R.string.title_creation_courseware));
                    } else {
                        tabMenu.addTitles(SkinUtils.getString(R.string.title_creation_courseware));
                    }
                } else {
                    tabMenu.addTitles(SkinUtils.getString(R.string.title_creation_courseware));
                }
            }

            // Added last, matching the position of the dubbing title in tabTitles.
            if (AppBootstrap.subjectModelConfig.hasDubbing()) {
                tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_dubbing_work));
            }
        }
        // Called once all tabs exist, so the indicator is laid out for the final tab count.
        tabMenu.updateIndicatorMode();

        ViewGroup container = getFrameContainer();
        tabPager = new PageTabGroup(container);
        if (AppBootstrap.isQiPei()) {
            // Lists product-type media of the signed-in user; the single page goes on tab 0.
            final RankShareSource rankShareSource = new RankShareSource(getBaseActivity(), eQueryMeidaType.product, AppBootstrap.userSession.profile.userId, SkinUtils.getString(R.string.message_tst_courseshow));
            coursewarePage = (new GridSharePage.GridSharePageBuilder(activity)).setDataSource(rankShareSource).setMediaType(eQueryMeidaType.product).setMultiSelect().setUserName(SkinUtils.getString(R.string.title_creation_courseware)).build();
            tabPager.addPage(tabMenu.getTabView(0), coursewarePage);
            this.pages.add(coursewarePage);
        } else {
            // Each title is matched by string equality against the same resource strings used to
            // build the list, which picks the media type. The page is added to tabPager and to
            // pages in the same iteration, keeping both in title order.
            for (int i = 0; i < tabTitles.size(); i++) {
                if (tabTitles.get(i).equals(SkinUtils.getString(R.string.title_qbzp))) {
                    final RankShareSource rankShareSource = new RankShareSource(getBaseActivity(), eQueryMeidaType.all, AppBootstrap.userSession.profile.userId, SkinUtils.getString(R.string.title_qbzp));
                    // Unlike the other kinds, the all-works page uses the two-argument builder and
                    // media type all.
                    allPage = (new GridSharePage.GridSharePageBuilder(activity,true)).setDataSource(rankShareSource).setMediaType(eQueryMeidaType.all).setMultiSelect().setUserName(SkinUtils.getString(R.string.title_qbzp)).build();
                    tabPager.addPage(tabMenu.getTabView(i), allPage);
                    this.pages.add(allPage);
                } else if (tabTitles.get(i).equals(SkinUtils.getString(R.string.title_creation_courseware))) {
                    final RankShareSource rankShareSource = new RankShareSource(getBaseActivity(), eQueryMeidaType.product, AppBootstrap.userSession.profile.userId, SkinUtils.getString(R.string.message_tst_courseshow));
                    coursewarePage = (new GridSharePage.GridSharePageBuilder(activity)).setDataSource(rankShareSource).setMediaType(eQueryMeidaType.product).setMultiSelect().setUserName(SkinUtils.getString(R.string.title_creation_courseware)).build();
                    tabPager.addPage(tabMenu.getTabView(i), coursewarePage);
                    this.pages.add(coursewarePage);
                } else if (tabTitles.get(i).equals(SkinUtils.getString(R.string.title_jjzp))) {
                    final RankShareSource rankShareSource = new RankShareSource(getBaseActivity(), eQueryMeidaType.show, AppBootstrap.userSession.profile.userId, SkinUtils.getString(R.string.message_tst_courseshow));
                    jjzpPage = (new GridSharePage.GridSharePageBuilder(activity)).setDataSource(rankShareSource).setMultiSelect().setMediaType(eQueryMeidaType.show).setUserName(SkinUtils.getString(R.string.title_jjzp)).build();
                    tabPager.addPage(tabMenu.getTabView(i), jjzpPage);
                    this.pages.add(jjzpPage);
                } else if (tabTitles.get(i).equals(SkinUtils.getString(R.string.title_dubbing_work))) {
                    final RankShareSource rankShareSource = new RankShareSource(getBaseActivity(), eQueryMeidaType.dubbing, AppBootstrap.userSession.profile.userId, SkinUtils.getString(R.string.message_tst_courseshow));
                    dubbingPage = (new GridSharePage.GridSharePageBuilder(activity)).setDataSource(rankShareSource).setMediaType(eQueryMeidaType.dubbing).setUserName(SkinUtils.getString(R.string.title_dubbing_work)).setMultiSelect().build();
                    tabPager.addPage(tabMenu.getTabView(i), dubbingPage);
                    this.pages.add(dubbingPage);
                }
            }
            // The first tab's page starts as current; in QiPei mode currentPage is set only by the
            // tab listener.
            currentPage = pages.get(0);
        }
        selectedIndex = 0;
        // The selected tab, selectedIndex and currentPage all start at index 0.
        tabPager.selectAt(0);
        tabPager.setListener(new PageTabGroup.PageSelectListener() {
            @Override
            public void onPageSelected(int tabIndex, UISubviewBase page, String title) {
                selectedIndex = tabIndex;
                tabMenu.setSelectedIndex(tabIndex);
                actionButton.setSelected(false);
                SkinUtils.setText(actionButton, R.string.button_s_chu);
                if (AppBootstrap.subjectModelConfig.isCreationFirst) {
                    currentPage = pages.get(selectedIndex);
                } else {
                    currentPage = pages.get(selectedIndex);
                    currentPage.onLayoutReady();
                    {
                        AppBootstrap.soundManager.stop();
                    }
                }

            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Flips the button state and shows one label while selected and the default label
                // otherwise. The toggle goes to coursewarePage in QiPei mode; otherwise it goes to
                // pages at selectedIndex, which relies on pages staying in tab order.
                actionButton.setSelected(!actionButton.selectedState);
                SkinUtils.setText(actionButton, actionButton.selectedState ? R.string.button_q_xiao : R.string.button_s_chu);
                if (AppBootstrap.isQiPei()) {
                    coursewarePage.toggleEditMode();
                } else {
                    if (AppBootstrap.subjectModelConfig.isCreationFirst) {
                        pages.get(selectedIndex).toggleEditMode();
                    } else {
                            pages.get(selectedIndex).toggleEditMode();
                    }
                }
            }
        });
    }

    @Override
    public void onLayoutReady() {
        if (jjzpPage != null) {
            jjzpPage.onLayoutReady();
        }
        if (coursewarePage != null) {
            coursewarePage.onLayoutReady();
        }
        if (dubbingPage != null) {
            dubbingPage.onLayoutReady();
        }
    }

    @Override
    public void release2() {
        if (tabPager != null) {
            tabPager.clearPages();
        }
        super.release2();

    }
}
