/*
 * Shows the user's media as a paged, pull-to-refresh grid for book selection, acting as its own
 * cell model. The constructor picks a MediaLoader from the query type. bindGridView then creates a
 * PagedListView that calls back into createCellView, bindCell and loadPage, and loadPage hands
 * each request to that loader. Taps go to the MediaCallback for checking. When the ShareCallback
 * allows multi-select, approved items are collected in selectedMedia and bindCell draws a mark on
 * them. bindGridView must run before refreshList, because it is the only place grid is assigned.
 */
package app.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;
import app.media.MediaLoader;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.cell.MediaGridCell;
import callback.BooleanFinishListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.cell.PositionListener;
import ui.paging.CellModel;
import ui.paging.PagedListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the user's media for book selection. It is its own cell model: it builds and binds
 * MediaGridCell views and pages data from a MediaLoader chosen by the query type.
 */
public class MediaGridFragment2 extends AbstractBookSelectView implements CellModel<SMedia> {
    private PagedListView<SMedia, GridView> grid;
    /**
     * Read only by showKeywordInput: favorites gets the keyword dialog, and every other type gets
     * inline input.
     */
    private eMyMediaQueryType queryType;
    private MediaCallback selector;
    /**
     * Starts as eNormal and becomes eShare on the first multi-select tap. From then on, bindCell
     * draws selection marks.
     */
    private eShowType showType;
    private ShareCallback shareSource;
    /**
     * Filled only on the multi-select share path of onItemSelected. Each equal item appears at
     * most once.
     */
    public List<SMedia> selectedMedia;
    private PagedLoader<SMedia> bookSource;
    /**
     * True only for the ugc query type. It makes bindGridView call loadUgcMedias instead of
     * setupTitleBar, and it makes bindCell hide the content type.
     */
    private boolean ugcMode;

    /**
     * A title is passed to the superclass only for ugc, and the last superclass argument is fixed
     * at false. keywordSource is read after super() returns, so the loader gets whatever the
     * superclass assigned to it. A query type not matched by the switch leaves bookSource null.
     */
    public MediaGridFragment2(BaseActivity activity, eMyMediaQueryType type, boolean searchable, int tabIndex, MediaCallback callback, ShareCallback shareCallback) {
        super(activity, type == eMyMediaQueryType.ugc ? SkinUtils.getString(R.string.title_jczzxtlynr) : null, false);
        this.ugcMode = false;
        this.showType = eShowType.eNormal;
        this.selectedMedia = new ArrayList<SMedia>();
        switch (type) {
            case ugc: {
                // Tab index 2 selects dubbing videos, and any other index selects books. For
                // example, tabIndex 0 gives eBookType.book.
                this.bookSource = MediaLoader.forUgc(activity, (tabIndex == 2) ? eBookType.dubbing_video : eBookType.book, this.keywordSource);
                this.ugcMode = true;
                break;
            }
            case all: {
                this.bookSource = MediaLoader.forAll(activity, eBookType.all, this.keywordSource);
                this.ugcMode = false;
                break;
            }
            case favorites: {
                this.bookSource = MediaLoader.forFavorites(activity, eBookType.all, this.keywordSource);
                this.ugcMode = false;
                break;
            }
        }
        this.selector = callback;
        this.searchable = searchable;
        this.shareSource = shareCallback;
        this.queryType = type;
        this.tabIndex = tabIndex;
    }

    @Override
    public void refreshList() {
        // Resets the paging state and then asks for the first page again, so the grid is reloaded
        // from the start.
        this.grid.resetAndLoad();
        this.grid.loadNextPage();
    }

    @Override
    public void bindGridView(final PullToRefreshGridView gridView) {
        // The ugc branch and the title bar branch exclude each other, so a ugc grid never sets up
        // the title bar.
        if (ugcMode) {
            this.loadUgcMedias();
        } else {
            this.setupTitleBar();
        }
        // Pages are requested 20 items at a time, and this object is passed as the cell model.
        this.grid = new PagedListView<SMedia, GridView>(getContext2(), this, gridView, 20);
        String emptyTips = EmptyStateMessages.noFavoriteContentMessage();
        // The empty state is configured before the first load, so an empty first page can show it.
        // The favourite-content texts are used for every query type.
        this.grid.showEmptyStateWithDesc(R.drawable.ls_default_collection_icon
                ,SkinUtils.getString(R.string.nodata_message_header_no_favorite_content_yet)
                , emptyTips
                , EmptyStateMessages.contentManageMessage()
                , SkinUtils.getString(R.string.nodata_message_content_favorite_stx));
        this.grid.loadNextPage();
        if (this.searchable) {
            this.grid.setScrollListener(new PositionListener() {
                @Override
                public void onPositionChanged(final int y) {
                }
            });
        }
    }

    @Override
    protected void setBookType(final eBookType eBookType) {
        // Only a MediaLoader accepts a book type. All three handled query types create one, so
        // only a null source is skipped.
        if (this.bookSource instanceof MediaLoader) {
            ((MediaLoader) this.bookSource).setBookType(eBookType);
        }
    }

    @Override
    public void showKeywordInput() {
        // Favourites search through a dialog. The other query types use the superclass's inline
        // keyword input.
        if (this.queryType == eMyMediaQueryType.favorites) {
            super.showKeywordDialog();
        } else {
            super.showKeywordInput();
        }
    }

    @Override
    public View createCellView(final ViewGroup viewGroup) {
        // Any exception thrown while inflating is printed, and null is returned instead of a view.
        try {
            return MediaGridCell.createMediaCell(getContext2().getLayoutInflater(), viewGroup, compactMode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onItemSelected(final int n, final SMedia sMedia) {
        // Multi-select needs a non-null ShareCallback. Without one, taps skip the marking path
        // below.
        if (this.shareSource != null && this.shareSource.isMultiSelect()) {
            this.showType = eShowType.eShare;
            return this.selector.checkMedia(sMedia, new BooleanFinishListener() {
                @Override
                public void onFinish(final boolean success) {
                    // List.contains uses SMedia.equals, so a media item equal to one already
                    // selected is never added twice. The cells are redrawn only after an approved
                    // selection.
                    if (success) {
                        if (!MediaGridFragment2.this.selectedMedia.contains(sMedia)) {
                            MediaGridFragment2.this.selectedMedia.add(sMedia);
                        }
                        MediaGridFragment2.this.grid.onRefresh();
                    }
                }
            });
        }
        // In single selection, the listener ignores the outcome, so only the value returned by
        // checkMedia reaches the caller.
        return this.selector.checkMedia(sMedia, new BooleanFinishListener() {
            @Override
            public void onFinish(final boolean success) {
            }
        });
    }

    @Override
    public void setCellVisible(final View tag, final boolean selectable) {
        // Views whose tag is not a Cell are left unchanged.
        if (tag.getTag() instanceof Cell) {
            ((Cell) tag.getTag()).setSelectable(selectable);
        }
    }

    @Override
    public void bindCell(final int n, final View view, final SMedia sMedia) {
        // Only views tagged with a MediaGridCell are bound, and any other view is left as it is.
        if (view.getTag() instanceof MediaGridCell) {
            final MediaGridCell tag = (MediaGridCell) view.getTag();
            tag.loadSnapshot(sMedia.snapshotUrl);
            tag.bindMedia(sMedia);
            // The exam check runs first, and video info is tried only when the exam check returns
            // false. Without a ShareCallback, neither is bound.
            if (this.shareSource != null) {
                if (SelectBookActivity_H.applyExamVisibility(this.shareSource.getSelectType(), tag.typeBadge)) {
                    tag.bindExamInfo(sMedia);
                } else if (SelectBookActivity_H.applyVideoVisibility(this.shareSource.getSelectType(), tag.typeBadge)) {
                    tag.bindVideoInfo(sMedia);
                }
            }
            tag.showBookType(sMedia.bookType, sMedia.isFolder());
            tag.titleText.setText(sMedia.title);
            if (sMedia.hasAgeDesc()) {
                // The age text gets a leading space before it is formatted. For example, ageDesc
                // "3-6" is inserted as " 3-6".
                tag.ageText.setText(String.format(SkinUtils.getString(R.string.description_sui_enq_s), " " + sMedia.ageDesc));
                tag.ageText.setVisibility(View.VISIBLE);
            } else {
                tag.ageText.setVisibility(View.GONE);
            }
            if (!this.ugcMode) {
                tag.showContentType(sMedia.contentType, sMedia.bookType);
            }
            // Cells are reused while scrolling, so the mark is either shown or hidden on every
            // bind in share mode. Otherwise a recycled cell would keep another item's mark.
            // INVISIBLE keeps the mark's space in the layout.
            if (this.showType == eShowType.eShare) {
                if (this.selectedMedia.contains(sMedia)) {
                    SkinUtils.setImageResource(tag.markImage, R.drawable.ls_plus_btn);
                    tag.markImage.setVisibility(View.VISIBLE);
                } else {
                    tag.markImage.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void loadPage(final int n, final int n2, final ListCallback<SMedia> listCallback) {
        // Both paging arguments and the callback are passed to the loader unchanged.
        this.bookSource.loadPage(n, n2, listCallback);
    }

    /**
     * Same setup as the six-argument constructor, except that half is passed to the superclass in
     * place of the fixed false.
     */
    public MediaGridFragment2(BaseActivity activity, eMyMediaQueryType type, boolean searchable, int tabIndex, MediaCallback callback, ShareCallback shareCallback, boolean half) {
        super(activity, type == eMyMediaQueryType.ugc ? SkinUtils.getString(R.string.title_jczzxtlynr) : null, half);
        this.ugcMode = false;
        this.showType = eShowType.eNormal;
        this.selectedMedia = new ArrayList<SMedia>();
        switch (type) {
            case ugc: {
                this.bookSource = MediaLoader.forUgc(activity, (tabIndex == 2) ? eBookType.dubbing_video : eBookType.book, this.keywordSource);
                this.ugcMode = true;
                break;
            }
            case all: {
                this.bookSource = MediaLoader.forAll(activity, eBookType.all, this.keywordSource);
                this.ugcMode = false;
                break;
            }
            case favorites: {
                this.bookSource = MediaLoader.forFavorites(activity, eBookType.all, this.keywordSource);
                this.ugcMode = false;
                break;
            }
        }
        this.selector = callback;
        this.searchable = searchable;
        this.shareSource = shareCallback;
        this.queryType = type;
        this.tabIndex = tabIndex;
    }

}
