/*
 * Builds a two-tab paper page: each tab holds a PaperListFragment fed by its own paged paper
 * loader. Both fragments share the activity, media callback, share callback and navigator given to
 * the constructor. createTabs first styles the tab menu, then creates both fragments and marks
 * them initialized, and only then adds them under the grading and spelling labels.
 */
package app.select;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.tyty.inst.R;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;
import app.device.SizeUtils;
import app.paper.PaperListFragment;
import app.session.PagedLoader;
import resource.SkinUtils;
import telvoria.TabMenuFragment;
import ui.subview.PageNavigator;

public class GradingSpellingTabPage extends TabMenuFragment {
    /**
     * Not used by this class directly; it is passed unchanged to both fragments built in
     * createTabs.
     */
    private final MediaCallback listener;
    private final BaseActivity activity;
    private final ShareCallback shareCallback;
    private final PageNavigator provider;

    public GradingSpellingTabPage(BaseActivity activity,
                                  MediaCallback listener,
                                  ShareCallback presenter,
                                  PageNavigator provider) {
        super(activity);

        this.activity = activity;
        this.listener = listener;
        this.shareCallback = presenter;
        this.provider = provider;
    }

    @Override
    public void createTabs() {
        getTabMenu().setSubTabPortStyle();
        // The left padding is scaled from 32 height units, and the other three edges stay at zero.
        getTabMenu().setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);

        String title1 = SkinUtils.getString(R.string.description_haima_knight_gk);
        PagedLoader<Paper> paperList1 = PaperSources.haiMaKnightPapers(activity);
        TabbedMediaListFragment bookListFragment1 = new PaperListFragment(activity, title1, paperList1, listener, shareCallback, provider, null);
        bookListFragment1.markInitialized();

        String title2 = SkinUtils.getString(R.string.description_haima_knight_g1);
        PagedLoader<Paper> paperList2 = PaperSources.haiMaKnightG1Papers(activity);
        TabbedMediaListFragment bookListFragment2 = new PaperListFragment(activity, title2, paperList2, listener, shareCallback, provider, null);
        bookListFragment2.markInitialized();

        // The tab labels come from separate button strings, so a tab's label can differ from the
        // title given to its fragment.
        addTab(SkinUtils.getString(R.string.button_big_cat_grading), bookListFragment1);
        addTab(SkinUtils.getString(R.string.button_big_cat_spelling), bookListFragment2);
    }
}
