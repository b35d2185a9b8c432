/*
 * Shows a paged grid of shares, six columns wide and 20 per page, whose pages come from the
 * presenter's searchDownloadResources. Tapping a share opens AssetsSelectActivity with the stored
 * attachments; if it reports result code 101 with data, that result is handed to this fragment's
 * activity, which then finishes. The search button toggles a keyword filter, using the presenter's
 * isLoading flag to mark that a keyword is set, and its label switches between search and cancel
 * to match.
 */
package app.assets;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.custom.assets.AssetsListPresenter;
import com.quanevan.tyty.inst.ui.homework.custom.assets.AssetsSelectActivity;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;

import app.ui.cell.BookItemHolder;

import resource.SkinUtils;

import ui.cell.Cell;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;

import tracking.ClickTracker;

public class AssetsSelectFragment extends RightBaseFragment2<AssetsSelectFragment, AssetsListPresenter> implements PagedLoader<SShare>, CellRenderer<SShare> {
    PullToRefreshGridView gridView;
    public PagedListView<SShare, GridView> gridBinder;
    public TextView searchButton;
    /**
     * Set through setAttachments and passed unchanged to the selection screen; it stays null until
     * that call.
     */
    private ArrayList<SAgcAttach> attachments;

    public AssetsSelectFragment(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected AssetsListPresenter createPresenter() {
        return new AssetsListPresenter();
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parentView) {
        return BookItemHolder.createDefaultView(getContext2().getLayoutInflater(), parentView);
    }

    @Override
    public void bindCell(int position, View cellView, SShare share) {
        BookItemHolder holder = (BookItemHolder) cellView.getTag();
        holder.bind(position, share, false);
        // The listener is replaced on every bind because grid cells are reused for different
        // shares.
        holder.childLayout.setOnClickListener(view -> onShareClick(share, view));
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        HeaderTitleFragment title = new HeaderTitleFragment(SkinUtils.getString(R.string.title_qxzxzzy), true);
        addHeaderView(title);
        title.setBackClickListener(this::onBackClick);
        gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        gridView.getRefreshableView().setNumColumns(6);
        // The fragment is both the page loader and the cell renderer, so loadPage and bindCell
        // below feed this binder.
        gridBinder = new PagedListView<>(getContext2(), this, this, gridView, 20);
        gridBinder.loadNextPage();
        gridBinder.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
        // Created after the grid; clearSearch and onSearchConfirmed relabel this view, so they
        // rely on onRootViewReady having run.
        searchButton = title.createTextView(SkinUtils.getString(R.string.button_s_suo));
        searchButton.setOnClickListener(this::onSearchClick);
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        getContext2().finish();
    }

    public void refresh() {
        gridBinder.refreshKeepPosition();
    }

    /** No asset category matches: the grid is emptied, so that its empty state shows. */
    public void showNoResources() {
        gridBinder.setItems(new ArrayList<>());
    }

    private void onShareClick(SShare share, View v) {
        ClickTracker.onClick(v);
        // 选择
        AssetsSelectActivity.startSelect(getContext2(), share, attachments, (requestCode, resultData) -> onSelectResult(requestCode, resultData));
    }

    private void onSearchClick(View v) {
        ClickTracker.onClick(v);
        onSearchToggle();
    }

    private void onSelectResult(int resultCode, Intent data) {
        // Only result code 101 with non-null data is forwarded; any other result leaves this
        // screen open.
        if (resultCode == 101 && data != null) {
            this.getContext2().setResult(101, data);
            this.getContext2().finish();
        }
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SShare> callback) {
        // Paging is delegated to the presenter, which is handed the callback that fills the grid.
        presenter.searchDownloadResources(pageIndex, pageSize, callback);
    }

    public void setAttachments(ArrayList<SAgcAttach> attachments) {
        this.attachments = attachments;
    }

    @Override
    public void setCellVisible(View cellView, boolean f) {
        // Only tags that are Cell instances are updated; other tags are ignored.
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(f);
        }
    }

    protected void onSearchToggle() {
        // isLoading marks an active keyword here: when set, a tap clears the search, otherwise it
        // asks for one.
        if (presenter.isLoading) {
            clearSearch();
        } else {
            showSearchDialog();
        }
    }

    public void clearSearch() {
        presenter.setKeyword(null);
        // Resetting the flag and the label together makes the next tap open the dialog again.
        presenter.isLoading = false;
        SkinUtils.setText(searchButton, R.string.button_s_suo);
    }

    public void showSearchDialog() {
        InputDialog dialog = new InputDialog(getContext2(),
                SkinUtils.getString(R.string.button_s_suo), "",
                SkinUtils.getString(R.string.description_qsrkbmc),
                (bookName) -> onSearchConfirmed(bookName));
        dialog.show();
    }

    private void onSearchConfirmed(String bookName) {
        // Null or empty input changes nothing, so the button keeps its search label and no keyword
        // is set.
        if (!TextUtils.isEmpty(bookName)) {
            this.presenter.isLoading = true;
            SkinUtils.setText(searchButton, R.string.button_q_xiao);
            presenter.setKeyword(bookName);
        }
    }

}
