/*
 * Searches for shares by a courseware or textbook keyword and shows them in a pull-to-refresh
 * list. The page is hidden while a new keyword search runs and shown again when its result
 * arrives. The paging view calls loadPage for data, createCellView and bindCell for rows, and
 * onItemSelected for taps, and it requests the first page as soon as the view is ready. When both
 * keywords are set, a non-empty courseware keyword wins. Every tap goes to the host, and in
 * multi-select mode confirmed picks collect in selectedShares so bindCell can mark them.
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

import app.ui.cell.MediaGridCell;
import app.ui.fragment.RightBaseFragment2;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.callbacks2.ShareCallback;
import app.helper.ViewStyleHelper;
import app.bookopen.PaidBookLauncher;
import app.version.VersionSwitch;
import ui.cell.Cell;
import ui.header.LegacyHeaderToolbar;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享界面
 */
public class ShareListPage extends RightBaseFragment2
        implements CellModel<SShare> {

    private PagedListView<SShare, ListView> listPager;
    private String coursewareKeyword;//搜索关键字
    private String paperKeyword;
    /**
     * Starts as eNormal and becomes eShare on the first multi-select tap. Nothing here sets it
     * back, and bindCell changes the action button only in eShare mode.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * Holds the shares the host confirmed in multi-select mode, which bindCell uses to show the
     * plus marker. This class only ever adds entries.
     */
    public List<SShare> selectedShares = new ArrayList<>();

    private ShareCallback host;

    /**
     * Taps outside multi-select mode call the host without a null check, so the host must be
     * non-null before such a tap.
     */
    public ShareListPage(BaseActivity activity, ShareCallback host) {
        super(activity);
        this.host = host;
    }

    /**
     * The keyword is only stored until onRootViewReady creates the pager. After that, setting it
     * restarts paging from the first page. The root is then hidden, and a search result in
     * loadPage makes it visible again.
     */
    public void setCoursewareKeyword(String coursewareKeyword) {
        this.coursewareKeyword = coursewareKeyword;
        if (listPager != null) {
            listPager.resetAndLoad();
        }
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same steps as setCoursewareKeyword: store the keyword, restart paging if the pager exists,
     * then hide the root until loadPage receives a result.
     */
    public void setPaperKeyword(String paperKeyword) {
        this.paperKeyword = paperKeyword;
        if (listPager != null) {
            listPager.resetAndLoad();
        }
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * In multi-select mode, a locked item that is not a book goes to the paid-content launcher and
     * the method returns false. Any other multi-select tap returns the host's answer and records
     * the share only after the host confirms it.
     */
    @Override
    public boolean onItemSelected(int position, SShare share) {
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
            return host.onShareToggled(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean bSuccess) {
                    if (bSuccess) {
                        if (selectedShares.contains(share)) {
                            //已有
                        } else {
                            selectedShares.add(share);
                        }
                        // Refreshing with the position kept shows the new marker without scrolling
                        // the list back to the top.
                        listPager.refreshKeepPosition();
                    }
                }
            });
        }
        // Outside multi-select mode the share still goes to the host, with a listener that ignores
        // the outcome. The host's return value is passed back unchanged.
        return host.onShareToggled(share, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bSuccess) {
            }
        });
    }

    /**
     * Adds a toolbar header, applies the app's typeface to the list, builds a pager of 20 items
     * per page and asks for the first page at once.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        addHeaderView(new LegacyHeaderToolbar(activity, SkinUtils.getString(R.string.title_xznr)));

        PullToRefreshListView listView = (PullToRefreshListView) getContentView(eContentStyle.ePullToRefreshList);
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), listView);
        listPager = new PagedListView<>(getContext2(), this, listView, 20);
        // This first load runs even when no keyword is set. In that case loadPage answers with a
        // null list and no error.
        listPager.loadNextPage();
        listPager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
    }

    /**
     * Ignores views whose tag is not a MediaGridCell. For the rest it binds the lock overlay, the
     * tag icon and cover, the markers, the title, the age text and the selection state.
     */
    @Override
    public void bindCell(int index, View cellView, final SShare data) {
        if (!(cellView.getTag() instanceof MediaGridCell)) {
            return;
        }

        final MediaGridCell tag = (MediaGridCell) cellView.getTag();

        tag.lockContainer.setVisibility(data.isLock ? View.VISIBLE : View.INVISIBLE);
        // Tapping the lock overlay runs the same selection path as tapping the row, so locked
        // items reach the paid-content branch.
        tag.lockContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onItemSelected(index,data);
            }
        });
        // Folders and courseware groups show a tag icon, chosen by VersionSwitch.pickIntByMode
        // from two drawables, and their covers load through the content observer. Other items hide
        // the tag and use the cell's own image loader. The null checks allow cell layouts that
        // have no tag view.
        if (data.isFolder()) {
            if (tag.tagView != null) {
                tag.tagView.setVisibility(View.VISIBLE);
            }
            SkinUtils.setImageResource(tag.tagView, VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder,R.drawable.ls_tag_folder_portrait));
            AppBootstrap.contentObserver.loadImage(data.snapshotUrl,tag.imageView);
        } else if (data.isCoursewareGroup()) {
            if (tag.tagView != null) {
                tag.tagView.setVisibility(View.VISIBLE);
            }
            SkinUtils.setImageResource(tag.tagView, VersionSwitch.pickIntByMode(R.drawable.ls_tag_coursewaregroup,R.drawable.ls_tag_coursewaregroup_portrait));
            AppBootstrap.contentObserver.loadImage(data.snapshotUrl,tag.imageView);
        } else {
            if (tag.tagView != null) {
                tag.tagView.setVisibility(View.GONE);
            }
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

        if(data.hasAgeDesc()) {
            // The age description gets a leading space before formatting, so an ageDesc of 3-6 is
            // passed into the localized template as " 3-6".
            tag.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + data.ageDesc));
            tag.ageRange.setVisibility(View.VISIBLE);
        }
        else {
            tag.ageRange.setVisibility(View.GONE);
        }

        //对分享处理
        if (showType == eShowType.eShare) {
            //已被选
            if (selectedShares.contains(data)) {
                SkinUtils.setImageResource(tag.actionButton, R.drawable.ls_plus_btn);
                tag.actionButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so a row has the same
                // layout whether or not it is picked.
                tag.actionButton.setVisibility(View.INVISIBLE);
            }
        }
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
     * A non-empty courseware keyword takes priority. Each search branch converts the response
     * items to SShare, passes the page to the pager and then shows the root view again.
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
                        callback.onDataLoaded(null, new ServiceResult(error));
                    }
                    // The root is shown again whether the search succeeded or failed, which undoes
                    // the hiding done by the keyword setters.
                    rootView.setVisibility(View.VISIBLE);
                }
            });
            return ;
        }
        //搜索教材
        if (paperKeyword == null) {
            // With no keyword at all, the callback still gets a null list and a null error, so the
            // load that onRootViewReady starts is answered. The root view's visibility is not
            // changed on this path.
            callback.onDataLoaded(null, null);
            return;
        }
        ServiceRegistry.schoolService.searchPapers(eSearchType.book,
                paperKeyword, start, size, null, new ResponseCallback<PapersResponse>() {
                    @Override
                    public void onResult(PapersResponse result, Exception error) {
                        // On failure the handler also gets a localized message to show, and the
                        // ServiceResult passed on carries both the response and the exception.
                        if (ErrorHandler.handleErrorWithMessage(activity, result, error, SkinUtils.getString(R.string.message_tst_get_course))) {
                            List<SShare> list = new ArrayList<>();
                            if (result.papers != null && result.papers.size() > 0) {
                                for (Paper paper : result.papers) {
                                    list.add(paper.toShare());
                                }
                            }
                            callback.onDataLoaded(list, null);
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(result, error));
                        }
                        rootView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }
}
