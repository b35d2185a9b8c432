package com.quanevan.tyty.inst.ui.select.media.subview;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.course.LectureLiveContent;
import com.quanevan.service.social.model.course.LiveContentResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.select.media.LiveContentActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookToOnlineLive;
import com.quanevan.tyty.inst.ui.select.media.dialog.SelectLiveContentDialogActivity;

import app.ui.fragment.HeaderBar;
import app.ui.fragment.RightBaseFragment2;

import ui.cell.ItemSelectListener;
import app.ui.cell.MediaGridCell;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.callbacks2.ShareCallback;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

public class LiveContentSubview extends RightBaseFragment2 implements PagedLoader<Paper>, CellRenderer<Paper> {

    public enum eLiveContentType {
        Mine, School, Library
    }

    /**
     * Chooses which backend query loadPage issues and is also passed on when a folder is opened.
     */
    private eLiveContentType contentType = eLiveContentType.Mine;

    private PagedListView pager;


    private String keyword;

    private ColorFiltButton searchButton;
    /**
     * Filled only by successful multi-select toggles; nothing in this class removes entries.
     */
    public List<Paper> selectedPapers = new ArrayList<>();
    private ShareCallback shareCallback;

    private boolean multiColumn = false;
    /**
     * Sent with the Mine and School queries only; the Library query ignores it.
     */
    private int sortMode = 0;
    private String filterKey;

    public LiveContentSubview(BaseActivity baseActivity, ShareCallback selector) {
        super(baseActivity);
        this.shareCallback = selector;
    }

    public LiveContentSubview(BaseActivity baseActivity, ShareCallback selector, boolean compactMode) {
        super(baseActivity, compactMode);
        this.shareCallback = selector;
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
    public void setCellVisible(View view, boolean visible) {

    }

    /**
     * Only cells whose tag is a MediaGridCell are bound; any other view is left as it is.
     */
    @Override
    public void bindCell(int itemIndex, View cell, Paper item) {

        if (cell.getTag() instanceof MediaGridCell) {
            MediaGridCell mediaCell = (MediaGridCell) cell.getTag();
            LectureLiveContent liveContent = item.lectureLiveContent;
            // The placeholder is chosen from the attached file type; when there is no live content
            // or no file type, no placeholder is set at this step.
            if (liveContent != null && liveContent.externalFileType != null) {
                switch (liveContent.externalFileType) {
                    case word:
                        mediaCell.setPlaceholderId(R.drawable.ls_courseware_img_word);
                        break;
                    case ppt:
                        mediaCell.setPlaceholderId(R.drawable.ls_courseware_img_ppt);
                        break;
                    case pdf:
                        mediaCell.setPlaceholderId(R.drawable.ls_courseware_img_pdf);
                        break;
                    default:
                        mediaCell.setPlaceholderId(R.drawable.ls_book_default);
                        break;
                }
            }
            // Runs after the file-type switch, so a folder always shows the folder cover; a folder
            // whose file type is pdf still gets the folder image.
            if (item.isFolder()) {
                mediaCell.setPlaceholderId(compactMode ? R.drawable.img_cover_folder_dialog : R.drawable.img_cover_folder_phone);
            }
            mediaCell.setImageUrl(item.snapshotUrl);

            mediaCell.updateTag(item.contentType, item.bookType, item.isFolder());
            mediaCell.titleBottom.setText(item.title);

        }

    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // The grid switches to five columns only when setup asked for multiColumn before this
        // point.
        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(eContentStyle.ePullToRefreshGrid);
        if (multiColumn) {
            gridView.getRefreshableView().setNumColumns(5);
        }

        // Pages are requested 20 items at a time, with this fragment as both loader and renderer.
        pager = new PagedListView<>(getContext2(), this, this, gridView, 20);
        pager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.message_living_courseware_default_document), "");

        pager.setItemSelectListener(new ItemSelectListener<Paper>() {
            @Override
            public boolean onItemSelected(int position, final Paper item) {
                // With no callback nothing is selectable, and every tap returns false.
                if (shareCallback != null) {
                    // A folder is never passed to the callback as a share; it opens a child
                    // listing, and the tap reports false.
                    if (item.contentType == eContentType.Folder) {
                        if (compactMode) {
                            openContent(item);
                        } else {
                            openContent(item);
                        }
                        return false;
                    } else {
                        if (shareCallback.isMultiSelect()) {
                            // The return value is whatever the callback reports. On success the
                            // paper is recorded once, ignoring duplicates, and the grid reloads.
                            return shareCallback.onShareToggled(item.toShare(), success -> {
                                if (success) {
                                    if (!selectedPapers.contains(item)) {
                                        selectedPapers.add(item);
                                    }
                                    pager.onRefresh();
                                }
                            });
                        }
                        else {
                            // In single-select mode the toggle result is not acted on here.
                            return shareCallback.onShareToggled(item.toShare(), success -> {

                            });
                        }
                    }
                } else {
                    return false;
                }
            }
        });

        // Starts the first page as soon as the grid exists.
        pager.loadNextPage();
    }


    /**
     * Requires onRootViewReady to have run, since the pager is created there. The new mode applies
     * from the first page of the reload.
     */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
        pager.resetAndLoad();
    }

    public int getSortMode() {
        return sortMode;
    }

    /**
     * Must be called before the root view is ready for multiColumn to take effect; the other
     * values are read on every page load.
     */
    public void setup(String filterKey, eLiveContentType contentType, ColorFiltButton searchButton, boolean multiColumn) {
        this.contentType = contentType;
        this.searchButton = searchButton;
        this.multiColumn = multiColumn;
        this.filterKey = filterKey;
    }

    /**
     * In compact mode the button becomes a text-free search icon sized to the scaled base size;
     * otherwise it shows the search label.
     */
    public static void styleSearchButton(TextView searchButton, boolean compactMode) {
        if (compactMode) {
            searchButton.setLayoutParams(HeaderBar.createIconButtonParams());
            searchButton.setBackground(SkinUtils.getDrawable(R.drawable.icon_search_dialog_portrait));
            searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(ViewStyleHelper.baseSize));
            searchButton.setText("");
        } else {
            SkinUtils.setText(searchButton, R.string.button_s_suo);
        }
    }

    /**
     * The cancel label is set in both modes; compact mode also drops the background and takes
     * title-style layout.
     */
    public static void styleCancelButton(TextView searchButton, boolean compactMode) {
        if (compactMode) {
            searchButton.setBackgroundColor(0);
            searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(ViewStyleHelper.baseSize));
            searchButton.setLayoutParams(HeaderBar.createTitleParams());
        }
        SkinUtils.setText(searchButton, R.string.button_q_xiao);
    }

    public void clearSearch() {
        resetAndRefresh();
    }

    /**
     * The same button both starts and cancels a search. With no keyword it asks for one; with a
     * keyword it clears the search.
     */
    public void onSearchButtonClick() {
        if (TextUtils.isEmpty(keyword)) {
            showKeywordDialog();
        } else {
            resetAndRefresh();
        }
    }

    /**
     * Clears the keyword before reloading, so the first page fetched is unfiltered, then restores
     * the search look.
     */
    private void resetAndRefresh() {
        keyword = null;
        pager.resetAndLoad();
        if (searchButton != null) {
            styleSearchButton(searchButton, compactMode);
        }
    }

    private void showKeywordDialog() {
        InputDialog dlg = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String content) {
                // A null result from the dialog leaves the keyword and list untouched. An empty
                // string is still stored and triggers a reload.
                if (content != null) {
                    keyword = content;
                    pager.resetAndLoad();
                    if (searchButton != null) {
                        styleCancelButton(searchButton, compactMode);
                    }
                }
            }
        });
        dlg.show();
    }

    private void handleLiveContentResult(ListCallback<Paper> loader, LiveContentResponse presponse, Exception e) {
        // The arguments passed here are an empty message and two flags.
        if (ErrorHandler.handleResponse(getContext2(), presponse, e, "", false, true)) {
            loader.onDataLoaded(presponse.papers, null);
        } else {
            loader.onDataLoaded(null, new ServiceResult(e));
        }
    }

    /**
     * Each call sends the current keyword, so a page loaded after a search change uses the new
     * filter.
     */
    @Override
    public void loadPage(int start, int count, ListCallback<Paper> loader) {
        ServiceCallback<LiveContentResponse> callback = (presponse, e) -> handleLiveContentResult(loader, presponse, e);
        if (contentType == eLiveContentType.Mine) {
            // Mine queries by the signed-in user's id, taken from the session at call time.
            ServiceRegistry.schoolService.getLiveContentsForUser(AppBootstrap.userSession.profile.userId, keyword, start, count, sortMode, filterKey, callback);
        }
        else if (contentType == eLiveContentType.School) {
            ServiceRegistry.schoolService.getLiveContentInFolder("Inst", keyword, start, count, sortMode, filterKey, callback);
        }
        else if (contentType == eLiveContentType.Library) {
            // Library content comes from a different service and receives neither the sort mode
            // nor the filter key.
            ServiceRegistry.ticketService.listLiveContents("School", keyword, start, count, callback);
        }
    }


    /**
     * Reached only from the selection listener after shareCallback has been checked, so the
     * isMultiSelect calls below see a non-null callback.
     */
    private void openContent(Paper paper) {
        if (paper == null)
            return;

        // Compact mode opens the dialog-style picker, and full mode opens the full activity. Both
        // receive the same id, title, content type and multi-select flag.
        if (compactMode) {
            SelectLiveContentDialogActivity.launch(activity, paper.contentId, paper.title, contentType,
                    SelectBookToOnlineLive.creator(false), shareCallback.isMultiSelect(),
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent intent) {
                            // The result code is ignored. A result is used only if it carries a
                            // parseable Parameter, whose share is then toggled with no follow-up
                            // on success.
                            SelectBookToOnlineLive.Parameter parameter = AppUtils.getJsonExtraByClass(intent, SelectBookToOnlineLive.Parameter.class);
                            if (shareCallback != null && parameter != null) {
                                shareCallback.onShareToggled(parameter.share, success -> {

                                });
                            }
                        }
                    });
        } else {
            LiveContentActivity.launch(activity, paper.contentId, paper.title, contentType,
                    SelectBookToOnlineLive.creator(false), shareCallback.isMultiSelect(),
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent intent) {
                            SelectBookToOnlineLive.Parameter parameter = AppUtils.getJsonExtraByClass(intent, SelectBookToOnlineLive.Parameter.class);
                            if (shareCallback != null && parameter != null) {
                                shareCallback.onShareToggled(parameter.share, success -> {

                                });
                            }
                        }
                    });
        }
    }


}
