/*
 * Builds the category list for choosing dubbing shares and pages the shares of the selected
 * category to a SelectView. loadData chooses the starting request from two institution flags.
 * After the dubbing categories load, the institution's own dubbing categories are appended when
 * the institution has dubbing. The categories and titles lists grow together, so each option index
 * maps to the same entry in categories. The keyword set here filters the next loadShares call.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import app.view.SelectView;

import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.inst.R;

import callback.PairCallback;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.session.ServiceResult;

public class SelectDubbingPresenter extends BasePresenter<SelectView> {
    private List<LSCategory> categories = new ArrayList<>();
    private LSCategory selectedCategory;
    private String keyword = null;
    public List<SShare> shares = new ArrayList<>();


    private String[] categoryTitles;
    /**
     * Kept across callbacks, so the institution categories loaded second are appended after the
     * first batch instead of replacing it.
     */
    private List<String> titles = new ArrayList<>();

    private void onCategoriesLoaded(CategoriesResponse categoriesResponse, Exception e) {
        if (ErrorHandler.handleErrorInActivity(categoriesResponse, e, SkinUtils.getString(R.string.message_tst_hqfl))) {
            // An empty list shows nothing here and does not start the institution request.
            if (categoriesResponse.categories != null && categoriesResponse.categories.size() != 0) {
                this.categories = categoriesResponse.categories;

                selectCategory(0);
                getView().dismissDialog();

                for (LSCategory c : categories) {
                    titles.add(c.title);
                }
                categoryTitles = titles.toArray(new String[titles.size()]);

                // With dubbing enabled, the options are shown only after the second request
                // finishes, from onDubbingCategoriesLoaded.
                if (AppBootstrap.userSession.institution.hasDubbing) {
                    loadDubbingInstCategories();
                } else {
                    getView().showOptions(categoryTitles);
                }
            }
        }
    }

    /**
     * When the error handler accepts the response, its shares list is passed on as is; otherwise a
     * ServiceResult built from the exception is reported.
     */
    private static void notifyShares(PairCallback<List<SShare>, ServiceResult> loadFinish, SharesResponse sharesResponse, Exception e) {
        if (ErrorHandler.handleErrorInActivity(sharesResponse, e, SkinUtils.getString(R.string.video_debbing_select_title))) {
            loadFinish.onResult(sharesResponse.shares, null);
        } else {
            loadFinish.onResult(null, new ServiceResult(e));
        }
    }

    /**
     * With no selected category id, this reports (null, null) without calling the service.
     */
    public void loadShares(int start, int count, PairCallback<List<SShare>, ServiceResult> loadFinish) {
        if (selectedCategory != null && selectedCategory.id != null) {

            ServiceRegistry.shareService.getCategoryShares(selectedCategory.id, keyword, start, count, (sharesResponse, e) -> notifyShares(loadFinish, sharesResponse, e));
        } else {
            loadFinish.onResult(null, null);
        }
    }

    /**
     * Requires the position to be within the combined categories list.
     */
    public void selectCategory(int position) {
        selectedCategory = categories.get(position);
        getView().showError(selectedCategory.title);
    }

    private void loadDubbingCategories() {
        ServiceRegistry.shareService.getDubbingCategories(0, 0, true,
                (categoriesResponse, e) -> onCategoriesLoaded(categoriesResponse, e));
    }

    /**
     * Asks for categories of type dubbing_inst; the two zero arguments and the flag are sent
     * unchanged.
     */
    private void loadDubbingInstCategories() {
        ServiceRegistry.shareService.getCategoriesByType(0, 0, true, "dubbing_inst",
                (categoriesResponse, e) -> onDubbingCategoriesLoaded(categoriesResponse, e));
    }

    private void onDubbingCategoriesLoaded(CategoriesResponse categoriesResponse, Exception e) {
        if (ErrorHandler.handleErrorInActivity(categoriesResponse, e, SkinUtils.getString(R.string.message_tst_hqfl))) {
            // If the first batch already produced titles, those are still offered when this batch
            // is empty.
            if (categoriesResponse.categories == null || categoriesResponse.categories.size() == 0) {
                // nothing to append: show the titles loaded so far
                if (categoryTitles != null && categoryTitles.length > 0)
                    getView().showOptions(categoryTitles);
                return;
            }
            // Appended after any earlier categories, in the same order as the titles appended
            // below, which keeps each index aligned.
            this.categories.addAll(categoriesResponse.categories);

            // Resets the selection to the first entry of the combined list, which is the first
            // batch's first category when one was loaded.
            selectCategory(0);
            getView().dismissDialog();

            for (LSCategory c : categoriesResponse.categories) {
                titles.add(c.title);
            }
            categoryTitles = titles.toArray(new String[titles.size()]);
            getView().showOptions(categoryTitles);
        } else if (categoryTitles != null && categoryTitles.length > 0) {
            getView().showOptions(categoryTitles);
        }
    }

    public void loadData() {
        MyInstitution myInstitution = AppBootstrap.userSession.institution;
        // hasDubbingCategory takes precedence; the institution request then follows from
        // onCategoriesLoaded. With neither flag, no request is made and no options appear.
        if (myInstitution.hasDubbingCategory) {
            loadDubbingCategories();
        } else if (myInstitution.hasDubbing) {
            loadDubbingInstCategories();
        }
    }

    public boolean hasCategories() {
        return categories != null && !categories.isEmpty();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
