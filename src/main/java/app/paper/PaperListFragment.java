/*
 * Shows a paged list of Paper items in MediaGridCell cells, getting each page from the PagedLoader
 * that the constructor picks: a PaperDataSourceFactory loader for ugc queries, a RecentPaperLoader
 * for a use type, or a loader the caller passes in. bindListView builds the PagedListView with
 * this fragment as its CellModel, so the list calls back loadPage, createCellView and bindCell.
 * Tapping a folder pushes a nested PaperListView onto the PageNavigator. Tapping an item hands it
 * to the ShareCallback; in multi-select mode, confirmed items are kept in sharedPapers and get a
 * select icon when the list rebinds.
 */
package app.paper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.select.RecentPaperLoader;
import app.select.PaperListView;
import app.select.TabbedMediaListFragment;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.commonqp.ui.base.SplitActivityBasePort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.select.media.SelectBookActivity_V;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;
import app.device.SizeUtils;
import app.helper.NickNameDisplay;
import app.selrotro.TextProvider;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.SearchTypeProvider;
import app.ui.cell.MediaGridCell;
import ui.cell.Cell;
import ui.cell.PositionListener;
import ui.listener.ChatStateListener;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import ui.subview.PageNavigator;

import callback.BooleanFinishListener;

import app.loader.PaperDataSourceFactory;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料列表Fragment
 * 展示资料列表
 */
public class PaperListFragment extends TabbedMediaListFragment implements CellModel<Paper> {

    /**
     * Set only by the first constructor for ugc queries. It makes bindListView call loadMediaList
     * instead of setupTitleBar, turns on the empty state, and makes bindCell skip
     * updateContentTag.
     */
    private boolean ugcMode = false;
    /**
     * Set by the second and third constructors so that bindListView turns on the empty state.
     */
    private boolean showEmptyHint = false;
    /**
     * Source of every page, since loadPage forwards straight to it.
     */
    private PagedLoader<Paper> searchLoader;
    private MediaCallback selectHandler;
    private ShareCallback shareManager;
    /**
     * Created only in bindListView, so reloadData and getPageList need bindListView to have run
     * first.
     */
    private PagedListView<Paper, ListView> pageList;
    private ChatStateListener shareCallback;
    private PageNavigator pageNavigator;
    /**
     * Switches to eShare on the first multi-select tap; bindCell touches selection icons only in
     * that mode.
     */
    private eShowType showType = eShowType.eNormal;
    /**
     * Papers whose share toggle was confirmed; duplicates are kept out with contains, which relies
     * on Paper equality.
     */
    public List<Paper> sharedPapers = new ArrayList<>();
    /**
     * These lambdas read the inherited keyword and searchType on each call, so the loader sees
     * search changes made after construction.
     */
    private TextProvider titleProvider;
    private SearchTypeProvider searchTypeProvider;

    /**
     * 构造函数
     * @param activity 活动上下文
     * @param ugc 查询类型
     * @param b 是否显示搜索头部
     * @param i 分类
     */
    public PaperListFragment(BaseActivity activity, eMyMediaQueryType ugc, boolean b, int i, MediaCallback previewCallback, ShareCallback purchaseHandler, PageNavigator pn, boolean filterEnabled, ChatStateListener shareCallback) {
        // Only ugc queries get the resource title; every other query type passes a null title.
        super(activity, ugc == eMyMediaQueryType.ugc ? SkinUtils.getString(R.string.title_jczzxtlynr) : null);
        titleProvider = () -> getKeyword();
        searchTypeProvider = () -> getSearchType();
        this.pageNavigator = pn;
        this.shareCallback = shareCallback;
        this.filterEnabled = filterEnabled;
        // Only the ugc case builds a loader here; any other query type leaves searchLoader null.
        switch (ugc) {
            case ugc:
                // Category 2 selects the dubbing_video book type; any other value, such as 0 or 1,
                // selects all.
                searchLoader = PaperDataSourceFactory.create(activity, i != 2 ? eBookType.all : eBookType.dubbing_video, titleProvider, searchTypeProvider);
                ugcMode = true;
                break;
        }
        this.selectHandler = previewCallback;
        showSearchHeader = b;
        this.shareManager = purchaseHandler;
        this.category = i;
    }

    /**
     * 绑定列表视图
     */
    @Override
    public void bindListView(PullToRefreshListView listView) {
        if (ugcMode) {
            loadMediaList();
        } else {
            setupTitleBar();
        }
        // Pages hold 20 rows; this is created after the title bar or media list is set up.
        pageList = new PagedListView<>(getContext2(), this, listView, 20);
        listView.getRefreshableView().setDividerHeight(SizeUtils.scaleWidth(1));
        // Requests the first page right away, before the empty state and listener are configured.
        pageList.loadNextPage();
        if (showSearchHeader){
            pageList.setScrollListener(new PositionListener() {
                @Override
                public void onPositionChanged(int newScrollOffset) {

                }
            });
        }
        // The ugc and empty-hint cases show the same icon and "no content" text when the list is
        // empty.
        if (ugcMode) {
            pageList.setStateEnabled(true);
            pageList.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon_portrait, SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category), null);
        }
        if (showEmptyHint) {
            pageList.setStateEnabled(true);
            pageList.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon_portrait, SkinUtils.getString(R.string.nodata_message_header_no_content_for_this_category), null);
        }
    }

    /**
     * 处理资料点击事件
     * @param pos 位置
     * @param paper 资料
     * @return 是否处理
     */
    @Override
    public boolean onItemSelected(int pos, Paper paper) {
        // Folders open a nested list, but only when a navigator was supplied; otherwise the tap
        // does nothing.
        if (paper.isFolder()) {
            if (pageNavigator != null) {
                ((SplitActivityBasePort) getContext2()).setListContainerVisible(true);
                PaperListView fragment = new PaperListView(getContext2(), paper.contentId, paper.title, null, filterEnabled);

                // Passes this fragment's handlers on, so taps inside the nested list behave the
                // same way.
                fragment.setCallbacks(shareManager, selectHandler, shareCallback);
                pageNavigator.push(fragment);
            }
        } else {
            // In multi-select mode the tap toggles sharing and always returns false, whatever the
            // callback later reports.
            if (shareManager != null && shareManager.isMultiSelect()) {
                showType = eShowType.eShare;
                shareManager.onShareToggled(paper.toShare(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean result) {
                        // A failed toggle leaves sharedPapers and the list unchanged.
                        if (result) {
                            if (!sharedPapers.contains(paper)) {
                                sharedPapers.add(paper);
                            }
                            // The list is redrawn only after the toggle is confirmed as successful.
                            getPageList(PaperListFragment.this).onRefresh();
                        }
                    }
                });
            } else if (shareManager != null) {
                // In single-select mode the result of the share toggle is this method's result.
                return shareManager.onShareToggled(paper.toShare(), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean result) {
                    }
                });
            }
        }
        // Folder taps, multi-select taps and taps made without a share manager all end here.
        return false;
    }

    /**
     * Static accessor that the anonymous finish listener uses to reach pageList.
     */
    static PagedListView getPageList(PaperListFragment paperListFragment) {
        return paperListFragment.pageList;
    }

    /**
     * 构造函数
     * @param activity 活动上下文
     * @param useType 使用类型
     */
    public PaperListFragment(BaseActivity activity, eUseType useType, MediaCallback previewCallback, ShareCallback purchaseHandler, PageNavigator pn, ChatStateListener shareCallback) {
        // Builds the recently used list: the loader comes from the use type, there is no search
        // header, and an empty result shows the hint.
        super(activity, SkinUtils.getString(R.string.title_zjsy));
        titleProvider = () -> getKeyword();
        searchTypeProvider = () -> getSearchType();
        this.pageNavigator = pn;
        this.shareCallback = shareCallback;
        searchLoader = RecentPaperLoader.create(getContext2(), useType);
        selectHandler = previewCallback;
        showSearchHeader = false;
        showEmptyHint = true;
        shareManager = purchaseHandler;
    }

    /**
     * 构造函数
     * @param activity 活动上下文
     * @param title 标题
     * @param papers 资料列表
     */
    public PaperListFragment(BaseActivity activity, String title, PagedLoader<Paper> papers, MediaCallback previewCallback, ShareCallback purchaseHandler, PageNavigator pn, ChatStateListener shareCallback) {
        // Uses the caller's loader and title as given, with the same empty-hint setup as the
        // recent list.
        super(activity, title);
        titleProvider = () -> getKeyword();
        searchTypeProvider = () -> getSearchType();
        this.pageNavigator = pn;
        this.shareCallback = shareCallback;
        searchLoader = papers;
        selectHandler = previewCallback;
        showSearchHeader = false;
        showEmptyHint = true;
        shareManager = purchaseHandler;
    }

    /**
     * 获取搜索关键字
     * @return 关键字
     */
    private String getKeyword() {
        return keyword;
    }

    /**
     * 获取搜索类型
     * @return 搜索类型
     */
    private eSearchType getSearchType() {
        return searchType;
    }


    /**
     * 获取单元格类
     * @return 单元格类
     */
    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    /**
     * 加载数据
     * @param from 起始位置
     * @param count 数量
     * @param callback 回调
     */
    @Override
    public void loadPage(final int from, int count, final ListCallback<Paper> callback) {
        // No offset or count checks happen here; the loader decides the page contents and calls
        // the callback.
        searchLoader.loadPage(from, count, callback);
    }

    /**
     * 绑定单元格
     */
    @Override
    public void bindCell(int pos, View view, Paper value) {
        MediaGridCell cell;
        // Only views whose tag is a MediaGridCell are bound; any other view is left unchanged.
        if (view.getTag() instanceof MediaGridCell) {
            cell = ((MediaGridCell) view.getTag());
            SMedia sMedia = value.toMedia();
            // Folders load their image through the shared content observer from the Paper's own
            // snapshotUrl; other items use the media's snapshotUrl.
            if (value.isFolder()) {
                AppBootstrap.contentObserver.loadImage(value.snapshotUrl, cell.imageView);
            } else {
                cell.setImageUrl(sMedia.snapshotUrl);
            }
            cell.updateEvaluateIconForMedia(sMedia);
            // With a share manager, the exam marker follows hideForExam for the current select
            // type; without one, it follows the media's hasExam flag.
            if (shareManager != null) {
                if (SelectBookActivity_V.hideForExam(shareManager.getSelectType(), cell.canTestView))
                    cell.setExamVisibleForMedia(sMedia);
            } else {
                if (sMedia.hasExam) {
                    cell.exerciseTag.setVisibility(View.VISIBLE);
                } else {
                    cell.exerciseTag.setVisibility(View.GONE);
                }
            }
            cell.updateBookCover(sMedia.bookType, sMedia.isFolder());
            cell.titleBottom.setText(sMedia.title);
            if (cell.titleDesc != null) {
                if (TextUtils.isEmpty(sMedia.desc)) {
                    cell.titleDesc.setVisibility(View.GONE);
                } else {
                    cell.titleDesc.setText(sMedia.desc);
                    cell.titleDesc.setVisibility(View.VISIBLE);
                }
            }
            if (cell.lectureTotal != null) {
                cell.lectureTotal.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), sMedia.lessonCount));
                // For example, an EduBook with no folderType shows the count, while any foldered
                // item or other content type hides it.
                cell.lectureTotal.setVisibility(value.folderType == null
                        && value.contentType == eContentType.EduBook ? View.VISIBLE : View.GONE);
            }
            if (cell.author != null) {
                if (sMedia.shareUser != null) {
                    // The author line is the "shared by" prefix followed by the sharer's display
                    // name; it is hidden when there is no share user.
                    final String shareName = SkinUtils.getString(R.string.description_bzr_stx) + NickNameDisplay.userDisplayName(sMedia.shareUser);
                    cell.author.setText(shareName);
                    cell.author.setVisibility(View.VISIBLE);
                } else {
                    cell.author.setVisibility(View.GONE);
                }

            }
            if (sMedia.hasAgeDesc()) {
                // A space is put before ageDesc before it is inserted into the formatted age
                // label.
                cell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + sMedia.ageDesc));
                cell.ageRange.setVisibility(View.VISIBLE);
            } else {
                cell.ageRange.setVisibility(View.GONE);
            }
            if (!ugcMode) {
                cell.updateContentTag(sMedia.contentType, sMedia.bookType);
            }
            // Outside share mode the select icon is not touched, so a recycled view keeps the icon
            // state from its last bind.
            if (showType == eShowType.eShare && shareManager != null && shareManager.isMultiSelect()) {
                if (sharedPapers.contains(value)) {
                    SkinUtils.setImageResource(cell.selectIcon, R.drawable.ls_plus_btn_portrait);
                    cell.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    cell.selectIcon.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 重新加载数据
     */
    @Override
    public void reloadData() {
        // Clears the loaded rows before fetching the first page again.
        pageList.resetAndLoad();
        pageList.loadNextPage();
    }

    @Override
    protected void loadBookType(eBookType type) {
        // Book type changes apply only to PaperDataSourceFactory loaders; recent and
        // caller-supplied loaders ignore them.
        if (searchLoader instanceof PaperDataSourceFactory) {
            ((PaperDataSourceFactory) searchLoader).setBookType(type);
        }
    }

    @Override
    public View createCellView(ViewGroup parent) {
        try {
            // Any inflation error is printed and the method returns null instead of a view.
            return MediaGridCell.createMediaCell(getContext2().getLayoutInflater(), parent, compactMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setCellVisible(View view, boolean selectable) {
        // Only views tagged with a Cell take the selectable flag.
        if (view.getTag() instanceof Cell) {
            ((Cell) view.getTag()).setSelectable(selectable);
        }
    }



}
