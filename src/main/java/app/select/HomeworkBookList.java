/*
 * Lists homework material matching a text query as paged MediaGridCell rows and routes taps to a
 * folder handler or a ShareCallback. Each page comes from a paper search, using the QiPei variant
 * when AppBootstrap reports it, and every Paper is turned into an SShare. The media type searched
 * is book, unless the creator is a SelectBookCreateHomework.Parameter for a serial work cell with
 * a dubbing task, which gives show_lesson_agc. search reloads and hides the view until loadPage's
 * response arrives, while setKeyword only stores the query for the next load.
 */
package app.select;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.ShareFilter;

import app.ui.cell.MediaGridCell;
import app.ui.fragment.RightBaseFragment2;

import ui.header.LegacyHeaderToolbar;

import app.version.VersionSwitch;

import java.util.ArrayList;
import java.util.List;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;

import ui.cell.Cell;

import ui.paging.PagedListView;
import ui.paging.CellModel;

import app.callbacks2.ShareCallback;

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

public class HomeworkBookList extends RightBaseFragment2 implements CellModel<SShare> {

    /**
     * Created in onRootViewReady, so search must not be called before the view is built.
     */
    private PagedListView<SShare, ListView> listLoader;
    private ShareFilter folderHandler;
    /**
     * Null until search or setKeyword; while null, loadPage reports an empty page without a
     * request.
     */
    private String query;
    private ShareCallback selector;
    private boolean multiSelect;

    /**
     * Switches to eShare on the first multi-select tap; only then does bindCell touch the plus
     * marker.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * Shares confirmed through multi-select; entries are only added, and the contains check keeps
     * each one at most once.
     */
    public List<SShare> selected = new ArrayList<>();
    private iActivityListenerCreator creator;
    /**
     * Fixed at construction; every search request sends this type.
     */
    private eQueryMeidaType mediaType = eQueryMeidaType.book;
    /** When set before the view is built, the header gets a close button that calls it. */
    private View.OnClickListener rightClickListener;

    public HomeworkBookList(BaseActivity context, ShareCallback selector, boolean multiSelect, iActivityListenerCreator creator) {
        super(context);
        this.selector = selector;
        this.multiSelect = multiSelect;
        this.creator = creator;
        if (creator != null && creator instanceof SelectBookCreateHomework.Parameter) {
            SelectBookCreateHomework.Parameter parameter = (SelectBookCreateHomework.Parameter) creator;
            // Only this exact pair switches the media type: serial with dubbing gives
            // show_lesson_agc, while serial with any other task keeps book.
            if (parameter.workCellType == eWorkcellType.serial && parameter.taskType == eTaskType.dubbing) {
                mediaType = eQueryMeidaType.show_lesson_agc;
            }
        }
    }

    /**
     * Stores the query and reloads from the first page. The root view stays hidden until a
     * loadPage response makes it visible again, on success or on error.
     */
    public void search(String query) {
        this.query = query;
        listLoader.resetAndLoad();

        rootView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        {
            LegacyHeaderToolbar header = new LegacyHeaderToolbar(activity, SkinUtils.getString(R.string.title_xznr));
            addHeaderView(header);
            // Portrait uses the header's close button; landscape uses an icon view with the close
            // drawable.
            if (rightClickListener != null) {
                (AppBootstrap.isPortraitApp() ? header.addCloseButton() : header.addIconView(R.drawable.ls_close_chat_btn)).setOnClickListener(rightClickListener);
            }
        }

        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), listView);

        {
            // Pages hold 20 items; loadPage receives this size as pageSize.
            listLoader = new PagedListView<SShare, ListView>(getContext2(), this, listView, 20);

            // The first page is requested at once; with no query yet, it arrives empty, so the
            // empty state configured next applies.
            listLoader.loadNextPage();
            listLoader.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
        }
    }

    /**
     * Folders go to folderHandler with no source and an ignored completion. Non-folder items are
     * toggled in multi-select, and in single select the selector's own return value is passed
     * back. The other paths return false.
     */
    @Override
    public boolean onItemSelected(int position, SShare share) {
        if (share.isFolder()) {
            if (folderHandler != null) {
                folderHandler.accept(share, null, finishState -> {
                });
            }

        } else {
            // selector is null-checked only here; the single-select branch below calls it
            // directly, so a non-folder tap needs a selector.
            if (selector != null && selector.isMultiSelect()) {
                showType = eShowType.eShare;
                // Only a true result records the share once and refreshes the list so the plus
                // marker is redrawn.
                selector.onShareToggled(share, finishState -> {
                    if (finishState) {
                        if (!selected.contains(share))
                            selected.add(share);
                        listLoader.onRefresh();
                    }
                });
            } else {
                return selector.onShareToggled(share, finishState -> {
                });
            }
        }
        return false;
    }

    /**
     * Views whose tag is not a MediaGridCell are left unchanged. folderTag, titleDesc,
     * lectureTotal and author are null-checked because a cell may lack them.
     */
    @Override
    public void bindCell(final int position, final View cellView, final SShare share) {
        if (cellView.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) cellView.getTag();

            if (null != cell.folderTag) {
                cell.folderTag.setVisibility(share.isFolder() ? View.VISIBLE : View.GONE);
            }

            if (share.isFolder()) {
                // The folder icon is chosen through VersionSwitch between the default and portrait
                // drawables.
                SkinUtils.setImageResource(cell.folderTag, VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder, R.drawable.ls_tag_folder_portrait));
                AppBootstrap.contentObserver.loadFolderSnapshot(share.snapshotUrl, cell.imageView);
            } else {
                cell.setImageUrl(share.snapshotUrl);
            }

            cell.updateEvaluateIconForShare(share);

            if (selector != null) {
                if (SelectBookActivity_H.applyExamVisibility(selector.getSelectType(), cell.canTestView)) {
                    cell.setExamVisibleForShare(share);
                }
            }

            cell.titleBottom.setText(share.title);

            if (share.hasAgeDesc()) {
                // ageDesc gets a leading space before formatting, so "3-6" is inserted as " 3-6".
                cell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + share.ageDesc));
                cell.ageRange.setVisibility(View.VISIBLE);
            } else {
                cell.ageRange.setVisibility(View.GONE);
            }

            if (null != cell.titleDesc) {
                // An empty or null description hides the line.
                if (TextUtils.isEmpty(share.description)) {
                    cell.titleDesc.setVisibility(View.GONE);
                } else {
                    cell.titleDesc.setText(share.description);
                    cell.titleDesc.setVisibility(View.VISIBLE);
                }
            }

            if (null != cell.lectureTotal && AppBootstrap.isPortraitApp()) {
                // The count text is set whenever the view exists in portrait, but shown only when
                // folderType is null and contentType is EduBook.
                cell.lectureTotal.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), share.lessonCount));
                cell.lectureTotal.setVisibility(share.folderType == null && share.contentType == eContentType.EduBook ? View.VISIBLE : View.GONE);
            }

            if (null != cell.author) {
                if (null != share.shareUser) {
                    // The author line is a fixed prefix followed by the sharer's display name;
                    // with no shareUser it is hidden.
                    String authorText = SkinUtils.getString(R.string.description_bzr_stx)
                            + NickNameDisplay.userDisplayName(share.shareUser);

                    cell.author.setText(authorText);
                    cell.author.setVisibility(View.VISIBLE);
                } else {
                    cell.author.setVisibility(View.GONE);
                }
            }

            // Outside eShare mode, the plus marker's visibility is not touched here.
            if (showType == eShowType.eShare) {
                if (selected.contains(share)) {
                    SkinUtils.setImageResource(cell.plusButton, R.drawable.ls_plus_btn);
                    cell.plusButton.setVisibility(View.VISIBLE);
                } else {
                    cell.plusButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Returns null when inflation throws, after printing the stack trace.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        try {
            return MediaGridCell.createDefaultCell(getLayoutInflater2(), parent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps visibility to the cell's selectable state, only for views tagged with a Cell.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            Cell cell = (Cell) cellView.getTag();
            cell.setSelectable(visible);
        }
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, final ListCallback<SShare> callback) {
        // Without a query, the loader gets an empty, error-free result and no request is made.
        if (query == null) {
            callback.onDataLoaded(null, null);
            return;
        }
        // Both branches handle the response the same way and differ only in the search call.
        if (AppBootstrap.isQiPei()) {
            ServiceRegistry.ebService.searchQiPeiPapers(query, mediaType, pageIndex, pageSize, null, new ResponseCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse response, Exception e) {
                    // On success each Paper becomes an SShare, and a null or empty list gives an
                    // empty page; on failure the loader gets null with a ServiceResult.
                    if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_course))) {
                        List<SShare> shares = new ArrayList<>();
                        if (null != response.papers && response.papers.size() > 0) {
                            for (Paper paper : response.papers) {
                                shares.add(paper.toShare());
                            }
                        }
                        callback.onDataLoaded(shares, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(response, e));
                    }
                    // Shown again whether the request succeeded or failed, ending the hidden state
                    // set by search.
                    rootView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            ServiceRegistry.ebService.searchPapers(query, mediaType, pageIndex, pageSize, null, new ResponseCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse response, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_get_course))) {
                        List<SShare> shares = new ArrayList<>();
                        if (null != response.papers && response.papers.size() > 0) {
                            for (Paper paper : response.papers) {
                                shares.add(paper.toShare());
                            }
                        }
                        callback.onDataLoaded(shares, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(response, e));
                    }
                    // Same visibility reset as the QiPei branch, on success or failure.
                    rootView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Stores only: unlike search, it neither reloads nor hides the view, so the new query applies
     * from the next page load.
     */
    public void setKeyword(String query) {
        this.query = query;
    }

    /**
     * Without a handler, folder taps do nothing.
     */
    public void setFolderHandler(ShareFilter folderHandler) {
        this.folderHandler = folderHandler;
    }

    /** Read only when the view is built, so it must be set before the page is shown. */
    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }
}
