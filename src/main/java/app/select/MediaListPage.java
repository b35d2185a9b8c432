/*
 * Shows a pull-to-refresh list of media for one query type (ugc, favorites or all), acting as its
 * own cell model. The constructor picks a paged loader for the query type, and loadPage forwards
 * every page request to it. bindListView creates the PagedListView, sets up the empty state and
 * asks for the first page. Item taps go to MediaCallback.checkMedia. When the ShareCallback is in
 * multi-select mode, confirmed media collect in selectedMedia, and bindCell then draws a selection
 * mark on them.
 */
package app.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;
import app.media.MediaLoader;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.cell.MediaGridCell;
import ui.cell.Cell;
import ui.cell.PositionListener;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaListPage extends TabbedMediaListFragment implements CellModel<SMedia> {
    private eMyMediaQueryType queryType;
    private MediaCallback shareService;
    private ShareCallback shareCallback;
    private PagedListView<SMedia, ListView> listHelper;
    private boolean ugcMode = false;
    private eShowType showType = eShowType.eNormal;
    /**
     * Filled only in multi-select mode, after checkMedia reports success. Duplicates are skipped
     * and nothing is ever removed. bindCell reads it to decide which cells get a mark.
     */
    public List<SMedia> selectedMedia = new ArrayList<>();
    private PagedLoader<SMedia> dataSource;

    public MediaListPage(BaseActivity activity, eMyMediaQueryType queryType,
                         boolean showSearchHeader, int category,
                         MediaCallback callback,
                         ShareCallback presenter) {
        // Only the ugc query gets a title string; favorites and all pass null.
        super(activity, (queryType == eMyMediaQueryType.ugc) ? SkinUtils.getString(R.string.title_jczzxtlynr) : null);

        // For ugc, category 2 selects the dubbing-video book type and any other category selects
        // books. Favorites and all load every book type. All three loaders share the inherited
        // keywordProvider.
        switch (queryType) {
            case ugc:
                this.dataSource = MediaLoader.forUgc(activity, category == 2 ? eBookType.dubbing_video : eBookType.book, keywordProvider);
                ugcMode = true;
                break;
            case favorites:
                this.dataSource = MediaLoader.forFavorites(activity, eBookType.all, keywordProvider);
                ugcMode = false;
                break;
            case all:
                this.dataSource = MediaLoader.forAll(activity, eBookType.all, keywordProvider);
                ugcMode = false;
                break;
        }

        this.shareService = callback;
        this.showSearchHeader = showSearchHeader;
        this.shareCallback = presenter;
        this.queryType = queryType;
        this.category = category;
        // Filtering is switched on only for the favorites query.
        this.filterEnabled = queryType == eMyMediaQueryType.favorites;
    }

    @Override
    public boolean onItemSelected(int position, final SMedia media) {
        // Once multi-select is seen, showType stays eShare for the rest of the page's life. From
        // then on bindCell shows or hides a mark on every cell.
        if (this.shareCallback != null && this.shareCallback.isMultiSelect()) {
            showType = eShowType.eShare;

            // On success the media is added once and the list is refreshed, so the new mark is
            // drawn. On failure nothing changes.
            return shareService.checkMedia(media, finish -> {
                if (finish) {
                    if (!selectedMedia.contains(media)) {
                        selectedMedia.add(media);
                    }
                    listHelper.onRefresh();
                }
            });
        }

        // In single-select mode the listener ignores the outcome, and only checkMedia's return
        // value is passed back.
        return shareService.checkMedia(media, finish -> {
        });
    }


    @Override
    public void bindCell(int position, View cell, SMedia item) {
        if (cell.getTag() instanceof MediaGridCell) {
            MediaGridCell viewbinder = (MediaGridCell) cell.getTag();

            viewbinder.setImageUrl(item.snapshotUrl);

            viewbinder.updateEvaluateIconForMedia(item);
            // The exam marker is updated only when a share callback exists and applyExamVisibility
            // accepts its select type for this cell's test view.
            if (shareCallback != null && SelectBookActivity_H.applyExamVisibility(this.shareCallback.getSelectType(), viewbinder.canTestView)) {
                viewbinder.setExamVisibleForMedia(item);
            }

            viewbinder.updateBookCover(item.bookType, item.isFolder());
            viewbinder.titleBottom.setText(item.title);

            if (item.hasAgeDesc()) {
                String template = SkinUtils.getString(R.string.description_sui_enq_s);
                // The age text is placed after a leading space. For example, an ageDesc of "3-6"
                // fills the template with " 3-6".
                viewbinder.ageRange.setText(String.format(template, " " + item.ageDesc));
                viewbinder.ageRange.setVisibility(View.VISIBLE);
            } else {
                viewbinder.ageRange.setVisibility(View.GONE);
            }

            // UGC items get no content tag.
            if (!ugcMode) {
                viewbinder.showContentTag(item.contentType, item.bookType);
            }

            // Before eShare mode starts, the mark is left untouched. In eShare mode, unselected
            // cells use INVISIBLE rather than GONE, so the layout keeps the mark's space.
            if (showType == eShowType.eShare) {
                if (this.selectedMedia.contains(item)) {
                    SkinUtils.setImageResource(viewbinder.selectedMark, R.drawable.ls_plus_btn_portrait);
                    viewbinder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    viewbinder.selectedMark.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void bindListView(PullToRefreshListView pullToRefreshListView) {
        // UGC mode loads the media list, while the other modes set up the title bar instead.
        if (ugcMode) {
            loadMediaList();
        } else {
            setupTitleBar();
        }

        // Requests pages of 20 items.
        listHelper = new PagedListView<>(getContext2(), this, pullToRefreshListView, 20);

        String msg = EmptyStateMessages.noFavoriteContentMessage();
        listHelper.showEmptyStateDetailedDefault(R.drawable.ls_default_collection_icon,
                SkinUtils.getString(R.string.nodata_message_header_no_favorite_content_yet), msg,
                true, EmptyStateMessages.contentManageMessage(), SkinUtils.getString(R.string.nodata_message_content_favorite_stx));

        // The first page is requested only after the empty-state view is configured.
        listHelper.loadNextPage();

        if (showSearchHeader) {
            // The listener is installed only when the search header is shown, and it does nothing
            // with the position.
            listHelper.setScrollListener(new PositionListener() {
                @Override
                public void onPositionChanged(int position) {
                }
            });
        }
    }

    @Override
    public void reloadData() {
        // Clears the list state first and then requests the first page again.
        listHelper.resetAndLoad();
        listHelper.loadNextPage();
    }

    @Override
    protected void loadBookType(eBookType bookType) {
        // The book type changes only when the loader is a MediaLoader. Any other loader ignores
        // the request.
        if (dataSource instanceof MediaLoader) {
            ((MediaLoader) dataSource).setBookType(bookType);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Any inflation failure is printed and null is returned as the cell view.
        try {
            return MediaGridCell.createDefaultCell(getContext2().getLayoutInflater(), parent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean isVisible) {
        // Visibility is mapped onto the cell's selectable state, and only for views tagged with a
        // Cell.
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(isVisible);
        }
    }


    @Override
    public void loadPage(int offset, int desireSize, final ListCallback<SMedia> callback) {
        dataSource.loadPage(offset, desireSize, callback);
    }
}
