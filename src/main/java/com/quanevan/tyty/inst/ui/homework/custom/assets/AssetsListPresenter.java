/*
 * Presenter for `AssetsSelectFragment` that finds books inside the category titled "下载资源".
 * `searchDownloadResources` first fetches the category list and picks the matching category. It
 * then calls `searchBooks`, which searches papers of type book in that category using the current
 * keyword. `onPapersLoaded` turns each `Paper` into an `SShare` and reports the list through the
 * caller's `ListCallback`. `setKeyword` stores the keyword and asks the view to refresh, so the
 * next search runs with it.
 */
package com.quanevan.tyty.inst.ui.homework.custom.assets;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.assets.AssetsSelectFragment;
import app.session.ListCallback;
import app.session.ServiceResult;
import resource.SkinUtils;

public class AssetsListPresenter extends BasePresenter<AssetsSelectFragment> {
    public boolean isLoading;
    public String keyword;
    public int selectedPosition = -1;

    /**
     * `keyword` stays null until this is called, and `searchBooks` passes it to the service as is.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        getView().refresh();
    }

    /**
     * 在“下载资源”分类中搜索电子教材
     *
     * @param start                 数据起始位置
     * @param count                 单次加载个数
     * @param listCallback          回调
     */
    public void searchDownloadResources(int start, int count,ListCallback<SShare> listCallback) {
        ServiceRegistry.shareService.getCategories(
                0,
                0, false,
                new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onResult(CategoriesResponse response, Exception ex) {
                        // The category branch runs only when `handleResult` returns true.
                        // Otherwise control drops to the error callback below.
                        if (ErrorMessages.handleResult(getView(), response, ex)) {
                            if (response.categories != null && response.categories.size() != 0) {
                                for (LSCategory category : response.categories) {
                                    // Titles must match exactly, and the first matching category
                                    // wins: its id drives the book search and the loop stops
                                    // there.
                                    if (category.title.equals("下载资源")) {
                                        searchBooks(category.id, start, count, listCallback);
                                        return;
                                    }
                                }
                                // No matching category: the view shows its empty state and
                                // `listCallback` is never called on this path.
                                AssetsSelectFragment assetsSelectFragment = getView();
                                assetsSelectFragment.showNoResources();
                                return;
                            }
                        }
                        // Reached when `handleResult` is false, or when the category list is null
                        // or empty. In the empty case `ex` is whatever the service passed.
                        listCallback.onDataLoaded(null, new ServiceResult(ex));
                    }
                });
    }

    /**
     * Takes a raw `ListCallback`, so the `SShare` element type is not checked by the compiler
     * here.
     */
    private void onPapersLoaded(ListCallback cb, PapersResponse response, Exception ex) {
        List<SShare> shareList = new ArrayList();
        if (ErrorMessages.handleResultWithDesc(getView(), response, ex, SkinUtils.getString(R.string.message_tst_get_book))) {
            if (response.papers != null) {
                for (Paper paper : response.papers) {
                    shareList.add(paper.toShare());
                }
                // On success the error argument is null. An empty `papers` list yields an empty
                // list rather than null.
                cb.onDataLoaded(shareList, null);
                return;
            }
        }
        // Failure, or a null `papers` list: the `ServiceResult` is built from the response when
        // there is one, and from the exception only when the response is null.
        if (response != null) {
            cb.onDataLoaded(null, new ServiceResult(response));
        } else {
            cb.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    /**
     * 搜索电子教材
     */
    public void searchBooks(String cid, int start, int count, ListCallback<SShare> listCallback) {
        // `start` and `count` page through the results, and `cid` comes from the matched category.
        ServiceRegistry.schoolService
                .searchPapers(
                        eSearchType.book,
                        cid,
                        keyword,
                        start,
                        count,
                        (papersResponse, ex) -> this.onPapersLoaded(listCallback, papersResponse, ex));
    }
}
