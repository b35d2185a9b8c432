/*
 * Holds the state of a material list screen and drives a BookDetailView. That state covers the
 * category list and current category, the search type and keyword, a show mode, and the selected
 * shares and ids. loadCategories fetches categories for bookType and selects the first one, and
 * loadPapers pages search results for the current search type, category id and keyword, turning
 * each paper into a share. Item clicks are routed by show mode: share mode toggles a selection,
 * collect mode shows share info, and the other modes show share status. Most fields are public and
 * set directly by the view.
 */
package com.quanevan.tyty.inst.ui.books;

import android.text.TextUtils;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ErrorMessages;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.social.model.BindBookResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

public class PublicMetrialPrsenter extends BasePresenter<BookDetailView> {
    public boolean isSearching;
    public eSearchType searchType = eSearchType.book;
    public int selectedCategoryIndex;
    /**
     * Null until loadCategories succeeds with a non-empty list; selectCategory depends on it.
     */
    public List<LSCategory> categories;
    public String categoryTitle;
    public String categoryId;
    public boolean isSyncSelected = false;
    public String bookType;
    public eBindType bindType;
    /**
     * Filled by collectId and emptied by resetState.
     */
    public List<String> selectedIds = new ArrayList<>();
    /**
     * toggleShare and addShare check contains first, so a share appears here at most once through
     * them.
     */
    public List<SShare> selectedShares = new ArrayList<>();
    public eShowType showType = eShowType.eNormal;
    public boolean isSearchingFlag;
    public String keyword;
    public boolean isBatchMode = false;
    private String[] categoryNames;

    /**
     * When searching, restores the book search type and clears the keyword through search(null),
     * which also clears the view's selection; otherwise it only hides loading. Both paths leave
     * search mode and notify the view through onCleared.
     */
    private void resetAndReload() {
        if (isSearching) { // 如果当前是搜索页面，就需要恢复到默认的搜索状态
            searchType = eSearchType.book;
            search(null);
        } else {
            getView().hideLoading();
        }
        isSearching = false;
        getView().onCleared();
    }

    /**
     * index must lie within categories, and categories must already be loaded.
     * selectedCategoryIndex, categoryTitle and categoryId are updated together.
     */
    public void selectCategory(int index) {
        selectedCategoryIndex = index;
        categoryTitle = categories.get(index).title;
        categoryId = categories.get(index).id;
    }

    /**
     * Stores the keyword (null clears it) and clears the view's selection; it does not start a
     * load itself.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        getView().clearSelection();
    }

    // 重置状态
    public void resetState() {
// 清理选中项
        if (selectedShares != null) {
            selectedShares.clear();
        }
        if (selectedIds != null) {
            selectedIds.clear();
        }
        // 重置类型
        showType = eShowType.eNormal;
        // 根据状态不同，来重置搜索与分类
        resetAndReload();
        getView().hideLoading();
    }


    // 点击share item
    public void toggleShare(SShare share) {
        // contains and remove rely on SShare equality. For example, tapping share A twice adds it
        // and then removes it, leaving the list empty and the action disabled.
        if (selectedShares.contains(share)) {
            selectedShares.remove(share);
        } else {
            selectedShares.add(share);
        }


        getView().setActionEnabled(selectedShares.size() > 0);
        getView().hideLoading();// 刷新页面
    }

    /**
     * Returns early with nothing selected. Otherwise it builds one ShareParamter per share in
     * selection order and uses the first selected share's snapshot URL as the preview.
     */
    public void shareSelected() {
        if (selectedShares == null || selectedShares.size() == 0) {
            return;
        }
        // 分享
        List<ShareParamter> shares = new ArrayList<>();
        for (SShare share : selectedShares) {
            shares.add(new ShareParamter(share));
        }
        String snapshotUrl = selectedShares.size() > 0 ? selectedShares.get(0).snapshotUrl : null;
        getView().shareContent(null, null, false, shares, snapshotUrl);
    }

    /**
     * Shows loading and binds the media with the current bindType. The callback dismisses loading
     * and opens the book view whether or not the call reported an error.
     */
    public void bindBook(final SShare share) {
        getView().showLoading2();
        ServiceRegistry.shareService.bindBook(share.mediaId, bindType,
                new ServiceCallback<BindBookResponse>() {
                    @Override
                    public void onResult(BindBookResponse bindBookResponse, Exception e) {
                        getView().dismissLoading2();
                        getView().startBookView(share, eLoadStoryType.noRecord, null, null, bookType, bindType);
                    }
                });
    }

    public void addShare(SShare share) {
        if (!selectedShares.contains(share)) {
            selectedShares.add(share);
        }
    }

    // 清理
    public void clearShares() {
        if (selectedShares != null) {
            selectedShares.clear();
        }
    }

    /**
     * Delete, normal and sort modes all show the share status with false.
     */
    public void onItemClick(int index, SShare share) {
        switch (showType) {
            case eShare:
                toggleShare(share);
                break;
            case eCollect:
                getView().showShareInfo(share);
                break;
            case eDelete:
            case eNormal:
            case eSort:
                if (isSearching && searchType == eSearchType.lesson) {
                    getView().showShareStatus(share, false);
                } else {
                    getView().showShareStatus(share, false);
                }
                break;
        }
    }


    /**
     * Fills the title only when it is still empty, choosing by bookType; a null or unknown type
     * gets the default title.
     */
    public void resolveDefaultTitle() {
        if (TextUtils.isEmpty(categoryTitle)) {
            if ("Champion_Book".equals(bookType)) {
                categoryTitle = SkinUtils.getString(R.string.button_champion_book);
            } else if ("Hulala_Book".equals(bookType)) {
                categoryTitle = SkinUtils.getString(R.string.button_hulala_content);
            } else {
                categoryTitle = SkinUtils.getString(R.string.button_tbxjc);
            }
        }
    }


    public boolean isShareMode() {
        return showType == eShowType.eShare;
    }


    /**
     * Switches between collect and normal. From share mode it goes straight to collect, not to
     * normal, because only eCollect maps back to eNormal; toggleShareMode works the same way for
     * share mode.
     */
    public void toggleCollectMode() {
        showType = showType == eShowType.eCollect ? eShowType.eNormal : eShowType.eCollect;
    }

    public void toggleShareMode() {
        showType = showType == eShowType.eShare ? eShowType.eNormal : eShowType.eShare;

    }

    /**
     * On an error or a null paper list, the callback gets a null list with a ServiceResult that
     * wraps the response if one arrived and the exception otherwise. On success, papers become
     * shares in the same order.
     */
    public void loadPapers(int pageIndex, int pageSize, final ListCallback<SShare> callback) {
        ServiceRegistry.schoolService.searchPapers(searchType, categoryId, keyword, pageIndex, pageSize,
                new ServiceCallback<PapersResponse>() {
                    @Override
                    public void onResult(PapersResponse r, Exception e) {
                        if (ErrorHandler.handleErrorInActivity(r, e, "") == false || r.papers == null) {
                            if (r != null) {
                                callback.onDataLoaded(null, new ServiceResult(r));
                            } else {
                                callback.onDataLoaded(null, new ServiceResult(e));
                            }
                            return;
                        }

                        List<SShare> shares = new ArrayList<>();
                        for (Paper paper : r.papers) {
                            shares.add(paper.toShare());
                        }
                        callback.onDataLoaded(shares, null);
                    }
                });
    }


    public void setSearchType(eSearchType searchType) {
        this.searchType = searchType;
    }

    public void setShowType(eShowType showType) {
        this.showType = showType;
    }


    /**
     * Unlike addShare, this adds the id with no duplicate check.
     */
    public void collectId(SShare share) {
        selectedIds.add(share.getID());
    }

    /**
     * A failed request or an empty list leaves the current categories untouched. On success the
     * first category becomes current, but selectedCategoryIndex is not reset. The names array
     * keeps the category order, so a tag's index matches the index that selectCategory expects.
     */
    public void loadCategories() {
        ServiceRegistry.shareService.queryCategories(0, 0, bookType, new ServiceCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse r, Exception ex) {
                if (ErrorMessages.handleResultWithDesc(getView(), r, ex, SkinUtils.getString(R.string.message_tst_hqfl)) == false) {
                    return;
                }
                if (r.categories != null && r.categories.size() > 0) {
                    categories = r.categories;
                    categoryId = categories.get(0).id;
                    categoryTitle = categories.get(0).title;
                    getView().showError(categoryTitle);
                    getView().clearSelection();

                    List<String> list = new ArrayList<>();
                    for (LSCategory category : categories) {
                        list.add(category.title);
                    }
                    categoryNames = list.toArray(new String[list.size()]);

                    getView().showTags(categoryNames);
                }
            }
        });
    }


    public boolean isCollectMode() {
        return showType == eShowType.eCollect;
    }
}
