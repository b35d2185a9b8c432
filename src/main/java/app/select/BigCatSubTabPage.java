/*
 * Builds a two-tab menu in which each tab shows a paper list backed by its own paged loader from
 * PaperSources: grading papers first, spelling papers second. createTabs passes the host activity
 * and the three callbacks from the constructor unchanged into both lists, so both tabs share the
 * same callbacks.
 */
package app.select;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.inst.R;

import app.session.PagedLoader;

import app.paper.PaperListFragment;

import app.device.SizeUtils;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;

import resource.SkinUtils;

import ui.subview.PageNavigator;

import telvoria.TabMenuFragment;

public class BigCatSubTabPage extends TabMenuFragment {
    private final BaseActivity hostActivity;
    private final MediaCallback mediaCallback;
    private final ShareCallback shareCallback;
    private final PageNavigator pageCallback;

    public BigCatSubTabPage(BaseActivity hostActivity, MediaCallback mediaCallback, ShareCallback shareCallback, PageNavigator pageCallback) {
        super(hostActivity);
        this.hostActivity = hostActivity;
        this.mediaCallback = mediaCallback;
        this.shareCallback = shareCallback;
        this.pageCallback = pageCallback;
    }

    @Override
    public void createTabs() {
        // Only the left edge of the tab strip is padded, by 32 units scaled through SizeUtils.
        getTabMenu().setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);

        PagedLoader<Paper> progLoader = PaperSources.bigCatGradingPapers(hostActivity);
        TabbedMediaListFragment selectView1 = new PaperListFragment(hostActivity, SkinUtils.getString(R.string.button_big_cat_grading), progLoader, mediaCallback, shareCallback, pageCallback, null);
        selectView1.markInitialized();

        // Reusing progLoader is harmless because the first list already holds the grading loader
        // it was given.
        progLoader = PaperSources.bigCatSpellingPapers(hostActivity);
        TabbedMediaListFragment selectView2 = new PaperListFragment(hostActivity, SkinUtils.getString(R.string.button_big_cat_spelling), progLoader, mediaCallback, shareCallback, pageCallback, null);
        selectView2.markInitialized();

        // Tabs are added in grading-then-spelling order, the same order in which the lists were
        // built.
        addTab(SkinUtils.getString(R.string.button_big_cat_grading), selectView1);
        addTab(SkinUtils.getString(R.string.button_big_cat_spelling), selectView2);
    }
}
