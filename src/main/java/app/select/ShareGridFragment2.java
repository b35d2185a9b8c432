/*
 * Shows a paged grid of shares found by a courseware-name search or a paper search, and forwards
 * item taps to a ShareCallback. Callers set a query with setCoursewareQuery or setPaperQuery; each
 * one resets the grid and hides the root view until loadPage's service callback shows it again.
 * loadPage uses the courseware query if it is non-empty, else the paper query if it is non-null,
 * and otherwise returns an empty page. The query setters use the grid built in onRootViewReady, so
 * they must come after it, while setHeaderClickListener must come before it. Locked non-book items
 * are opened through PaidBookLauncher instead of being toggled.
 */
package app.select;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import app.ui.fragment.RightBaseFragment2;

import ui.header.LegacyHeaderToolbar;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

import app.version.VersionSwitch;

import app.ui.cell.MediaGridCell;

import app.session.ServiceResult;
import app.session.ListCallback;

import app.callbacks2.ShareCallback;

import ui.cell.Cell;

import ui.paging.CellModel;
import ui.paging.PagedListView;

import app.bookopen.PaidBookLauncher;

/**
 * One CellModel object supplies pages, cell views, bindings and selection handling to the
 * PagedListView.
 */
public class ShareGridFragment2 extends RightBaseFragment2 implements CellModel<SShare> {

    /**
     * When true, the header gets no close button.
     */
    private boolean readOnly;
    private LegacyHeaderToolbar titleBar;
    private PagedListView<SShare, GridView> shareGrid;
    /**
     * Read only once, when onRootViewReady attaches it to the close button; setting it later has
     * no effect on that button.
     */
    private View.OnClickListener headerClickListener;

    /**
     * The courseware query wins whenever it is non-empty, even if a paper query is also set.
     */
    private String coursewareQuery;
    private String paperQuery;
    /**
     * Shares confirmed through multi-select; duplicates are skipped before adding.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    private eShowType showType = eShowType.eNormal;
    private ShareCallback shareProvider;

    public ShareGridFragment2(BaseActivity activity, ShareCallback shareProvider, boolean readOnly) {
        super(activity);
        this.shareProvider = shareProvider;
        this.readOnly = readOnly;
    }

    public ShareGridFragment2(BaseActivity activity, ShareCallback shareProvider, boolean readOnly, boolean isTabRoot) {
        super(activity, isTabRoot);
        this.shareProvider = shareProvider;
        this.readOnly = readOnly;
    }

    public void setCoursewareQuery(String name) {
        this.coursewareQuery = name;
        // The grid restarts from the first page; the root view stays hidden until the first
        // service reply arrives.
        shareGrid.resetAndLoad();

        rootView.setVisibility(View.INVISIBLE);
    }

    public void setPaperQuery(String name) {
        this.paperQuery = name;
        // Takes effect only while the courseware query is empty; a null paper query with no
        // courseware query yields an empty page.
        shareGrid.resetAndLoad();

        rootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onItemSelected(int position, SShare share) {

        if (shareProvider != null && shareProvider.isMultiSelect()) {
            showType = eShowType.eShare;
            if (!eContentType.isBook(share) && share.isLock) {
                PaidBookLauncher.openShareItem(activity, share, eActiveOrigin.other, true, succ -> {
                    if (succ) {
                        shareGrid.refreshKeepPosition();
                    }
                });
                return false;
            } else {
                return shareProvider.onShareToggled(share, toggled -> {
                    if (toggled) {
                        if (!selectedShares.contains(share)) {
                            selectedShares.add(share);
                        }
                        shareGrid.refreshKeepPosition();
                    }
                });
            }
        } else {
            // Single-select mode ignores the toggle outcome and returns only the provider's
            // answer.
            return shareProvider != null && shareProvider.onShareToggled(share, toggled -> {

            });
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        titleBar = new LegacyHeaderToolbar(activity, SkinUtils.getString(R.string.title_xznr));
        addHeaderView(titleBar);
        // Portrait apps get the standard close button; other layouts get an icon view, and both
        // use headerClickListener.
        if (!readOnly) {
            (AppBootstrap.isPortraitApp() ? titleBar.addCloseButton() : titleBar.addIconView(R.drawable.ls_close_chat_btn)).setOnClickListener(headerClickListener);
        }

        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Applies the app typeface to the grid and everything inside it.
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), gridView);

        // Pages hold 20 items. This object is the only model, so loadPage and bindCell here serve
        // all requests.
        shareGrid = new PagedListView<>(getContext2(), this, gridView, 20);
        // The first page is requested at once; with no query set yet, loadPage returns empty data
        // and the empty-state icon and text appear.
        shareGrid.loadNextPage();
        shareGrid.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        try {
            // On any exception from the inflater, the stack trace is printed and null is returned
            // instead of a view.
            return MediaGridCell.createMediaCell(getContext2().getLayoutInflater(), parent, compactMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void bindCell(int position, View cellView, SShare share) {
        if (cellView.getTag() instanceof MediaGridCell) {
            MediaGridCell cell = (MediaGridCell) cellView.getTag();

            // The lock overlay is shown only for locked shares. Tapping it runs the same
            // onItemSelected path as tapping the grid item, with this cell's position and share.
            cell.lockView.setVisibility(share.isLock ? View.VISIBLE : View.INVISIBLE);
            cell.lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    onItemSelected(position, share);
                }
            });

            // Folders and courseware groups get a type tag, picked by VersionSwitch between the
            // landscape and portrait drawables, and load their snapshot through contentObserver.
            // Other shares hide the tag and use the cell's own snapshot loader.
            if (share.isFolder()) {
                if (cell.typeTag != null) {
                    cell.typeTag.setVisibility(View.VISIBLE);
                }
                SkinUtils.setImageResource(cell.typeTag, VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder, R.drawable.ls_tag_folder_portrait));
                AppBootstrap.contentObserver.displayImage(share.snapshotUrl, cell.imageView);
            } else if (share.isCoursewareGroup()) {
                if (cell.typeTag != null) {
                    cell.typeTag.setVisibility(View.VISIBLE);
                }
                SkinUtils.setImageResource(cell.typeTag, VersionSwitch.pickIntByMode(R.drawable.ls_tag_coursewaregroup, R.drawable.ls_tag_coursewaregroup_portrait));
                AppBootstrap.contentObserver.displayImage(share.snapshotUrl, cell.imageView);
            } else {
                if (cell.typeTag != null) {
                    cell.typeTag.setVisibility(View.GONE);
                }
                cell.loadSnapshot(share.snapshotUrl);
            }

            cell.bindShare(share);

            if (shareProvider != null) {
                // Skipped without a provider, because the select type comes from it. Exam info
                // wins over video info.
                if (SelectBookActivity_H.applyExamVisibility(shareProvider.getSelectType(), cell.typeInfoView)) {
                    cell.showExamInfo(share);

                } else if (SelectBookActivity_H.applyVideoVisibility(shareProvider.getSelectType(), cell.typeInfoView)) {
                    cell.showVideoInfo(share);
                }
            }

            cell.titleText.setText(share.title);

            if (share.hasAgeDesc()) {
                // The age text gets a leading space before it is placed in the localized format.
                String desc = String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + share.ageDesc);
                cell.ageText.setText(desc);
                cell.ageText.setVisibility(View.VISIBLE);
            } else {
                cell.ageText.setVisibility(View.GONE);
            }

            // Marks are managed only after the first multi-select tap has switched the display to
            // eShare.
            if (showType == eShowType.eShare) {
                if (selectedShares.contains(share)) {
                    SkinUtils.setImageResource(cell.selectedMark, R.drawable.ls_plus_btn);
                    cell.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    cell.selectedMark.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void setHeaderClickListener(View.OnClickListener listener) {
        this.headerClickListener = listener;
    }

    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            // Null or empty titles are ignored; like the other header calls, this needs titleBar
            // from onRootViewReady.
            titleBar.titleView.setText(title);
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Visibility is shown by making the cell selectable or not, and only for views tagged with
        // a Cell.
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    @Override
    public void loadPage(int from, int limit, ListCallback<SShare> listCallback) {
        if (!TextUtils.isEmpty(this.coursewareQuery)) {
            ServiceRegistry.lessonService.listCoursewares(coursewareQuery, null, from, limit, new ResponseCallback<CoursewareListResponse>() {
                @Override
                public void onResult(CoursewareListResponse resp, Exception e) {
                    // A true result is taken as success. Each courseware is converted to a share;
                    // a null or empty list gives an empty page, not an error.
                    if (ErrorHandler.handleError(getContext2(), resp, e)) {
                        List<SShare> data = new ArrayList<>();
                        if (resp.coursewares != null && resp.coursewares.size() > 0) {
                            for (SCoursewares share : resp.coursewares) {
                                data.add(share.toShare());
                            }
                        }
                        listCallback.onDataLoaded(data, null);
                    } else {
                        // Failures carry only the exception, while the paper branch below also
                        // passes the response to ServiceResult.
                        listCallback.onDataLoaded(null, new ServiceResult(e));
                    }

                    // The root view is made visible again after success and after failure, undoing
                    // the hide done by the query setters.
                    rootView.setVisibility(View.VISIBLE);
                }
            });
        } else if (paperQuery != null) {
            ServiceRegistry.schoolService.searchPapers(eSearchType.book, paperQuery, from, limit, null, new ResponseCallback<PapersResponse>() {
                @Override
                public void onResult(PapersResponse resp, Exception e) {
                    // On failure the handler shows the localized course-loading message.
                    if (ErrorHandler.handleErrorWithMessage(activity, resp, e, SkinUtils.getString(R.string.message_tst_get_course))) {
                        List<SShare> data = new ArrayList<>();
                        if (resp.papers != null && resp.papers.size() > 0) {
                            for (Paper paper : resp.papers) {
                                data.add(paper.toShare());
                            }
                        }
                        listCallback.onDataLoaded(data, null);
                    } else {
                        listCallback.onDataLoaded(null, new ServiceResult(resp, e));
                    }

                    rootView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // No query is set: the grid gets an empty result with no error, and the root view's
            // visibility is not changed.
            listCallback.onDataLoaded(null, null);
        }
    }
}
