/*
 * Shows the user's favorite media in a three-column grid, with pull-to-refresh, paging, keyword
 * search and a delete mode. Every load goes through queryFavorites. It appends the returned page
 * to the shared medias list, hands that list to the adapter, toggles the empty-state group and
 * reports the outcome to the ListLoader paging helper. pageState decides what a tap does: in
 * normal or search state it opens the media, and in delete state it asks to remove the favorite.
 * Opening first fetches the media, then sends attainment paid types to IntoBookActivity and all
 * others to the default book opener.
 */
package com.quanevan.tyty.inst.ui.attainment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.attainment.adapter.BookCollectAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.bookopen.BookOpener;
import callback.BooleanFinishListener;
import app.device.SizeUtils;
import app.widget.ListLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import app.timing.TrackingSession;

public class CollectContentSubView extends LayoutSubview {
    private Group emptyGroup;
    private ListLoader<SMedia> refreshHelper;
    private final List<SMedia> medias = new ArrayList<>();
    /**
     * Passed to the adapter at construction and later pushed through setPageState. It enters
     * search state only after a search succeeds.
     */
    private PageState pageState = PageState.normal;
    /**
     * Reused as the query keyword for load-more while in search state.
     */
    private String searchKeyword = "";

    private BookCollectAdapter bookAdapter;

    public CollectContentSubView(BaseActivity context) {
        super(context, R.layout.subview_content_collect);
    }

    @Override
    protected void onRootViewReady() {
        RecyclerView collectRecy = findView(R.id.rv_collect_content);
        SmartRefreshLayout refreshLayout = findView(R.id.rl_collect_content);
        initEmptyView();
        bookAdapter = new BookCollectAdapter(medias, pageState);
        collectRecy.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(0), SizeUtils.scaleWidth(30)));
        collectRecy.setAdapter(bookAdapter);
        collectRecy.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Registers a pending task under code 114 that reloads through reloadAll.
        addPendingTask(114, (requestCode, data) -> {
            reloadAll();
        });
        bookAdapter.setOnItemClickListener((adapter, view, position) -> {
            switch (pageState) {
                case normal:
                case search:
                    // When parentId is "0" the item's own mediaId is opened, otherwise its
                    // parentId. The position is passed along so the title and dates are read from
                    // the same item.
                    openMedia(medias.get(position).parentId.equals("0") ? medias.get(position).mediaId : medias.get(position).parentId, position);
                    break;
                case delete:
                    // In delete state a tap asks to remove the item's favorite by mediaId, showing
                    // its title.
                    confirmDelete(medias.get(position).mediaId, medias.get(position).title);
                    break;
            }
        });

        // The ListLoader shares the medias list. Refresh reloads with no keyword, while load-more
        // keeps the keyword only in search state.
        refreshHelper = new ListLoader<>(refreshLayout, medias, new ListLoader.ListLoad(){
             @Override
            public void onRefresh(RefreshLayout event) {
                 reloadAll();
             }

             @Override
             public void  onLoadMore(RefreshLayout event) {
                 queryFavorites(refreshHelper.currentPage, refreshHelper.maxPage, pageState == PageState.search ? searchKeyword : "", null);
              }

        });
    }

    private void initEmptyView() {
        emptyGroup = findView(R.id.group_no_content);
        ImageView imgEmpty = findView(R.id.img_no_content);
        imgEmpty.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_default_collection_icon));
        TextView emptyText = findView(R.id.tv_no_content);
        emptyText.setText(SkinUtils.getString(R.string.nodata_message_header_no_favorite_content_yet));
    }

    private void openMedia(String mediaId, int position) {
        TrackingSession trackingSession = new TrackingSession(this, "preparebookforopen", 40000);

        getContext().showLoadingOnUi();

        ServiceRegistry.questionService.getMedia(mediaId,trackingSession, (r, e) -> {
            getContext().dismissLoading();
            if (ErrorHandler.handleError(getContext(), r, e)) {
                String paidType = r.media.paidBookType;
                // Decides by the fetched media's paidBookType. A non-null attainment type opens
                // IntoBookActivity with the list item's title and valid date, and any other type
                // builds a BookModel from the list item for preview.
                if( paidType != null && PaidBookTypeConstant.isAttainmentType(paidType)){
                    IntoBookActivity.launch(getContext(), mediaId, medias.get(position).title, medias.get(position).validDate);
                }else {
                    BookModel book = new BookModel();
                    book.updateFromMedia(medias.get(position));
                    showPreview(book);
                }
            }
        });
    }

    /**
     * 预览单个绘本对象
     */
    private void showPreview(BookModel book) {

        // Opens without a record, and its result callback is empty.
        BookOpener.openBookDefault(getContext(), book.getMediaId(), book.getExtraValue(), eLoadStoryType.noRecord, null, null, r -> {
        });
    }

    /**
     * 查询收藏的绘本
     */

    public void reloadAll(){
        // Always queries with an empty keyword and no listener, whatever pageState is.
        queryFavorites(refreshHelper.currentPage,refreshHelper.maxPage,"",null);
    }
    public void refreshList(BooleanFinishListener result) {
        // Resets the paging helper before querying, and the listener switches pageState to normal
        // once the query succeeds.
        refreshHelper.resetAfterRefresh();
        queryFavorites(refreshHelper.currentPage,refreshHelper.maxPage,"",r->onNormalFinish(result,r));
    }
    public void searchContent(String  str,BooleanFinishListener result) {
        // Clears the items and stores the keyword so load-more can reuse it.
        refreshHelper.clearItems();
        searchKeyword = str;
        queryFavorites(refreshHelper.currentPage,refreshHelper.maxPage,str,r->onSearchFinish(result,r));
    }
    public void queryFavorites(int currentPage,int  maxPage,String  str, BooleanFinishListener finishListener){
        ServiceRegistry.questionService.queryMyMedias(eBookType.all, eMyMediaQueryType.favorites,currentPage, maxPage, str, (r, e) -> {
            boolean result = ErrorHandler.handleError(getContext(), r, e);
            if (result) {
                if (r.medias != null) {
                    // Appends to the existing list, and a null page leaves it unchanged.
                    medias.addAll(r.medias);
                }
                bookAdapter.setNewData(medias);
                if(medias.size() == 0){
                    emptyGroup.setVisibility(View.VISIBLE);
                }else {
                    emptyGroup.setVisibility(View.GONE);
                }
                // Reports success along with r.medias == null as its second flag. On failure it
                // reports false with true instead, and never calls finishListener, so refreshList
                // and searchContent callers get no callback.
                refreshHelper.onLoadResult(true, r.medias == null, maxPage);
                if (finishListener != null) {
                    finishListener.onFinish(true);
                }
            } else {
                refreshHelper.onLoadResult(false, true, maxPage);
            }
        });
    }


    /**
     * Only ever receives true, because queryFavorites calls its listener only on success, so it
     * always switches to search state.
     */
    private void onSearchFinish(BooleanFinishListener result, boolean b) {
        if (b) {
            pageState = PageState.search;
        }
        result.onFinish(b);
    }

    /**
     * Unlike the finish handlers, these mode switches also push the new state to the adapter.
     */
    public void showNormalMode() {
        pageState = PageState.normal;
        bookAdapter.setPageState(pageState);
    }

    public void showDeleteMode() {
        pageState = PageState.delete;
        bookAdapter.setPageState(pageState);
    }

    public enum PageState {
        normal, delete, search
    }


    private void onNormalFinish(BooleanFinishListener result, boolean b) {
        if (b) {
            pageState = PageState.normal;
        }
        result.onFinish(b);
    }

    /****************************************************************************************
     * 删除收藏的代码
     ***************************************************************************************/

    /**
     * 删除文件提示
     */
    private void confirmDelete(String mediaId, String mediaName) {
        MessageDialog dialog2 = new MessageDialog(getContext());
        dialog2.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        // The confirm message is formatted with the media title.
        dialog2.setMessageText(String.format(SkinUtils.getString(R.string.message_dig_delete_enq_s), mediaName));
        dialog2.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog2.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> {
            deleteFavorite(mediaId);
        });
        dialog2.show();
    }

    /**
     * 删除绘本收藏
     */
    private void deleteFavorite(String mediaId) {
        getContext().showLoadingOnUi();
        // Passes only the mediaId to updateFavorite. On success it resets paging and reloads the
        // list.
        ServiceRegistry.questionService.updateFavorite(mediaId, (r, e) -> {
            getContext().dismissLoading();
            if (ErrorHandler.handleErrorWithMessage(getContext(), r, e, SkinUtils.getString(R.string.message_delete_collect_book))) {
                refreshHelper.resetAfterRefresh();
                reloadAll();
            }
        });
    }
}
