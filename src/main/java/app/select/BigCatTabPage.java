/*
 * Sets up the big-cat paper page as a tab container. initPages creates one paged loader per tab
 * from PaperSources and wraps each loader in a PaperFragment with the shared host activity and
 * callbacks. It then registers the fragments as tabs with the inherited compactMode flag. The two
 * constructors differ only in whether a fullScreen flag is forwarded to TabMenuPageFragment, and
 * both store the same four references that initPages later reads.
 */
package app.select;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.inst.R;

import app.session.PagedLoader;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;

import app.ui.fragment.TabMenuPageFragment;

import ui.subview.PageNavigator;

import resource.SkinUtils;

/**
 * Grid page with two tabs, grading then spelling. Each tab is a PaperFragment over its own
 * paper loader.
 */
public class BigCatTabPage extends TabMenuPageFragment {

    /**
     * Held only to be handed to each PaperFragment and loader in initPages.
     */
    private final BaseActivity hostActivity;
    private final MediaCallback mediaCallback;
    private final ShareCallback shareCallback;
    private final PageNavigator pageCallback;

    public BigCatTabPage(BaseActivity hostActivity, MediaCallback mediaCallback, ShareCallback shareCallback, PageNavigator pageCallback, boolean fullScreen) {
        super(hostActivity, fullScreen);
        this.hostActivity = hostActivity;
        this.mediaCallback = mediaCallback;
        this.shareCallback = shareCallback;
        this.pageCallback = pageCallback;

    }

    @Override
    public void initPages() {

        PagedLoader<Paper> progLoader = PaperSources.bigCatGradingPapers(hostActivity);
        // The same title resource is read again for addTab, so the fragment's own title and its
        // tab label stay identical.
        AbstractBookSelectView selectView1 = new PaperFragment(hostActivity, SkinUtils.getString(R.string.button_big_cat_grading), progLoader, mediaCallback, shareCallback, pageCallback, null, compactMode);
        selectView1.markInited();

        progLoader = PaperSources.bigCatSpellingPapers(hostActivity);
        AbstractBookSelectView selectView2 = new PaperFragment(hostActivity, SkinUtils.getString(R.string.button_big_cat_spelling), progLoader, mediaCallback, shareCallback, pageCallback, null, compactMode);
        selectView2.markInited();

        addTab(SkinUtils.getString(R.string.button_big_cat_grading), selectView1, compactMode);
        addTab(SkinUtils.getString(R.string.button_big_cat_spelling), selectView2, compactMode);
    }

    /**
     * Variant that calls the one-argument superclass constructor instead of passing a fullScreen
     * flag.
     */
    public BigCatTabPage(BaseActivity hostActivity, MediaCallback mediaCallback, ShareCallback shareCallback, PageNavigator pageCallback) {
        super(hostActivity);
        this.hostActivity = hostActivity;
        this.mediaCallback = mediaCallback;
        this.shareCallback = shareCallback;
        this.pageCallback = pageCallback;
    }

}
