/*
 * Shows a paged, pull-to-refresh grid of shares found by a search key, and routes taps to the
 * hosting ShareCallback or to a folder opener. The PagedListView calls back into this class as its
 * CellModel: loadPage fetches pages of papers and converts them to shares, while createCellView
 * and bindCell draw each MediaGridCell. A query key must be set, through setQueryKey before the
 * root view is ready or setQueryAndRefresh afterwards, or every page load returns no data. Tap
 * handling and binding share selectedShares and showType, which is how a select icon appears after
 * a multi-select tap.
 */
package app.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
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

import callback.BooleanFinishListener;
import app.callbacks2.ShareCallback;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.ui.cell.MediaGridCell;
import app.ui.fragment.RightBaseFragment2;
import ui.header.LegacyHeaderToolbar;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.paging.CellModel;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

public class ShareGridFragment extends RightBaseFragment2 implements CellModel<SShare> {
    /**
     * Created in onRootViewReady. setQueryAndRefresh and the multi-select callback use it, so they
     * rely on the root view being ready first.
     */
    private PagedListView<SShare, GridView> gridList;
    private eShowType showType = eShowType.eNormal;
    /**
     * A share is added here only on a host-confirmed multi-select tap and is never removed in this
     * class. bindCell reads it once showType becomes eShare.
     */
    public List<SShare> selectedShares = new ArrayList<SShare>();

    private eQueryMeidaType mediaType;
    private ShareCallback host;
    private ShareFilter folderOpener;
    private View.OnClickListener rightClickListener;
    private boolean hasCloseButton;
    private iActivityListenerCreator creator;
    private String queryKey;

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public boolean onItemSelected(int position, final SShare share) {
        if (share.isFolder()) {
            if (folderOpener != null)
                folderOpener.accept(share, null, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean ok) {

                    }
                });
        } else if (host != null && host.isMultiSelect()) {
            showType = eShowType.eShare;
            host.onShareToggled(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean ok) {
                    if (ok) {

                        if (!selectedShares.contains(share)) {
                            selectedShares.add(share);
                        }
                        gridList.onRefresh();
                    }
                }
            });
        } else if (host != null) {
            return host.onShareToggled(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean ok) {
                }
            });
        }
        return false;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();


        // When hasCloseButton is false, the right-side icon depends on orientation: portrait apps
        // reuse the toolbar's right button, and others add a close icon. Either way it is wired to
        // the rightClickListener held at this moment, so setRightClickListener must be called
        // before the root view is ready.
        LegacyHeaderToolbar headerToolbar = new LegacyHeaderToolbar(activity, SkinUtils.getString(R.string.title_xznr));
        addHeaderView(headerToolbar);
        View iconView = null;
        if (!hasCloseButton) {
            if (AppBootstrap.isPortraitApp()) {
                iconView = headerToolbar.getRightButton();
            } else {
                iconView = headerToolbar.addIconView(R.drawable.ls_close_chat_btn);
            }
            iconView.setOnClickListener(rightClickListener);
        }

        PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), pullToRefreshGridView);
        // Page size is 20. The first page is requested immediately, using whatever queryKey is set
        // at that time.
        gridList = new PagedListView<SShare, GridView>(getContext2(), this, pullToRefreshGridView, 20);
        gridList.loadNextPage();
        gridList.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Any failure while inflating is printed and returned as a null cell view.
        try {
            return MediaGridCell.createDefaultCell(getContext2().getLayoutInflater(), parent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void bindCell(int position, View cellView, SShare share) {
        // Views whose tag is not a MediaGridCell are left untouched.
        if (cellView.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) cellView.getTag();
            if (cell.folderTag != null) {
                cell.folderTag.setVisibility(share.isFolder() ? View.VISIBLE : View.GONE);
            }
            // Folders show the folder tag image chosen by VersionSwitch mode and load their
            // snapshot through the content observer with compactMode. Plain shares use the cell's
            // own image loader instead.
            if (share.isFolder()) {
                SkinUtils.setImageResource(cell.folderTag, VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder, R.drawable.ls_tag_folder_portrait));
                AppBootstrap.contentObserver.loadImage(share.snapshotUrl, cell.imageView, compactMode);
            } else {
                cell.setImageUrl(share.snapshotUrl);
            }
            cell.updateEvaluateIconForShare(share);
            // Exam visibility for the host's select type is tried first. Video visibility is
            // considered only when exam does not apply.
            if (host != null) {
                boolean canTest;
                canTest = SelectBookActivity_H.applyExamVisibility(host.getSelectType(), cell.canTestView);
                if (canTest) {
                    cell.setExamVisibleForShare(share);
                } else {
                    canTest = SelectBookActivity_H.applyVideoVisibility(host.getSelectType(), cell.canTestView);
                    if (canTest) {
                        cell.setVideoVisibleForShare(share);
                    }
                }
            }
            cell.titleBottom.setText(share.title);
            if (share.hasAgeDesc()) {
                // The age description fills the localized template's placeholder with a leading
                // space, for example ageDesc "3-6" becomes " 3-6".
                cell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + share.ageDesc));
                cell.ageRange.setVisibility(View.VISIBLE);
            } else {
                cell.ageRange.setVisibility(View.GONE);
            }

            // Selected shares get the plus image. Unselected ones are hidden but keep their layout
            // space because INVISIBLE is used rather than GONE.
            if (showType == eShowType.eShare) {
                if (selectedShares.contains(share)) {
                    SkinUtils.setImageResource(cell.selectIcon, R.drawable.ls_plus_btn);
                    cell.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    cell.selectIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Maps visibility onto the cell's selectable state, not onto the view's visibility.
        if (cellView.getTag() instanceof Cell) {
            Cell cell = (Cell) cellView.getTag();
            cell.setSelectable(visible);
        }
    }

    @Override
    public void loadPage(int startIndex, int PageSize, final ListCallback<SShare> callback) {
        // Without a query key the pager receives neither data nor an error, so the grid stays on
        // its empty state.
        if (queryKey == null) {
            callback.onDataLoaded(null, null);
            return;
        }
        // mediaType is book unless applyCreator switched it for serial dubbing homework.
        ServiceRegistry.schoolService.searchPapers(queryKey, mediaType, startIndex, PageSize, null, new ResponseCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse response, Exception ex) {
                // A true result means success. A null or empty paper list then yields an empty
                // page rather than an error. On failure, both the response and the exception are
                // wrapped in the ServiceResult.
                if (ErrorHandler.handleErrorWithMessage(activity, response, ex, SkinUtils.getString(R.string.message_tst_get_course))) {
                    List<SShare> returnShares = new ArrayList<SShare>();
                    if (response.papers != null && response.papers.size() > 0) {
                        for (Paper paper : response.papers) {
                            returnShares.add(paper.toShare());
                        }
                    }
                    callback.onDataLoaded(returnShares, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(response, ex));
                }
                // Runs after every response, success or failure, and undoes the INVISIBLE set by
                // setQueryAndRefresh.
                rootView.setVisibility(View.VISIBLE);
            }
        });
    }

    public ShareGridFragment(BaseActivity activity, ShareCallback host,
                             boolean hasCloseButton, iActivityListenerCreator creator) {
        super(activity);
        applyCreator(host, hasCloseButton, creator, false);
    }

    private void applyCreator(ShareCallback host,
                              boolean hasCloseButton, iActivityListenerCreator creator, boolean adjustParent) {
        // mediaType is reset to book on each call. It becomes show_lesson_agc only for a
        // SelectBookCreateHomework.Parameter whose work cell type is serial and whose task type is
        // dubbing; null and all other creators keep book.
        mediaType = eQueryMeidaType.book;

        this.host = host;
        this.hasCloseButton = hasCloseButton;
        this.creator = creator;
        if (creator != null) {
            //将不同的创建者进行转换
            if (creator instanceof SelectBookCreateHomework.Parameter) {
                SelectBookCreateHomework.Parameter p = (SelectBookCreateHomework.Parameter) creator;
                if (p.workCellType == eWorkcellType.serial && p.taskType == eTaskType.dubbing) {
                    mediaType = eQueryMeidaType.show_lesson_agc;
                }
            }
        }
    }

    public ShareGridFragment(BaseActivity activity, ShareCallback host,
                             boolean hasCloseButton, iActivityListenerCreator creator, boolean adjustParent) {
        super(activity, adjustParent);
        applyCreator(host, hasCloseButton, creator, adjustParent);
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    /**
     * Needs gridList, so it is valid only after onRootViewReady. The grid stays hidden while
     * reloading until loadPage's response shows it again.
     */
    public void setQueryAndRefresh(String queryKey) {
        this.queryKey = queryKey;
        gridList.resetAndLoad();
        rootView.setVisibility(View.INVISIBLE);
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setFolderOpener(ShareFilter folderOpener) {
        this.folderOpener = folderOpener;
    }
}
