/*
 * Lists teacher shares in a pull-to-refresh paged list. A presenter built from the media type,
 * grade and subject does the loading, the search by teacher id and the tracking of selected
 * shares. Item clicks go through shareCallback: in multi-select, each share reported as selected
 * is toggled in the presenter; in single select, each toggle result leads to a submit when
 * selectCallback is set. In select mode, a footer button also submits. onRefresh ends the host
 * activity with RESULT_OK and an intent that selectCallback may fill.
 */
package app.select;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.subview.SelectTeacherSharesChildPresenter;

import app.ui.fragment.RightBaseFragment2;

import ui.header.LegacyHeaderToolbar;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.search2.SearchBarHelper;
import app.search2.SearchListener;

import app.view.ActionView;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;

import app.ui.cell.MediaGridCell;

import app.footer.FooterBar;

import resource.SkinUtils;

public class TeacherShareListPage extends RightBaseFragment2<ActionView, SelectTeacherSharesChildPresenter> implements PagedLoader<SShare>, CellRenderer<SShare>, SearchListener, ActionView {

    public List<SShare> shares = new ArrayList<>();
    private PagedListView<SShare, ListView> listAdapter;
    private eQueryMeidaType mediaType = eQueryMeidaType.all;
    private ShareCallback shareCallback;
    private LessonCallback selectCallback;
    private String grade;
    private String subject;

    /**
     * Leaves selectCallback, grade and subject null, so the presenter gets a null grade and
     * subject and single-select clicks never submit.
     */
    public TeacherShareListPage(BaseActivity hostActivity, eQueryMeidaType mediaType, ShareCallback shareCallback) {
        super(hostActivity);
        this.mediaType = mediaType;
        this.shareCallback = shareCallback;
    }


    public TeacherShareListPage(BaseActivity hostActivity, eQueryMeidaType mediaType, ShareCallback shareCallback,
                                LessonCallback selectCallback, String grade, String subject) {
        super(hostActivity);
        this.mediaType = mediaType;
        this.shareCallback = shareCallback;
        this.selectCallback = selectCallback;
        this.grade = grade;
        this.subject = subject;
    }


    @Override
    protected SelectTeacherSharesChildPresenter createPresenter() {
        return new SelectTeacherSharesChildPresenter(this.mediaType, grade, subject);
    }

    /**
     * Adds a toolbar header whose search bar reports the entered text to onSearch.
     */
    private void showSelectDialog() {
        LegacyHeaderToolbar selectTitleView = new LegacyHeaderToolbar(getContext2(), SkinUtils.getString(R.string.title_xzkw));
        addHeaderView(selectTitleView);
        new SearchBarHelper().bindSearchBarToView(selectTitleView, SkinUtils.getString(R.string.description_qsrkbmc), this);
    }

    /**
     * Submits the presenter's current state; both the footer button and single-select clicks end
     * here.
     */
    public void clearSelection() {
        presenter.submit();
    }

    private void onSelectClicked(View view) {
        ClickTracker.onClick(view);
        clearSelection();
    }

    private void refreshSelectionState(boolean isSelected) {
        if (selectCallback != null) {
            clearSelection();
        }
    }

    /**
     * Always returns false after handing the share to shareCallback; with no callback, the click
     * does nothing.
     */
    private boolean onShareItemClick(int index, SShare share) {
        if (shareCallback != null) {
            if (shareCallback.isMultiSelect()) {
                presenter.setShowType(eShowType.eShare);    //设置分享类型
                shareCallback.onShareToggled(share, (isSelected) -> this.onDownloadToggle(share, isSelected));
            } else {
                shareCallback.onShareToggled(share, (isSelected) -> this.refreshSelectionState(isSelected));
            }
        }
        return false;
    }

    /**
     * Only a toggle reported as selected reaches the presenter; a deselect leaves its state as it
     * is.
     */
    private void onDownloadToggle(SShare share, boolean isSelected) {
        if (isSelected) {
            presenter.toggleShare(share);
        }
    }

    /**
     * Outside select mode no footer is added, so within this class a submit is then reachable only
     * through single-select clicks.
     */
    public void setupAddButton() {
        if (presenter.isSelectMode()) {
            FooterBar fbVew = new FooterBar();
            addFbrBottomView(fbVew);
            fbVew.addTextButton(SkinUtils.getString(R.string.button_q_ding)).setOnClickListener(v -> onSelectClicked(v));
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        showSelectDialog();
        setupAddButton();
        // The list is created after the header and footer, and listAdapter must exist before
        // onRetry loads the first page.
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        // Page size 20 becomes the limit passed to loadPage.
        listAdapter = new PagedListView<>(getContext2(), this, this, listView, 20);
        listAdapter.setItemSelectListener((index, share) -> onShareItemClick(index, share));
        listAdapter.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
        this.onRetry();
    }


    @Override
    public void onRefresh() {
        // The intent starts empty and is filled only when selectCallback is set; the activity
        // finishes with RESULT_OK either way.
        Intent data = new Intent();
        if (selectCallback != null)
            selectCallback.onIntentResult(data);
        this.getContext2().setResult(Activity.RESULT_OK, data);
        this.getContext2().finish();
    }

    @Override
    public void onRetry() {
        listAdapter.loadNextPage();
    }

    @Override
    public void onCancel() {
        listAdapter.onRefresh();
    }

    @Override
    public void onCleared() {
        presenter.setTeacherId(null);
        listAdapter.resetAndLoad();
    }

    @Override
    public void bindCell(int index, View cellView, SShare data) {
        if (cellView.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) cellView.getTag();
            // With a material-library config, only the cover and title are bound. Otherwise type
            // icons and the book cover are updated too, and so is exam visibility when allowed for
            // the select type.
            if (null != AppBootstrap.subjectModelConfig.myMaterialLibrary){
                cell.setCover(data.snapshotUrl);
                cell.titleBottom.setText(data.title);
            }
            else {
                cell.setCover(data.snapshotUrl);
                cell.titleBottom.setText(data.title);
                cell.updateEvaluateIconForShare(data);
                cell.setContentTypeIcon(data.contentType, data.bookType);
                cell.updateBookCover(data.bookType, data.isFolder());
                if (SelectBookActivity_H.applyExamVisibility(shareCallback.getSelectType(), ((MediaGridCell) cellView.getTag()).canTestView)) {
                    ((MediaGridCell) cellView.getTag()).setExamVisibleForShare(data);
                }
            }

            // The action icon changes only in share mode. In select mode it shows, for
            // listen-music only if the share has audio, with a send icon chosen by selection;
            // otherwise only selected shares show the plus icon.
            if (presenter.isShareMode()) {   //选择分享
                if (presenter.isSelectMode()) {
                    if (presenter.isFromListenMusic()) {
                        cell.actionIcon.setVisibility(data.hasAudio ? View.VISIBLE : View.GONE);
                    } else {
                        cell.actionIcon.setVisibility(View.VISIBLE);
                    }
                    SkinUtils.setImageResource(cell.actionIcon, presenter.isSelected(data) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
                } else {
                    if (presenter.isSelected(data)) {
                        SkinUtils.setImageResource(cell.actionIcon, R.drawable.ls_plus_btn);
                        cell.actionIcon.setVisibility(View.VISIBLE);
                    } else
                        cell.actionIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The search text is used as the teacher id, and the list restarts from its first page.
     */
    @Override
    public void onSearch(String text) {
        presenter.setTeacherId(text);
        listAdapter.resetAndLoad();
    }


    @Override
    public void setCellVisible(View cell, boolean isVisible) {

    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return MediaGridCell.createMediaCell(getLayoutInflater2(), parent, compactMode);
    }

    @Override
    public void loadPage(int offset, int limit, ListCallback<SShare> callback) {
        // Page requests are delegated to the presenter, and its data and error are passed straight
        // to the list callback.
        presenter.loadShares(offset, limit, (data, error) -> callback.onDataLoaded(data, error));
    }
}
