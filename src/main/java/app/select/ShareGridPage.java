/*
 * Searches for shares by a courseware or textbook keyword and shows them in a pull-to-refresh
 * grid. An optional compact mode changes the title bar, the cell layout and how folder covers
 * load. The paging view drives loadPage, createCellView, bindCell and onItemSelected; the keyword
 * setters restart it, and the title setters adjust the header, which starts hidden. When both
 * keywords are set, a non-empty courseware keyword wins. In multi-select mode taps go to the host,
 * and confirmed picks collect in selectedShares for bindCell to mark. Outside multi-select mode
 * taps go to the action handler.
 */
package app.select;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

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

public class ShareGridPage extends RightBaseFragment2 implements CellModel<SShare> {

    PagedListView<SShare, GridView> listPager;
    private String coursewareKeyword;//搜索关键字
    private String paperKeyword;
    /**
     * Starts as eNormal and becomes eShare on the first multi-select tap. Nothing here sets it
     * back, and bindCell shows or hides the action button only in eShare mode.
     */
    private eShowType showType = eShowType.eNormal;

    /**
     * Holds the shares the host confirmed in multi-select mode, and bindCell marks cells whose
     * data it contains. This class only ever adds entries.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    private ShareCallback host;
    /**
     * Attached to the title bar's back or close control when onRootViewReady builds it, so it must
     * be set before then to take effect.
     */
    private View.OnClickListener clickListener;
    private ShareSource actionHandler;

    HeaderTitleFragment titleBar;
    /**
     * Read once in onRootViewReady as the initial title. If it is null there, the default
     * localized title is used.
     */
    private String titleText;

    public ShareGridPage(BaseActivity activity, ShareCallback host) {
        super(activity);
        this.host = host;
    }

    /**
     * The compact flag goes to the base class, which exposes it as compactMode. compactMode then
     * drives the title bar style, the cell factory and how folder images load.
     */
    public ShareGridPage(BaseActivity activity, ShareCallback host, boolean compact) {
        super(activity,compact);
        this.host = host;
    }

    public void setActionHandler(ShareSource actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // 将标题栏的返回按钮改为离线弹窗样式
    public static void styleOfflineButton(HeaderTitleFragment title, View.OnClickListener clickListener) {
        // Does nothing when the title or its back button is missing. Any exception during
        // restyling is printed and swallowed, so the button keeps whatever state it had reached.
        try {
            if (title != null && title.getBackButtonView() != null) {
                title.getBackButtonView().setVisibility(View.VISIBLE);
                title.getBackButtonView().setBackground(SkinUtils.getDrawable(R.drawable.icon_offline_dialog_back));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // Width and height both use the horizontal scale of 42, so the button stays square
                // whatever the screen's aspect ratio.
                layoutParams.width = AppBootstrap.appRuntime.dimenScaler.scaleX(42);
                layoutParams.height = AppBootstrap.appRuntime.dimenScaler.scaleX(42);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                // The margins are cleared because these new layout params replace any the back
                // button had before.
                layoutParams.setMargins(0, 0, 0, 0);
                title.getBackButtonView().setLayoutParams(layoutParams);
                // Setting the listener here replaces any click handler the button already had.
                title.getBackButtonView().setOnClickListener(clickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In multi-select mode this returns the host's answer; otherwise it returns false. A locked
     * item that is not a book goes to the paid-content launcher instead, and that tap toggles
     * nothing. The grid refreshes in place only if the launcher reports success.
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
            // the position kept shows the marker without scrolling the grid back to the top.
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
        // This expects setActionHandler to have been called before such a tap.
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
     * non-empty value overrides the paper search.
     */
    public void setCoursewareKeyword(String coursewareKeyword) {
        this.coursewareKeyword = coursewareKeyword;
        if (listPager != null) {
            listPager.resetAndLoad();
        }
    }


    /**
     * Builds the title bar with compact mode passed through and chooses its back control. It then
     * hides the header and creates a grid pager of 20 items per page with the refresh loader
     * turned off.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        addHeaderView(titleBar = new HeaderTitleFragment(titleText != null ? titleText : SkinUtils.getString(R.string.title_xznr), false,compactMode));
        // In compact mode the built-in back button is restyled. Otherwise portrait apps get a back
        // button and other layouts get a close image button, and both are wired to clickListener.
        if (compactMode) {
            ShareGridPage.styleOfflineButton(titleBar, clickListener);
        } else {
            View backView = (AppBootstrap.isPortraitApp() ? titleBar.addBackButton() : titleBar.addImageButton(R.drawable.ls_close_chat_btn));
            backView.setOnClickListener(clickListener);
        }
        // The header starts hidden until setTitleBarVisible(true) is called.
        titleBar.getHeaderView().setVisibility(View.GONE);
        this.listPager = new PagedListView<>(this.getContext2(), this, (PullToRefreshGridView) getContentView(eContentStyle.ePullToRefreshGrid), 20);
        listPager.setRefreshLoaderEnabled(false);
        // Loads right away only if a paper keyword was set before the view existed. Otherwise the
        // empty state stays until a keyword setter resets the pager.
        if (paperKeyword != null) {
            listPager.resetAndLoad();
        }
        listPager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon, SkinUtils.getString(R.string.nodata_message_book_list), "");
    }

    /**
     * Shows the given text in the title bar; set before the page is attached, it is used when the
     * title bar is built.
     */
    public void setTitleText(String title) {
        this.titleText = title;
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * Has no effect until onRootViewReady has built the title bar.
     */
    public void setTitleBarVisible(boolean visible){
        if(titleBar != null){
            titleBar.getHeaderView().setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Ignores views whose tag is not a MediaGridCell. It then binds the lock overlay, cover,
     * markers, title, age text and selection state for one item.
     */
    @Override
    public void bindCell(final int position, View cellView, final SShare data) {
        if (!(cellView.getTag() instanceof MediaGridCell)) {
            return;
        }

        final MediaGridCell tag = (MediaGridCell) cellView.getTag();

        tag.lockContainer.setVisibility(data.isLock ? View.VISIBLE : View.INVISIBLE);
        // Tapping the lock overlay runs the same selection path as tapping the cell, so locked
        // items reach the paid-content branch.
        tag.lockContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onItemSelected(position, data);
            }
        });
        if (data.isFolder()) {
            // Folder covers load through the content observer with compactMode passed through, and
            // all other items use the cell's own image loader.
            AppBootstrap.contentObserver.loadImageWithMode(data.snapshotUrl, tag.imageView, compactMode);
        } else {
            tag.setImageUrl(data.snapshotUrl);
        }
        tag.updateEvaluateIconForShare(data);
        if (host != null) {
            // The exam check runs first, and the video check is tried only when the exam check
            // declines. So this method sets at most one of the two markers.
            if (SelectBookActivity_H.applyExamVisibility(host.getSelectType(), tag.canTestView)) {
                tag.setExamVisibleForShare(data);
            } else if (SelectBookActivity_H.applyVideoVisibility(host.getSelectType(), tag.canTestView)) {
                tag.setVideoVisibleForShare(data);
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
     * Null or empty names are ignored. titleBar is used without a null check, so this expects
     * onRootViewReady to have run.
     */
    public void setSearchText(String bookName){
        if(!TextUtils.isEmpty(bookName)){
            titleBar.setTitle(bookName);
        }
    }

    /**
     * The cell layout follows compactMode. If inflation throws, the exception is printed and null
     * is returned.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        try {
            return MediaGridCell.createMediaCell(getContext2().getLayoutInflater(), parent, compactMode);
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
            ServiceRegistry.lessonService.listCoursewares(this.coursewareKeyword, null, start, size, new ResponseCallback<CoursewareListResponse>() {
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
                    callback.onDataLoaded(null,new ServiceResult(result, error));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }
}
