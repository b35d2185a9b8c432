/*
 * Holds the category list and the set of chosen shares behind a category picker screen.
 * loadCategories fills the categories and a parallel name array from the share service, retrying
 * after five seconds on failure, and then shows the first category in the CategoryView.
 * selectCategory later switches by index into that same list. Selection is a map keyed by shareId
 * that toggleShare flips before reloading the view and telling the ShareCallback, and release
 * detaches the view and listener.
 */
package com.quanevan.tyty.inst.ui.select.media;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.bookselect.CategoryView;
import app.callbacks2.ShareCallback;
import callback.BooleanFinishListener;
import resource.SkinUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCategoryController {

    public CategoryView view;
    public ShareCallback listener;
    /** The same listener, under the name the picker pages set. */
    public ShareCallback shareSelectListener;

    private int selectedIndex;
    private List<LSCategory> categories;
    private String[] categoryNames;
    /**
     * Keyed by shareId, so two SShare objects with the same id count as one selection, and a
     * toggle with either one removes it.
     */
    private Map<String, SShare> selectedShares = new HashMap<>();

    public SelectCategoryController(CategoryView view, ShareCallback listener) {
        this.view = view;
        this.listener = listener;
        this.shareSelectListener = listener;
    }

    /**
     * Flips membership first so that view.reload() redraws with the new state, then notifies the
     * listener with null as its second argument.
     */
    public void toggleShare(final SShare share) {
        boolean isSelected = isAnyShareSelected(share);
        if (isSelected) {
            deselectShare(share);
        } else {
            selectShare(share);
        }
        view.reload();
        listener.onShareToggled(share, null);
    }

    public boolean canReload() {
        return listener.isMultiSelect();
    }

    public boolean isAnyShareSelected(SShare share) {
        return selectedShares.containsKey(share.shareId);
    }

    public boolean isMultiSelected() {
        return false;
    }

    /** Whether the picker takes several shares: the listener decides. */
    public boolean isMultiSelect() {
        return listener.isMultiSelect();
    }

    public boolean isShareSelected(SShare share) {
        return isAnyShareSelected(share);
    }

    public String[] getCategoryNameArray() {
        return categoryNames;
    }

    /**
     * Needs a successful loadCategories first; position indexes the same list categoryNames was
     * built from, so name i and category i always match.
     */
    public void selectCategory(int position) {
        selectedIndex = position;
        view.onCategorySelected(categories.get(position));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Afterwards view is null, which the loadCategories callback checks before use; the finish
     * listener passed to loadCategories is still called.
     */
    public void release() {
        listener = null;
        view = null;
    }

    /**
     * Re-enters loadCategories with the same finish listener after 5000 ms on the main handler, so
     * each failure schedules another attempt until one succeeds.
     */
    private void postLoadCategories(final BooleanFinishListener listener) {
        AppBootstrap.appRuntime.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCategories(listener);
            }
        }, 5000);
    }

    /**
     * The parameter named listener shadows the ShareCallback field, so onFinish below goes to the
     * BooleanFinishListener passed in. A successful response with a null or empty list is stored,
     * but the names are not rebuilt, onFinish is not called and no retry is scheduled.
     */
    public void loadCategories(final BooleanFinishListener listener) {
        ServiceRegistry.shareService.getCategories(
                eCategoryType.exam_inst, 0, 49, new ServiceCallback<CategoriesResponse>() {
                    @Override
                    public void onResult(CategoriesResponse response, Exception ex) {
                        if (ErrorHandler.handleErrorInActivity(response, ex,
                                SkinUtils.getString(R.string.message_tst_hqfl))) {
                            categories = response.categories;

                            if (categories != null && categories.size() > 0) {
                                // Example: three categories titled A, B and C give categoryNames
                                // {A, B, C}, and category A is shown in the view.
                                categoryNames = new String[categories.size()];
                                for (int i = 0; i < categories.size(); i++) {
                                    LSCategory category = categories.get(i);
                                    categoryNames[i] = category.title;
                                }
                                if (view != null) {
                                    view.onCategorySelected(categories.get(0));
                                }
                                listener.onFinish(true);
                            }

                        } else {
                            // 延时5秒重新加载
                            postLoadCategories(listener);
                        }
                    }
                });
    }

    public void selectShare(SShare share) {
        selectedShares.put(share.shareId, share);
    }

    public void deselectShare(SShare share) {
        selectedShares.remove(share.shareId);
    }
}
