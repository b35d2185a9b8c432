/*
 * Switches between one word-list fragment per list type. The tabs come either from a horizontal
 * RecyclerView of titles or from a TabMenu, chosen once by useTabMenu. setTabs fills the chosen
 * tab source and selects a first tab, and a tap on either source goes to selectTab, which resolves
 * the tab's list type and calls showFragment. showFragment reuses the fragment tagged with the
 * type's string or creates one, then hides the previous fragment and shows the new one in a single
 * transaction. Message 170, registered on the activity, reloads every fragment this controller
 * created.
 */
package app.wordlist2;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handler.Callback;
import app.wordlist.WordListHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWordListType;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.adapter.UserWordsListTitleAdapter;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.fragment.UserWordsListBaseFragment;
import com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.fragment.UserWordsListFragment;

import app.device.SizeUtils;
import word.SwitchListener;

import java.util.ArrayList;
import java.util.List;

public class WordListTabController implements BaseQuickAdapter.OnItemClickListener, TabMenu.OnTabSwitchListener {
    /**
     * Fragments created by showFragment; the refresh callback reloads only these, not fragments
     * found by tag.
     */
    private List<UserWordsListFragment> fragments = new ArrayList<>();
    private final FragmentManager fragmentManager;
    private RecyclerView recyclerView;
    private UserWordsListTitleAdapter titleAdapter;
    private SwitchListener fragmentConfig;
    /**
     * The fragment shown last; it is hidden on the next switch.
     */
    private UserWordsListFragment currentFragment;

    /**
     * Tab data for TabMenu mode only; in title mode titleAdapter holds the data.
     */
    private List<WordListHolder> tabItems;
    private TabMenu tabMenu;
    private boolean useTabMenu;
    private boolean readOnly;
    private String userId;

    public WordListTabController(BaseActivity activity, String userId, RecyclerView recyclerView, TabMenu tabMenu, boolean readOnly, boolean useTabMenu, SwitchListener fragmentConfig) {
        this.fragmentConfig = fragmentConfig;
        this.readOnly = readOnly;
        this.useTabMenu = useTabMenu;
        this.tabMenu = tabMenu;
        this.userId = userId;

        // The title list is set up even in TabMenu mode.
        setupRecyclerView(recyclerView);
        this.fragmentManager = activity.getSupportFragmentManager();
        registerRefreshCallback(activity);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this.recyclerView.getContext());
        linearlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(linearlayoutManager);
        // Starts with no data; setTabs supplies it.
        titleAdapter = new UserWordsListTitleAdapter(null);

        this.recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(20), SizeUtils.scaleWidth(0)));
        titleAdapter.setOnItemClickListener(this);
        this.recyclerView.setAdapter(titleAdapter);
    }

    private void showFragment(eWordListType type) {
        try {
            UserWordsListFragment userWordsListFragment = null;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The type string serves as the fragment tag, so each list type has at most one
            // fragment in this manager.
            Fragment fragment = fragmentManager.findFragmentByTag(type.toString());
            if (fragment == null) {
                userWordsListFragment = UserWordsListBaseFragment.newInstance(type.toString(), userId, readOnly);
                fragments.add(userWordsListFragment);
            } else {
                userWordsListFragment = (UserWordsListFragment) fragment;
            }
            // A fragment found by tag is normally already added, and adding a fragment twice
            // throws, so only new fragments are added to the container.
            if (!userWordsListFragment.isAdded()) {
                fragmentTransaction.add(R.id.my_words_content_fragment, userWordsListFragment, type.toString());
            }
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            // The callback is set on every show, including fragments reused from the manager.
            userWordsListFragment.setActionCallback(fragmentConfig);
            fragmentTransaction.show(userWordsListFragment);
            // commit schedules the transaction rather than running it at once, while
            // currentFragment is updated immediately.
            fragmentTransaction.commit();

            currentFragment = userWordsListFragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectTab(int position) {
        eWordListType type = null;
        try {
            // Title mode clears every selected flag and then sets only the tapped one, so a single
            // title is highlighted.
            if (!useTabMenu) {
                for (WordListHolder item : titleAdapter.getData()) {
                    item.selected = false;
                }
                WordListHolder item = titleAdapter.getData().get(position);
                item.selected = true;
                type = item.wordListType;
                titleAdapter.notifyDataSetChanged();
            } else {
                type = tabItems.get(position).wordListType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type != null)
            showFragment(type);
    }

    public void setTabs(List<WordListHolder> items, String selectTabName) {
        if (!useTabMenu) {
            titleAdapter.setNewData(items);

            if (titleAdapter.getData().size() > 0) {
                // Defaults to the first tab, and if several items match selectTabName the last
                // match wins. For example, with types A, B, C and the name B, tab 1 is selected.
                int selectTab = 0;
                for (int i = 0; i < titleAdapter.getData().size(); i++) {
                    WordListHolder item = titleAdapter.getData().get(i);
                    if (TextUtils.equals(item.wordListType.toString(), selectTabName))
                    {
                        selectTab = i;
                    }
                }
                selectTab(selectTab);
            }
        } else {
            // TabMenu mode ignores selectTabName and starts on the first tab; an empty list makes
            // selectTab(0) fail inside its try, so nothing is shown.
            tabItems = items;

            for (WordListHolder item : items) {
                tabMenu.addTabAndGetView(item.wordListType.getText());
            }
            tabMenu.setSwitchOnClickListener(this);
            selectTab(0);
        }
    }


    private void registerRefreshCallback(BaseActivity activity) {
        // Message 170 calls loadWords(true, true) on each created fragment; an exception ends the
        // loop, and the remaining fragments are not reloaded.
        activity.registerCallback(170, new Callback() {
            @Override
            public void onMessage(int messageId, Object params) {
                try {
                    for (UserWordsListFragment fragment : fragments) {
                        fragment.loadWords(true,true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onTabSwitched(View v, int tabIndex) {
        // Both tab sources end in selectTab with the same meaning of the index.
        selectTab(tabIndex);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectTab(position);
    }
}
