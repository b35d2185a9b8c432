/*
 * Lists dubbing shares with category tabs and an embedded search bar, following a presenter-view
 * split. The page is the SelectView, the PagedLoader and the CellRenderer. onRootViewReady builds
 * the toolbar and the list, then asks the presenter to load data. The presenter answers through
 * showOptions to build tabs, and page requests go through presenter.loadShares. Tab clicks,
 * searches, clears and focus changes update the presenter and then call dismissDialog, which
 * resets the list. Item taps go to ShareCallback; in multi-select mode, confirmed shares collect
 * in selectedShares and are marked.
 */
package app.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.subview.SelectDubbingPresenter;

import app.callbacks2.ShareCallback;
import app.device.SizeUtils;
import app.search2.SearchBarHelper;
import app.search2.SearchListener;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.cell.MediaGridCell;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;
import app.view.SelectView;
import resource.SkinUtils;
import ui.header.LegacyHeaderToolbar;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

public class SelectDubbingPage extends RightBaseFragment2<SelectView, SelectDubbingPresenter>
        implements PagedLoader<SShare>, CellRenderer<SShare>, SearchListener, SelectView {
    private LegacyHeaderToolbar titleBar;
    private PagedListView<SShare, ListView> listHelper;
    private ShareCallback shareCallback;
    private boolean searchMode = false;
    private eShowType showType = eShowType.eNormal;
    /**
     * Only onShareToggled adds to this list, when checked is true. Duplicates are skipped and
     * nothing is removed.
     */
    public List<SShare> selectedShares = new ArrayList<>();

    public SelectDubbingPage(BaseActivity activity, ShareCallback presenter) {
        super(activity);

        this.shareCallback = presenter;
    }

    private void setupTabs(String[] titles) {

        TabMenuTitleFragment titleFragment = new TabMenuTitleFragment();
        addOtherHeaderView(titleFragment);

        final TabMenu menu = titleFragment.getTabMenu();

        new SearchBarHelper().bindEmbeddedSearchBar(titleFragment,
                true, SkinUtils.getString(R.string.description_qsrkbmc), this);

        // Null or empty titles produce no tabs and no padding. A single title gets padding but no
        // tabs or click handling. Two or more titles become clickable tabs. In every case the list
        // is reset at the end.
        if (titles != null && titles.length > 0) {
            menu.setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);

            if (titles.length > 1) {
                menu.setSubTabPortStyle();
                menu.addTitles(titles);

                menu.setOnItemClickListener((view, position) -> onTabClicked(menu, view, position));
            }
        }

        dismissDialog();
    }

    private void onTabClicked(TabMenu menu, View view, int position) {
        menu.setSelectedIndex(position);

        // The highlighted index moves even when the presenter has no categories, but in that case
        // no category is selected and the list is not reset.
        if (!presenter.hasCategories()) {
            return;
        }
        presenter.selectCategory(position);
        dismissDialog();
    }

    /**
     * An unchecked result leaves the selection and the list unchanged.
     */
    private void onShareToggled(SShare media, boolean checked) {
        if (checked) {
            if (!selectedShares.contains(media)) {
                selectedShares.add(media);
            }
            listHelper.onRefresh();
        }
    }

    private boolean onShareItemClick(int position, SShare media) {
        // Multi-select switches showType to eShare for good. The method always returns false,
        // whichever branch runs.
        if (this.shareCallback.isMultiSelect()) {
            showType = eShowType.eShare;
            this.shareCallback.onShareToggled(media, checked -> onShareToggled(media, checked));
        } else {
            // In single-select mode the result is passed to a no-op handler.
            this.shareCallback.onShareToggled(media, result -> onDefaultResult(result));
        }

        return false;
    }

    /**
     * Clears the keyword and resets the list only if search mode was on. The return value tells
     * whether it was.
     */
    private boolean exitSearchMode() {
        if (searchMode) {
            searchMode = false;
            this.presenter.setKeyword(null);
            dismissDialog();
            return true;
        }

        return false;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The toolbar is kept in a field because showError writes into its title.
        addHeaderView(titleBar = new LegacyHeaderToolbar(activity, SkinUtils.getString(R.string.title_sppy)));

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // listHelper must exist before presenter.loadData, because setupTabs and the search
        // callbacks end in dismissDialog, which uses it. Pages hold 20 items.
        listHelper = new PagedListView<>(getContext2(), this, this, pullToRefreshListView, 20);
        listHelper.setItemSelectListener((position, share) -> onShareItemClick(position, share));
        presenter.loadData();
    }

    @Override
    public void bindCell(int position, View cell, SShare share) {
        if (cell.getTag() instanceof MediaGridCell) {
            MediaGridCell viewbinder = (MediaGridCell) cell.getTag();
            viewbinder.setImageUrl(share.snapshotUrl);
            viewbinder.updateEvaluateIconForShare(share);
            viewbinder.titleBottom.setText(share.title);

            if (share.hasAgeDesc()) {
                String template = SkinUtils.getString(R.string.description_sui_enq_s);
                viewbinder.ageRange.setText(String.format(template, " " + share.ageDesc));
                viewbinder.ageRange.setVisibility(View.VISIBLE);
            } else {
                viewbinder.ageRange.setVisibility(View.GONE);
            }

            // Cells are marked only after multi-select has begun. INVISIBLE keeps the mark's space
            // in unselected cells.
            if (showType == eShowType.eShare) {
                if (this.selectedShares.contains(share)) {
                    SkinUtils.setImageResource(viewbinder.selectedMark, R.drawable.ls_plus_btn);
                    viewbinder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    viewbinder.selectedMark.setVisibility(View.INVISIBLE);
                }
            }

            viewbinder.showContentTag(share.contentType, share.bookType);
        }
    }

    @Override
    public void onCleared() {
        // Unlike exitSearchMode, this clears the keyword and resets the list even when search mode
        // was already off.
        searchMode = false;
        this.presenter.setKeyword(null);
        dismissDialog();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        // Any focus change, gained or lost, leaves search mode.
        exitSearchMode();
    }

    @Override
    public void onSearch(String keyword) {
        searchMode = true;
        this.presenter.setKeyword(keyword);
        dismissDialog();
    }

    private static void onDefaultResult(boolean result) {
    }

    @Override
    public void showError(String message) {
        // Errors are shown as the toolbar title text, not in a dialog.
        this.titleBar.titleView.setText(message);
    }

    @Override
    protected SelectDubbingPresenter createPresenter() {
        return new SelectDubbingPresenter();
    }

    @Override
    public void dismissDialog() {
        // Despite its name, this only calls resetAndLoad on the list.
        listHelper.resetAndLoad();
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return MediaGridCell.createDefaultCell(getContext2().getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean isVisible) {

    }

    @Override
    public void showOptions(String[] tabs) {
        this.setupTabs(tabs);
    }

    @Override
    public void loadPage(int offset, int desireSize, ListCallback<SShare> callback) {
        // The presenter's result and error go straight to the list callback.
        presenter.loadShares(offset, desireSize, callback::onDataLoaded);
    }
}
