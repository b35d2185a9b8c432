/*
 * A screen section that lists a user's word lists in tabs. When the root view is ready, it closes
 * the activity if no user id was given. Otherwise it inflates a tab header into a view stub and
 * sets up the back and my-words buttons from the embedded and canCheck flags. It then hands the
 * RecyclerView and tab menu to a WordListTabController and loads five fixed list types into it.
 * The page passes itself to the controller as its SwitchListener, and onSwitchChanged swaps the
 * list for the checkable container.
 */
package app.userwords;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.MyFeaturesPageActivity;
import com.zhy.autolayout.AutoConstraintLayout;

import app.ui.fragment.TabMenuTitleFragment;
import app.wordlist.WordListHolder;
import app.wordlist2.WordListTabController;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import ui.paging.ListItemHolder;
import ui.subview.LayoutSubview;

import word.SwitchListener;

public class UserWordsPage extends LayoutSubview implements SwitchListener {

    /**
     * Together with canCheck, this decides whether the back button is hidden; it is also passed to
     * the controller.
     */
    public boolean embedded;
    private boolean canCheck;
    private String ownerId;

    private View backButton;
    private RecyclerView recyclerView;
    private ViewGroup checkableContainer;
    private WordListTabController listPresenter;
    /**
     * Holds the last value received by onSwitchChanged.
     */
    private boolean checkableShown;
    private TabMenu tabMenu;
    private TabMenuTitleFragment headerModel;
    private String sortKey;

    /**
     * Only the six-argument constructor sets this; the five-argument one leaves it false.
     */
    private boolean withTabs;

    public UserWordsPage(BaseActivity context, String userId, boolean embedded, boolean canCheck, String sortKey) {
        super(context, R.layout.activity_user_words_list);
        this.embedded = embedded;
        this.canCheck = canCheck;
        ownerId = userId;
        this.sortKey = sortKey;
    }

    public UserWordsPage(BaseActivity context, String userId, boolean embedded, boolean canCheck, String sortKey, boolean withTabs) {
        super(context, R.layout.activity_user_words_list);
        this.embedded = embedded;
        this.canCheck = canCheck;
        ownerId = userId;
        this.sortKey = sortKey;
        this.withTabs = withTabs;
    }

    /**
     * Click handler for the my-words button: records the click, plays a click sound and opens the
     * features page with the "myWords" key.
     */
    private void openMyWords(View sender) {
        ClickTracker.onClick(sender);
        AppBootstrap.soundManager.playClickSound();
        MyFeaturesPageActivity.start(getActivity(), "myWords");
    }

    /**
     * 加载单词列表
     */
    private void loadWordLists() {
        // Must run after listPresenter is created in onRootViewReady. The five list types are
        // passed in this order, together with sortKey.
        List<WordListHolder> tabs = new ArrayList<>();
        tabs.add(new WordListHolder(eWordListType.lexiconCollect));
        tabs.add(new WordListHolder(eWordListType.lexiconWrong));
        tabs.add(new WordListHolder(eWordListType.newlyLearned));
        tabs.add(new WordListHolder(eWordListType.reviewing));
        tabs.add(new WordListHolder(eWordListType.lexiconGrasp));
        listPresenter.setTabs(tabs, sortKey);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // With no owner id the activity is closed before any view or the controller is set up, so
        // those fields stay null.
        if (TextUtils.isEmpty(ownerId)) {
            getActivity().finish();
            return;
        }

        // attachHeader inflates the stub and gives the view to the header before its tab menu is
        // read for the controller.
        headerModel = new TabMenuTitleFragment();
        attachHeader(headerModel);
        tabMenu = headerModel.getTabMenu();

        backButton = findView(R.id.words_list_back_btn);
        recyclerView = findView(R.id.tab_recycle_view);

        // 隐藏返回键
        if (embedded && !canCheck) {
            // Only an embedded page that cannot check loses the back button, and its layout is
            // then adjusted to match.
            backButton.setVisibility(View.GONE);
            // 调整列表布局
            adjustLayoutForNoBack();
        }

        // The listener is attached even when the button is hidden.
        backButton.setOnClickListener(this::onBackClicked);

        View myWordsButton = (View) findView(R.id.check_dccg);
        // The my-words entry is visible only when canCheck is true.
        myWordsButton.setVisibility(canCheck ? View.VISIBLE : View.GONE);
        myWordsButton.setOnClickListener(this::openMyWords);

        checkableContainer = findView(R.id.fl_checkable);

        // Created after every view is found, because it takes the RecyclerView and tab menu.
        // Passing this makes the page its switch listener.
        listPresenter = new WordListTabController(getActivity(), ownerId, recyclerView, tabMenu, embedded, withTabs, this);

        loadWordLists();
    }

    private void onBackClicked(View view) {
        ClickTracker.onClick(view);
        getActivity().finish();
    }

    private void adjustLayoutForNoBack() {
        // adjust recycle view layout
        AutoConstraintLayout.LayoutParams layoutParams = (AutoConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        // Must run after recyclerView is found. It calls b(0) on the list's params and b(0) and
        // c(0) on the content frame's params. Each set of params is then set back on its view so
        // the change takes effect.
        layoutParams.b(0);
        recyclerView.setLayoutParams(layoutParams);

        FrameLayout contentFragment = findView(R.id.my_words_content_fragment);
        AutoConstraintLayout.LayoutParams fragmentLayout = (AutoConstraintLayout.LayoutParams) contentFragment.getLayoutParams();
        fragmentLayout.b(0);
        fragmentLayout.c(0);
        contentFragment.setLayoutParams(fragmentLayout);
    }

    public void attachHeader(ListItemHolder headerModel) {
        ViewStub headerTitleStub = findView(R.id.header_fbr);
        // The header's getPosition value is used as the stub's layout resource. A ViewStub can be
        // inflated only once, so this can succeed only once per page.
        headerTitleStub.setLayoutResource(headerModel.getPosition());
        View titleView = headerTitleStub.inflate();
        headerModel.setView(titleView);
    }

    @Override
    public void onSwitchChanged(boolean checkable) {
        // When checkable is true, the checkable container is shown and the list hidden; when
        // false, the reverse.
        checkableShown = checkable;
        checkableContainer.setVisibility(checkable ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(checkable ? View.GONE : View.VISIBLE);
    }

}
