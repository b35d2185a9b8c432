/*
 * Shows a pageable grid of Paper items and reacts to taps. Tapping a folder pushes a nested
 * PaperListView through the PageNavigator; tapping any other item sends a share toggle to the
 * ShareCallback. Each constructor chooses the PagedLoader: a UGC loader from
 * PaperDataSourceFactory, a recent-paper loader, or one passed in by the caller. bindGridView
 * builds the PagedListView with this object as its CellModel, so the pager calls back into
 * createCellView, bindCell and loadPage, and loadPage forwards to the loader. In multi-select
 * mode, successful toggles are recorded in sharedPapers and the grid is refreshed, and bindCell
 * then draws the plus button from that list.
 */
package app.select;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;
import app.selrotro.TextProvider;
import app.loader.PaperDataSourceFactory;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.SearchTypeProvider;
import app.ui.cell.MediaGridCell;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.cell.PositionListener;
import ui.listener.ChatStateListener;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import ui.subview.PageNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged grid of papers (books and folders) for selection and sharing.
 */
public class PaperFragment extends AbstractBookSelectView implements CellModel<Paper> {
    /**
     * Stays false in the two query-type constructors, whose parameter named searchMode sets
     * searchable instead; the other constructors set it true. It is passed to Paper.toShare and
     * selects the recent-use empty state in bindGridView.
     */
    private boolean searchMode = false;

    /**
     * Created only in bindGridView; refreshList, reloadFirstPage and the multi-select finish
     * callback all dereference it, so they need bindGridView to have run first.
     */
    private PagedListView<Paper, GridView> gridPager;

    /**
     * Starts as eNormal and becomes eShare on a multi-select tap of a non-folder item; bindCell
     * touches the plus button only once it is eShare.
     */
    private eShowType showType = eShowType.eNormal;

    /**
     * Holds papers whose share toggle succeeded in multi-select mode. bindCell draws the plus
     * button only for these. Matching relies on Paper.equals.
     */
    public List<Paper> sharedPapers = new ArrayList<>();
    /**
     * Receives a new PaperListView when a folder is tapped; when null, folder taps do nothing.
     */
    private PageNavigator listener;

    private ChatStateListener cellListener;

    /**
     * Set only by the ugc branch; it makes bindGridView call loadUgcMedias instead of
     * setupTitleBar, chooses the UGC empty state, and skips updateTagDefault in bindCell.
     */
    private boolean ugcMode = false;

    /**
     * The two query-type constructors assign this only for eMyMediaQueryType.ugc; loadPage and
     * setBookType read it.
     */
    private PagedLoader<Paper> dataSource;

    /**
     * Not used for taps here; it is handed to each nested PaperListView through setCallbacks.
     */
    private MediaCallback pageHost;
    /**
     * Drives sharing: taps call isMultiSelect and onShareToggled, and bindCell reads
     * getSelectType. Each of these uses is guarded by a null check.
     */
    private ShareCallback owner;

    /**
     * Each call reads keyword at that moment, so the supplier handed to the UGC loader reflects
     * keyword changes made after construction; the search-type supplier below works the same way
     * for searchType.
     */
    private TextProvider titleSupplier = () -> getTitleText();

    private SearchTypeProvider searchTypeSupplier = () -> getSearchType();

    private String getTitleText() {
        return keyword;
    }

    private eSearchType getSearchType() {
        return this.searchType;
    }

    /**
     * The title is a string resource only for ugc queries and null otherwise, and the base class
     * gets false for search. The tab index also picks the book type: tab 2 gives
     * eBookType.dubbing_video, and any other tab gives eBookType.book.
     */
    public PaperFragment(BaseActivity context, eMyMediaQueryType mediaQueryType, boolean searchMode, int tab,
                         MediaCallback selectCallback, ShareCallback showCallback,
                         PageNavigator listener, boolean isHalf, ChatStateListener cellListener) {

        super(context, mediaQueryType == eMyMediaQueryType.ugc ? SkinUtils.getString(R.string.title_jczzxtlynr) : null, false);

        // populate fields
        this.listener = listener;
        this.cellListener = cellListener;
        this.isHalf = isHalf;

        // 处理不同参数
        switch (mediaQueryType) {
            // ugc is the only case, so any other query type leaves dataSource null and ugcMode
            // false.
            case ugc: {
                // 启动UGC loader
                eBookType ebookType =  tab == 2 ? eBookType.dubbing_video : eBookType.book;
                dataSource = PaperDataSourceFactory.create(context, ebookType, titleSupplier, searchTypeSupplier);
                ugcMode = true;
            }
            break;
        }
        // init fields
        pageHost = selectCallback;
        this.searchable = searchMode;
        this.owner = showCallback;
        this.tabIndex = tab;
    }

    /**
     * Same as the previous constructor, except that searchAble goes to the base class instead of
     * false.
     */
    public PaperFragment(BaseActivity context, eMyMediaQueryType mediaQueryType, boolean searchMode, int tab,
                         MediaCallback selectCallback, ShareCallback showCallback,
                         PageNavigator listener, boolean isHalf, ChatStateListener cellListener, boolean searchAble) {

        super(context, mediaQueryType == eMyMediaQueryType.ugc ? SkinUtils.getString(R.string.title_jczzxtlynr) : null, searchAble);

        // populate fields
        this.listener = listener;
        this.cellListener = cellListener;
        this.isHalf = isHalf;

        // 处理不同参数
        switch (mediaQueryType) {
            case ugc: {
                // 启动UGC loader
                eBookType ebookType =  tab == 2 ? eBookType.dubbing_video : eBookType.book;
                dataSource = PaperDataSourceFactory.create(context, ebookType, titleSupplier, searchTypeSupplier);
                ugcMode = true;
            }
            break;
        }
        // init fields
        pageHost = selectCallback;
        this.searchable = searchMode;
        this.owner = showCallback;
        this.tabIndex = tab;
    }

    /**
     * Recent-use grid: the loader comes from RecentPaperLoader and receives finishListener.
     * searchable is forced false and searchMode true, and no tab index is set.
     */
    public PaperFragment(BaseActivity context, eUseType useType, MediaCallback selectCallback,
                         ShareCallback showCallback, PageNavigator listener,
                         ChatStateListener cellListener, boolean isHalf, BooleanFinishListener finishListener, boolean searchAble) {
        super(context, SkinUtils.getString(R.string.title_zjsy), searchAble);

        // populate fields
        this.listener = listener;
        this.cellListener = cellListener;
        this.isHalf = isHalf;


        dataSource = RecentPaperLoader.createWithListener(getContext2(), useType, isHalf, finishListener);

        // init fields
        pageHost = selectCallback;
        searchable = false;
        searchMode = true;
        this.owner = showCallback;

        // Registers a callback with the activity under 156; the lambda ignores its code and data
        // and reloads the grid from the first item, which needs gridPager to exist.
        context.registerCallback(156, (code, data) -> onActivityResultRefresh(code, data));
    }

    private void onActivityResultRefresh(int resultCode, Object data) {
        reloadFirstPage();
    }

    /**
     * Uses the caller's loader as given, with searchable false and searchMode true, so the
     * recent-use empty state applies.
     */
    public PaperFragment(BaseActivity context, String title, PagedLoader<Paper> dataSource,
                         MediaCallback selectCallback, ShareCallback showCallback,
                         PageNavigator listener, ChatStateListener cellListener) {
        super(context, title, false);

        // populate fields
        this.listener = listener;
        this.cellListener = cellListener;
        this.dataSource = dataSource;

        // init fields
        pageHost = selectCallback;
        searchable = false;
        searchMode = true;
        this.owner = showCallback;
    }

    /**
     * The searchable argument reaches only the base constructor; the field is then set false, so
     * bindGridView adds no scroll listener.
     */
    public PaperFragment(BaseActivity context, String title, PagedLoader<Paper> dataSource,
                         MediaCallback selectCallback, ShareCallback showCallback,
                         PageNavigator listener, ChatStateListener cellListener, boolean searchable) {
        super(context, title, searchable);

        // populate fields
        this.listener = listener;
        this.cellListener = cellListener;
        this.dataSource = dataSource;

        // init fields
        pageHost = selectCallback;
        this.searchable = false;
        searchMode = true;
        this.owner = showCallback;
    }

    @Override
    protected void setupTitleBar() {
        // In compact mode the title bar is not set up at all.
        if (compactMode) return;
        super.setupTitleBar();
    }

    @Override
    public void showKeywordInput() {
        // Half-size layouts get the dialog form of keyword entry instead of the inline input.
        if (isHalf)
            super.showKeywordDialog();
        else
            super.showKeywordInput();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Any exception while inflating is printed, and null is returned in place of a view.
        try {
            View mediaGridCell = MediaGridCell.createMediaCell(getContext2().getLayoutInflater(), parent, compactMode);
            return mediaGridCell;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Only views whose tag is a Cell are affected; other views are ignored.
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    /**
     * Returns true only on the single-select path, when owner accepts the toggle; folder taps and
     * multi-select taps return false.
     */
    @Override
    public boolean onItemSelected(int position, Paper paper) {
        // if folder
        if (paper.isFolder()) {
            if (listener != null) {
                // Opens the folder by its contentId and title with this fragment's isHalf and
                // compactMode; copying the callbacks makes the nested view share and navigate the
                // same way.
                PaperListView v = new PaperListView(getContext2(), paper.contentId, paper.title, null, isHalf, compactMode);
                v.setCallbacks(owner, pageHost, cellListener);
                listener.push(v);
            }
            // for item
        } else {
            if (owner != null && owner.isMultiSelect()) {
                // Switching to eShare enables plus-button drawing in bindCell for all later binds.
                showType = eShowType.eShare;
                owner.onShareToggled(paper.toShare(false, searchMode), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Only a successful toggle records the paper, and the contains check keeps
                        // it from being added twice; onRefresh then rebinds the cells so its plus
                        // button appears.
                        if (success) {
                            if (!sharedPapers.contains(paper)) {
                                sharedPapers.add(paper);
                            }
                            gridPager.onRefresh();
                        }
                    }
                });
            } else {
                // toShare gets false and the current searchMode; the result reported to the finish
                // callback is not used.
                return owner != null && owner.onShareToggled(paper.toShare(false, searchMode), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            }
        }
        return false;
    }

    @Override
    public void bindCell(int position, View cellView, Paper data) {
        // Views whose tag is not a MediaGridCell are left as they are.
        if (!(cellView.getTag() instanceof MediaGridCell)) {
            return;
        }

        MediaGridCell cell = (MediaGridCell) cellView.getTag();

        SMedia media = data.toMedia();

        // Folders load the paper's own snapshotUrl through the shared content observer, honouring
        // compactMode; other items use the converted media's snapshotUrl.
        if (data.isFolder()) {
            AppBootstrap.contentObserver.displayImage(data.snapshotUrl, cell.imageView, compactMode);
        } else {
            cell.setImageUrl(media.snapshotUrl);
        }

        cell.updateEvaluateIconForMedia(media);

        if (owner != null) {
            // The select type decides which tags show: the exam tags, the video tags, or by
            // default the exercise and video tags set from hasExam and hasVideo. For example,
            // media with hasExam true and hasVideo false on the default branch shows the exercise
            // tag and hides the video tag.
            if (SelectBookActivity_H.applyExamVisibility(owner.getSelectType(), cell.canTestView)) {
                cell.setExamVisibleForMedia(media);
            } else if (SelectBookActivity_H.applyVideoVisibility(owner.getSelectType(), cell.canTestView)) {
                cell.setVideoVisibleForMedia(media);
            } else {
                if (media.hasExam) {
                    cell.exerciseTag.setVisibility(View.VISIBLE);
                } else {
                    cell.exerciseTag.setVisibility(View.GONE);
                }
                if (media.hasVideo) {
                    cell.videoTag.setVisibility(View.VISIBLE);
                } else {
                    cell.videoTag.setVisibility(View.GONE);
                }

            }

            cell.updateBookCover(media.bookType, media.isFolder());
            cell.titleBottom.setText(media.title);

            if (cell.titleDesc != null) {
                if (TextUtils.isEmpty(media.desc)) {
                    cell.titleDesc.setVisibility(View.GONE);
                } else {
                    cell.titleDesc.setText(media.desc);
                    cell.titleDesc.setVisibility(View.VISIBLE);
                }
            }
            // In the portrait app the count text is always set, but it is visible only for EduBook
            // content with no folderType; a folder or a non-EduBook item gets the text with the
            // view hidden.
            if (cell.lectureTotal != null && AppBootstrap.isPortraitApp()) {
                cell.lectureTotal.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), media.lessonCount));
                cell.lectureTotal.setVisibility(data.folderType == null && data.contentType == eContentType.EduBook ? View.VISIBLE : View.GONE);
            }

            if (cell.lectureTotal != null && AppBootstrap.isPortraitApp()) {
                cell.lectureTotal.setText(String.format(SkinUtils.getString(R.string.description_lecture_count), media.lessonCount));
                cell.lectureTotal.setVisibility(data.folderType == null && data.contentType == eContentType.EduBook ? View.VISIBLE : View.GONE);
            }

            // A space is put before ageDesc before it is formatted into the age label.
            if (media.hasAgeDesc()) {
                cell.ageRange.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + media.ageDesc));
                cell.ageRange.setVisibility(View.VISIBLE);
            } else {
                cell.ageRange.setVisibility(View.GONE);
            }

            if (!ugcMode) {
                cell.updateTagDefault(media.contentType, media.bookType);
            }

            // deal with plus button
            if (showType == eShowType.eShare && owner != null && owner.isMultiSelect()) {
                // Only papers in sharedPapers show the plus button, with the drawable picked by
                // mode. The others are set INVISIBLE, which keeps their space in the layout.
                if (sharedPapers.contains(data)) {
                    SkinUtils.setImageResource(cell.plusButton,
                            VersionSwitch.pickIntByMode(R.drawable.ls_plus_btn, R.drawable.ls_plus_btn_portrait));
                    cell.plusButton.setVisibility(View.VISIBLE);
                } else {
                    cell.plusButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void refreshList() {
        gridPager.resetAndLoad();
        gridPager.loadNextPage();
    }

    @Override
    public void bindGridView(PullToRefreshGridView gridView) {
        // UGC grids load their media through loadUgcMedias and skip setupTitleBar; other grids set
        // up the title bar here, which returns at once in compact mode.
        if (ugcMode) {
            loadUgcMedias();
        } else {
            setupTitleBar();
        }

        // create PagedListView
        gridPager = new PagedListView<>(getContext2(), this, gridView, 20);
        gridPager.loadNextPage();

        // add listener if search mode
        if (searchable) {
            // 上下滚动监听
            gridPager.setScrollListener(new PositionListener() {
                @Override
                public void onPositionChanged(
                        int position) {
                }
            });
        }

        // Empty states differ by orientation. Portrait uses the portrait icon and one category
        // message for both modes, while landscape uses separate texts for UGC textbooks and for
        // recent use.
        if (AppBootstrap.isPortraitApp()) {
            if (ugcMode) {
                gridPager.setStateEnabled(true);
                gridPager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon_portrait,
                        SkinUtils.getString(
                                R.string.nodata_message_header_no_content_for_this_category),
                        null);
            }

            if (searchMode) {
                gridPager.setStateEnabled(true);
                gridPager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon_portrait,
                        SkinUtils.getString(
                                R.string.nodata_message_header_no_content_for_this_category),
                        null);
            }
        } else {
            if (ugcMode) {
                gridPager.setStateEnabled(true);
                gridPager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon,
                        SkinUtils.getString(R.string.nodata_message_header_no_own_made_textbook_yet),
                        SkinUtils.getString(R.string.nodata_message_content_no_own_made_textbook_yet));
            }

            if (searchMode) {
                gridPager.setStateEnabled(true);
                gridPager.showEmptyStateWithDesc(R.drawable.ls_default_teaching_material_icon,
                        SkinUtils.getString(R.string.nodata_message_header_no_course_book_in_recent_use_yet), null);
            }
        }

    }

    @Override
    public void loadPage(int offsetPosition, int rowCount, ListCallback<Paper> dataCallback) {
        // Passes the pager's offset and row count unchanged to whichever loader the constructor
        // chose.
        dataSource.loadPage(offsetPosition, rowCount, dataCallback);
    }

    @Override
    protected void setBookType(eBookType bookType) {
        // Only a loader that is a PaperDataSourceFactory takes the new book type; any other loader
        // is left unchanged.
        if (dataSource instanceof PaperDataSourceFactory) {
            ((PaperDataSourceFactory) dataSource).setBookType(bookType);
        }
    }

    /**
     * 开始重新加载数据
     */
    public void reloadFirstPage() {
        // Reloads from position 0 instead of appending; the activity callback registered by the
        // recent-use constructor calls this.
        gridPager.reloadFromPosition(0);
    }
}
