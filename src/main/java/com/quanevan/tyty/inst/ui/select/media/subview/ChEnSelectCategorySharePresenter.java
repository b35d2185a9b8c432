/*
 * Loads share categories for the given source, offers their titles to a PickerView, and pages
 * papers from the chosen category as shares. loadCategories must succeed before selectCategory or
 * loadShares can do anything, because both read the category list or selection it fills. Keyword
 * and search type are stored by their setters and take effect on the next loadShares call. The
 * loading flag brackets each paper request, so isLoading tells the view whether a page is still in
 * flight.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import app.view.PickerView;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.inst.R;

import app.session.ServiceResult;

import callback.PairCallback;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

public class ChEnSelectCategorySharePresenter extends BasePresenter<PickerView> {

    private List<LSCategory> categories;
    private LSCategory selectedCategory;
    private String keyword = null;
    private eSearchType searchType = eSearchType.book;
    private final String source;

    private String[] categoryTitles;
    /** True while a page of shares is being requested. */
    private boolean loading;

    /**
     * The source is sent with every category request and cannot change for the presenter's
     * lifetime.
     */
    public ChEnSelectCategorySharePresenter(String source) {
        this.source = source;
    }

    /**
     * Only acts when the error handler accepts the response; a rejected response is left entirely
     * to that handler here.
     */
    private void onCategoriesLoaded(CategoriesResponse categoriesResponse, Exception e) {
        if (ErrorHandler.handleErrorInActivity(categoriesResponse, e, SkinUtils.getString(R.string.message_tst_hqfl))) {
            if (categoriesResponse.categories != null && !categoriesResponse.categories.isEmpty()) {
                this.categories = categoriesResponse.categories;
                // Selecting before the titles are built is fine because selectCategory reads only
                // the stored list.
                selectCategory(0);
                getView().dismissDialog();
                // Titles are built in list order, so option position N maps to categories.get(N)
                // in selectCategory; for example, picking the second title selects index 1.
                List<String> titles = new ArrayList<>();
                for(LSCategory c : categories){
                    titles.add(c.title);
                }
                categoryTitles = titles.toArray(new String[titles.size()]);
                getView().showOptions(categoryTitles);
            } else {
                // An empty or absent list still closes the dialog but shows no options and leaves
                // the previous selection in place.
                getView().dismissDialog();
            }
        }
    }

    /**
     * Converts each Paper with toShare and reports the list. Otherwise it reports a ServiceResult
     * built from the response when one exists, or from the exception when it does not.
     */
    private static void notifyPapers(PairCallback<List<SShare>, ServiceResult> loadFinish, PapersResponse papersResponse, Exception e) {
        List<SShare> shares = new ArrayList<>();
        if (ErrorHandler.handleErrorInActivity(papersResponse, e, SkinUtils.getString(R.string.message_tst_get_book))) {
            if (papersResponse.papers != null) {
                for (Paper paper : papersResponse.papers) {
                    shares.add(paper.toShare());
                }
                loadFinish.onResult(shares, null);
            } else {
                if (papersResponse != null) {
                    loadFinish.onResult(null, new ServiceResult(papersResponse));
                } else {
                    loadFinish.onResult(null, new ServiceResult(e));
                }
            }
        } else {
            if (papersResponse != null) {
                loadFinish.onResult(null, new ServiceResult(papersResponse));
            } else {
                loadFinish.onResult(null, new ServiceResult(e));
            }
        }
    }

    /**
     * Without a selected category that has an id, this reports (null, null) at once and sends no
     * request, so the loading flag stays unchanged.
     */
    public void loadShares(int start, int count, PairCallback<List<SShare>, ServiceResult> loadFinish) {
        if (selectedCategory != null && selectedCategory.id != null) {
            loading = true;
            ServiceRegistry.schoolService.searchPapers(searchType, selectedCategory.id, keyword, start, count,
                    (papersResponse, e) -> {
                        // The flag is cleared before notifying, so a caller that checks isLoading
                        // inside loadFinish already sees false.
                        loading = false;
                        notifyPapers(loadFinish, papersResponse, e);
                    });
        } else {
            loadFinish.onResult(null, null);
        }
    }

    /**
     * Requires categories to be loaded and position to be within range; otherwise categories.get
     * throws.
     */
    public void selectCategory(int position) {
        selectedCategory = categories.get(position);
        getView().showError(selectedCategory.title);
    }

    public void loadCategories() {
        ServiceRegistry.shareService.getCategories(0, 0, source,
                (categoriesResponse, e) -> onCategoriesLoaded(categoriesResponse, e));
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean hasCategories() {
        return categories != null && !categories.isEmpty();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchType(eSearchType searchType) {
        this.searchType = searchType;
    }
}
