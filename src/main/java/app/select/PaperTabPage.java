/*
 * Keeps the activity, the media and share callbacks and the navigator from whichever constructor
 * is used. initPages hands all of them to both PaperFragment tabs, along with the inherited
 * compactMode. Each fragment is marked inited before it is added, and each tab is labelled with
 * the same string used as its fragment title.
 */
package app.select;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.inst.R;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;
import app.session.PagedLoader;
import app.ui.fragment.TabMenuPageFragment;
import resource.SkinUtils;
import ui.subview.PageNavigator;

/**
 * Two tabs of papers, each in its own PaperFragment built from its own paper loader.
 */
public class PaperTabPage extends TabMenuPageFragment {
    private final ShareCallback shareCallback;
    private final MediaCallback listener;
    private final BaseActivity activity;
    private final PageNavigator provider;

    /**
     * The plain constructor leaves compactMode at whatever the superclass sets without the
     * embedded flag.
     */
    public PaperTabPage(BaseActivity activity, MediaCallback listener,
                        ShareCallback presenter,
                        PageNavigator provider) {
        super(activity);

        this.activity = activity;
        this.listener = listener;
        this.shareCallback = presenter;
        this.provider = provider;
    }

    @Override
    public void initPages() {
        String title1 = SkinUtils.getString(R.string.description_haima_knight_gk);
        PagedLoader<Paper> paperList1 = PaperSources.haiMaKnightPapers(activity);
        // compactMode is inherited. Only the second constructor sets it, through super(activity,
        // embedded).
        AbstractBookSelectView bookListFragment1 = new PaperFragment(activity, title1, paperList1, listener, shareCallback, provider, null, compactMode);
        // The fragment is marked inited before addTab, as in the second tab below.
        bookListFragment1.markInited();

        String title2 = SkinUtils.getString(R.string.description_haima_knight_g1);
        PagedLoader<Paper> paperList2 = PaperSources.haiMaKnightG1Papers(activity);
        AbstractBookSelectView bookListFragment2 = new PaperFragment(activity, title2, paperList2, listener, shareCallback, provider, null, compactMode);
        bookListFragment2.markInited();

        // Tabs are added in order: the first loader's papers, then the G1 papers.
        addTab(title1, bookListFragment1);
        addTab(title2, bookListFragment2);
    }

    /**
     * Passes embedded to the superclass, which is where compactMode comes from for initPages.
     */
    public PaperTabPage(BaseActivity activity, MediaCallback listener,
                        ShareCallback presenter,
                        PageNavigator provider, boolean embedded) {
        super(activity, embedded);

        this.activity = activity;
        this.listener = listener;
        this.shareCallback = presenter;
        this.provider = provider;
    }
}
