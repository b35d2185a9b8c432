/*
 * Lists shares in a paged grid for the user to pick. A presenter, built from the media type and an
 * optional filter id and name, holds loading, filtering and submission. A search button toggles
 * between asking for a teacher id and clearing it; each change resets the grid and reloads through
 * loadPage, which hands paging to the presenter. In multi-select the presenter records checked
 * shares, and a done button, or a single pick when a result callback exists, asks the presenter to
 * submit. As the action view, onRefresh returns an OK result and closes the activity, and onCancel
 * refreshes the grid.
 */
package app.select;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;
import com.quanevan.tyty.inst.ui.select.media.subview.SelectTeacherSharesChildPresenter;

import app.ui.cell.MediaGridCell;
import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;

public class TeacherSharesSubview extends RightBaseFragment2<app.view.ActionView, SelectTeacherSharesChildPresenter> implements PagedLoader<SShare>, CellRenderer<SShare>, app.view.ActionView {
    public List<SShare> shares = new ArrayList<>();
    /**
     * Default media type; every constructor replaces it.
     */
    private eQueryMeidaType mediaType = eQueryMeidaType.all;
    private ShareCallback selectListener;
    private PagedListView<SShare, GridView> gridHelper;
    private ColorFiltButton filterButton;
    /**
     * Null in the first two constructors, where single picks do not submit and onRefresh only sets
     * the result.
     */
    private LessonCallback resultCallback;
    private String filterId;
    private String filterName;

    public TeacherSharesSubview(BaseActivity activity, eQueryMeidaType mediaType, ShareCallback selectListener) {
        super(activity);
        this.mediaType = mediaType;
        this.selectListener = selectListener;
    }

    public TeacherSharesSubview(BaseActivity activity, eQueryMeidaType mediaType, ShareCallback selectListener, boolean halfMode) {
        super(activity, halfMode);
        this.mediaType = mediaType;
        this.selectListener = selectListener;
    }

    /**
     * The filter id and name are passed to the presenter when it is created.
     */
    public TeacherSharesSubview(BaseActivity activity, eQueryMeidaType mediaType, ShareCallback selectListener, LessonCallback resultCallback, String filterId, String filterName, boolean halfMode) {
        super(activity, halfMode);
        this.mediaType = mediaType;
        this.selectListener = selectListener;
        this.resultCallback = resultCallback;
        this.filterId = filterId;
        this.filterName = filterName;
    }

    /**
     * Keeps the button so its look can switch between search and cancel with the filter state.
     */
    public void bindSearchButton(ColorFiltButton filterButton) {
        this.filterButton = filterButton;
        this.filterButton.setOnClickListener(this::onSearchButtonClicked);
    }

    @Override
    protected SelectTeacherSharesChildPresenter createPresenter() {
        return new SelectTeacherSharesChildPresenter(mediaType, filterId, filterName);
    }

    public void bindConfirmButton(ColorFiltButton confirmButton) {
        confirmButton.setOnClickListener(this::onDoneClicked);
    }

    /**
     * The presenter's teacher id decides the action: with none set, the input dialog opens;
     * otherwise the same button clears the filter.
     */
    private void onSearchButtonClicked(View v) {
        ClickTracker.onClick(v);
        if (!super.presenter.hasTeacher()) {
            showSearchDialog();
        } else {
            clearSearch();
        }
    }

    private void showSearchDialog() {
        new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc),
                this::applySearch).show();
    }

    private void clearSearch() {
        // A null teacher id removes the filter before the reload.
        super.presenter.setTeacherId(null);
        gridHelper.resetAndLoad();
        if (filterButton != null) {
            LiveContentSubview.styleSearchButton(filterButton, compactMode);
        }
    }

    private void applySearch(String teacherId) {
        // A null value leaves the filter, the list and the button unchanged.
        if (teacherId != null) {
            super.presenter.setTeacherId(teacherId);
            gridHelper.resetAndLoad();
            if (filterButton != null) {
                LiveContentSubview.styleCancelButton(filterButton, compactMode);
            }
        }
    }

    private void onDoneClicked(View view) {
        ClickTracker.onClick(view);
        refreshSelection();
    }

    public void refreshSelection() {
        super.presenter.submit();
    }

    /**
     * The valid flag is not read; any returned single pick submits when a result callback exists.
     */
    private void onSelectionReturned(boolean valid) {
        if (resultCallback != null) {
            refreshSelection();
        }
    }

    @Override
    public void onRefresh() {
        // The callback can fill this Intent before it is returned as the activity's OK result.
        Intent data = new Intent();
        if (resultCallback != null) {
            resultCallback.onIntentResult(data);
        }

        getContext2().setResult(Activity.RESULT_OK, data);
        getContext2().finish();
    }

    @Override
    public void onCancel() {
        gridHelper.onRefresh();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        PullToRefreshGridView pullGrid = (PullToRefreshGridView) getContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Pages of 20 items.
        gridHelper = new PagedListView<>(getContext2(), this, this, pullGrid, 20);
        gridHelper.setItemSelectListener(this::onShareSelected);
        gridHelper.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");

        // First page load, once the grid exists.
        onRetry();
    }

    private boolean onShareSelected(int pos, SShare share) {
        if (selectListener != null) {
            // Multi-select switches the presenter to share display and records the share only when
            // the listener reports it checked.
            if (selectListener.isMultiSelect()) {
                super.presenter.setShowType(eShowType.eShare);
                selectListener.onShareToggled(share, select -> saveShareIfChecked(share, select));
            } else {
                selectListener.onShareToggled(share, this::onSelectionReturned);
            }
        }

        return false;
    }

    private void saveShareIfChecked(SShare share, boolean checked) {
        // An unchecked share is not passed to toggleShare here.
        if(checked){
            super.presenter.toggleShare(share);
        }
    }

    // datasource listener
    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // compactMode is also passed when the search button is styled, so cells and button follow
        // the same setting.
        return MediaGridCell.createMediaCell(getLayoutInflater2(), parent, compactMode);
    }

    @Override
    public void onRetry() {
        gridHelper.loadNextPage();
    }

    @Override
    public void setCellVisible(View convertView, boolean visible) {

    }

    @Override
    public void bindCell(int position, View cell, SShare share) {
        if (cell.getTag() instanceof MediaGridCell) {
            MediaGridCell tag = ((MediaGridCell) cell.getTag());
            // With a material library configured, only cover and title are bound; otherwise the
            // evaluate icon, tags, cover style and exam or video markers are set as well.
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
                tag.setImageUrl(share.snapshotUrl);
                tag.titleBottom.setText(share.title);
            } else {
                ((MediaGridCell) cell.getTag()).setImageUrl(share.snapshotUrl);
                ((MediaGridCell) cell.getTag()).titleBottom.setText(share.title);

                ((MediaGridCell) cell.getTag()).updateEvaluateIconForShare(share);
                ((MediaGridCell) cell.getTag()).updateTagDefault(share.contentType, share.bookType);
                ((MediaGridCell) cell.getTag()).updateBookCover(share.bookType, share.isFolder());
                // Exam visibility is checked first; the video marker is tried only when exam
                // visibility does not apply.
                if (SelectBookActivity_H.applyExamVisibility(selectListener.getSelectType(), ((MediaGridCell) cell.getTag()).canTestView)) {
                    ((MediaGridCell) cell.getTag()).setExamVisibleForShare(share);
                } else if (SelectBookActivity_H.applyVideoVisibility(selectListener.getSelectType(), ((MediaGridCell) cell.getTag()).canTestView)) {
                    ((MediaGridCell) cell.getTag()).setVideoVisibleForShare(share);
                }
            }
            // Outside share mode this method leaves the action button untouched.
            if (super.presenter.isShareMode()) {
                if (super.presenter.isSelectMode()) {
                    // From the listen-music flow, shares without audio hide the button entirely.
                    if (super.presenter.isFromListenMusic()) {
                        ((MediaGridCell) cell.getTag()).actionButton.setVisibility(share.hasAudio ? View.VISIBLE : View.GONE);
                    } else {
                        ((MediaGridCell) cell.getTag()).actionButton.setVisibility(View.VISIBLE);
                    }
                    // The send icon variant shows whether the share is selected.
                    SkinUtils.setImageResource(((MediaGridCell) cell.getTag()).actionButton, super.presenter.isSelected(share) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
                } else {
                    // show plus button
                    if (super.presenter.isSelected(share)) {
                        // Outside select mode only selected shares show the plus icon; the others
                        // use INVISIBLE, so the button keeps its space in the layout.
                        SkinUtils.setImageResource(((MediaGridCell) cell.getTag()).actionButton, R.drawable.ls_plus_btn);
                        ((MediaGridCell) cell.getTag()).actionButton.setVisibility(View.VISIBLE);
                    } else {
                        ((MediaGridCell) cell.getTag()).actionButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void loadPage(int pageFrom, int pageSize, ListCallback<SShare> callback) {
        // Paging is left entirely to the presenter, which answers through the list callback.
        super.presenter.loadShares(pageFrom, pageSize, callback::onDataLoaded);
    }
}
