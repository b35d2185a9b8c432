/*
 * Searches for shares by a courseware or textbook keyword, shows them in a pull-to-refresh list,
 * and handles taps on them. The paging view calls loadPage to fetch each page, createCellView and
 * bindCell to draw rows, and onItemSelected when a row or its lock overlay is tapped. When both
 * keywords are set, a non-empty courseware keyword wins. In multi-select mode a tap goes to the
 * host callback, and confirmed picks are kept in selectedShares, which bindCell reads to mark
 * chosen rows. Outside multi-select mode the tap goes to the action handler.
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
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.callbacks2.ShareCallback;
import app.bookopen.PaidBookLauncher;
import app.ui.cell.MediaGridCell;
import ui.cell.Cell;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**分享界面*/
public class ShareBookListPage extends RightBaseFragment2
        implements CellModel<SShare> {

    private View.OnClickListener clickListener;
    PagedListView<SShare, ListView> listPager;
    private String paperKeyword;
    private ShareSource actionHandler;
    HeaderTitleFragment titleBar;
    private String coursewareKeyword;
    /**
     * Starts as eNormal and becomes eShare on the first multi-select tap. Nothing in this class
     * sets it back, and bindCell touches the action button only once it is eShare.
     */
    private eShowType showType = eShowType.eNormal;

    /**
     * Holds the shares the host confirmed in multi-select mode, and bindCell shows the plus button
     * on rows whose data it contains. This class only ever adds entries.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    private ShareCallback host;

    /**
     * The host decides whether the page is in multi-select mode, which select type governs the
     * exam marker, and whether a toggle succeeds. A null host is treated as single-select.
     */
    public ShareBookListPage(BaseActivity activity, ShareCallback host) {
        super(activity);
        this.host = host;
    }

    public void setActionHandler(ShareSource actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * In multi-select mode this returns the host's answer; otherwise it returns false. A locked
     * item that is not a book goes to the paid-content launcher instead, and no toggle happens for
     * that tap. The list is redrawn in place only if the launcher reports success.
     */
    @Override
    public boolean onItemSelected(final int position, final SShare share) {
        if (host != null && host.isMultiSelect()) {
            showType = eShowType.eShare;
            if(!eContentType.isBook(share) && share.isLock){
                PaidBookLauncher.openShareItem(activity, share, eActiveOrigin.other, true, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {
                        if(bSuccess){
                            listPager.refreshKeepPosition();
                        }
                    }
                });
                return false;
            }
            // The share joins selectedShares only after the host reports success. Refreshing with
            // the position kept makes the plus marker appear without scrolling the list back to
            // the top.
            return host.onShareToggled(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean bSuccess) {
                    if (bSuccess) {
                        if (selectedShares.contains(share)) {
                            //已有
                        } else {
                            selectedShares.add(share);
                        }
                        listPager.refreshKeepPosition();
                    }
                }
            });
        }
        // Reached only outside multi-select mode, because every multi-select branch returns above.
        // This expects setActionHandler to have been called before any such tap.
        actionHandler.share(share, null);
        return false;
    }

    /**
     * Before onRootViewReady the keyword is only stored, and if it is non-null then,
     * onRootViewReady starts the first load. After that, each call restarts paging from the first
     * page.
     */
    public void setPaperKeyword(String paperKeyword) {
        this.paperKeyword = paperKeyword;
        if (listPager != null) {
            listPager.resetAndLoad();
        }
    }

    /**
     * Works like setPaperKeyword, but onRootViewReady never checks this keyword, so setting it
     * early does not start the first load on its own. Because loadPage checks it first, a
     * non-empty value also overrides the paper search.
     */
    public void setCoursewareKeyword(String coursewareKeyword) {
        this.coursewareKeyword = coursewareKeyword;
        if (listPager != null) {
            listPager.resetAndLoad();
        }
    }

    /**
     * Leaves alone any view whose tag is not a MediaGridCell, so views built another way are never
     * bound.
     */
    @Override
    public void bindCell(int position, View cellView, final SShare data) {
        if (!(cellView.getTag() instanceof MediaGridCell)) {
            return;
        }

        final MediaGridCell tag = (MediaGridCell) cellView.getTag();

        tag.lockContainer.setVisibility(data.isLock ? View.VISIBLE : View.INVISIBLE);
        // Tapping the lock overlay goes through the same selection path as tapping the row, so
        // locked items reach the paid-content branch of onItemSelected.
        tag.lockContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onItemSelected(position, data);
            }
        });
        // Folder covers load through the shared content observer, and all other items use the
        // cell's own image loader.
        if (data.isFolder()) {
            AppBootstrap.contentObserver.loadImage(data.snapshotUrl, tag.imageView);
        } else {
            tag.setImageUrl(data.snapshotUrl);
        }
        tag.updateEvaluateIconForShare(data);
        if (host != null) {
            // The exam marker is set only when applyExamVisibility allows the test view for the
            // host's select type.
            if (SelectBookActivity_H.applyExamVisibility(host.getSelectType(), tag.canTestView)) {
                tag.setExamVisibleForShare(data);
            }
        }
        tag.titleBottom.setText(data.title);
        if (data.hasAgeDesc()) {
            //显示年龄描述
            tag.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + data.ageDesc));
            tag.ageRange.setVisibility(View.VISIBLE);
        } else {
            //不显示年龄描述
            tag.ageRange.setVisibility(View.GONE);
        }
        //对分享处理
        if (showType == eShowType.eShare) {
            //已被选
            if (selectedShares.contains(data)) {
                SkinUtils.setImageResource(tag.actionButton, R.drawable.ls_plus_btn);
                tag.actionButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so a cell has the same
                // layout whether or not it is picked.
                tag.actionButton.setVisibility(View.INVISIBLE);
            }
        }
        tag.updateCoverTagForShare(data);
    }

    /**
     * Adds a title bar that starts hidden, then builds the pull-to-refresh pager with a page size
     * of 20 and its refresh loader turned off.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        addHeaderView(titleBar = new HeaderTitleFragment(SkinUtils.getString(R.string.title_xznr)));
        titleBar.addBackButton().setOnClickListener(clickListener);
        titleBar.getHeaderView().setVisibility(View.GONE);
        listPager = new PagedListView<>(this.getContext2(), this, (PullToRefreshListView) getContentView(eContentStyle.ePullToRefreshList), 20);
        listPager.setRefreshLoaderEnabled(false);
        // Loads right away only if a paper keyword was set before the view existed. Otherwise the
        // empty state stays until a keyword setter calls resetAndLoad.
        if (paperKeyword != null) {
            listPager.resetAndLoad();
        }
        listPager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
    }

    /**
     * If inflating the default cell throws, the exception is printed and null is returned.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        try {
            return MediaGridCell.createDefaultCell(getContext2().getLayoutInflater(), parent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    /**
     * A non-empty courseware keyword takes priority. Each branch converts the response items to
     * SShare and hands the page to the pager's callback.
     */
    @Override
    public void loadPage(int start, int size, final ListCallback<SShare> callback) {
        //搜索课件
        if (!TextUtils.isEmpty(coursewareKeyword)) {
            ServiceRegistry.lessonService.listCoursewares(coursewareKeyword, null, start, size, new ResponseCallback<CoursewareListResponse>() {
                @Override
                public void onResult(CoursewareListResponse result, Exception error) {
                    // A true result from the error handler counts as success. A missing or empty
                    // courseware list then gives an empty page rather than an error.
                    if (ErrorHandler.handleError(getContext2(), result, error)) {
                        List<SShare> list = new ArrayList<>();
                        if (result.coursewares != null && result.coursewares.size() > 0) {
                            for (SCoursewares coursewares : result.coursewares) {
                                list.add(coursewares.toShare());
                            }
                        }
                        callback.onDataLoaded(list, null);
                    } else {
                        // A failure passes a null list and a ServiceResult built from the
                        // exception only.
                        callback.onDataLoaded(null,new ServiceResult(error));
                    }
                }
            });
            return ;
        }
        //搜索教材
        if (paperKeyword == null) {
            return;
        }
        ServiceRegistry.schoolService.searchPapers(eSearchType.book, paperKeyword, start, size, null, new ResponseCallback<PapersResponse>() {
            @Override
            public void onResult(PapersResponse result, Exception error) {
                // On failure the handler also gets a localized message to show, and the
                // ServiceResult passed on here carries both the response and the exception.
                if (ErrorHandler.handleErrorWithMessage(activity, result, error, SkinUtils.getString(R.string.message_tst_get_course))) {
                    List<SShare> list = new ArrayList<>();
                    if (result.papers != null && result.papers.size() > 0) {
                        for (Paper paper : result.papers) {
                            list.add(paper.toShare());
                        }
                    }
                    callback.onDataLoaded(list, null);
                } else {
                    callback.onDataLoaded(null,new ServiceResult(result,error));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }
}
