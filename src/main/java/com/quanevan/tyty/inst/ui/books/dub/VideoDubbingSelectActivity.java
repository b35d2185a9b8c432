/*
 * Builds the dubbing category tabs and their pages from up to two service calls. onCreate chooses
 * the chain from the institution flags. With hasDubbingCategory it fetches general categories,
 * which then chain into the institution categories when hasDubbing is set; with only hasDubbing it
 * fetches the institution categories alone. Each category becomes a tab plus a ShareSelectPage
 * stored in pageMap by id. The first tab is selected once the last call in the chain has added its
 * items.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.os.Bundle;
import android.view.View;

import app.shareselect.ShareSelectPage;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CategoryViewHolder;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoDubbingSelectActivity extends SubviewSplitActivity {

    /**
     * Pairs a tab's item view with the page it opens.
     */
    public static class PageEntry {
        public View view;
        public ShareSelectPage content;

        public PageEntry(View view, ShareSelectPage content) {
            this.view = view;
            this.content = content;
        }
    }

    private NoticeScrollView scrollView;
    private List<LSCategory> categories = new ArrayList<>();
    private HashMap<String, PageEntry> pageMap = new HashMap<>();
    /**
     * Recomputed on every addCategory call and passed to each new page.
     */
    private boolean singleCategory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        showLeftButtonList();

        scrollView = findView2(R.id.scrollview);

        // The list container is shown only for the preschool infant config without institution
        // dubbing; addCategory may change this again.
        boolean isCustom = AppBootstrap.subjectModelConfig.isPreschoolInfant() && !AppBootstrap.userSession.institution.hasDubbing;
        setListContainerVisible(isCustom);

        if (AppBootstrap.userSession.institution.hasDubbingCategory) {
            loadCategories();
        } else if (AppBootstrap.userSession.institution.hasDubbing) {
            loadInstCategories();
        }
    }


    private void loadCategories() {
        ServiceRegistry.shareService.getCategories(0, 0, true, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse response, Exception ex) {

                if (ErrorHandler.handleErrorInActivity(response, ex, SkinUtils.getString(R.string.message_tst_hqfl))) {


                    List<LSCategory> responseCategories = response.categories;
                    // An empty list adds no tabs and selects nothing; institution categories
                    // still load when hasDubbing is true.
                    if (responseCategories == null || responseCategories.size() == 0) {
                        if (AppBootstrap.userSession.institution.hasDubbing) {
                            loadInstCategories();
                        }
                    } else {
                        // categories holds only the general categories, so its size is the offset
                        // where institution tabs start.
                        categories.clear();
                        categories.addAll(response.categories);

                        for (int i = 0; i < categories.size(); i++) {
                            LSCategory lsCategory = response.categories.get(i);

                            addCategory(i, lsCategory);
                        }


                        //设置是否显示机构配音
                        if (AppBootstrap.userSession.institution.hasDubbing) {
                            loadInstCategories();
                        } else {
                            setCurrentIndex(0);

                        }

                    }
                }
            }

        });
    }

    private void loadInstCategories() {
        ServiceRegistry.shareService.getInstCategories(0, 0, true, "dubbing_inst", new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse response, Exception ex) {

                if (ErrorHandler.handleErrorInActivity(response, ex, SkinUtils.getString(R.string.message_tst_hqfl))) {


                    List<LSCategory> responseCategories = response.categories;
                    // With no institution categories, index 0 is selected only if general tabs
                    // were added, since an empty tab list has nothing to select.
                    if (responseCategories == null || responseCategories.size() == 0) {
                        if (categories.size() > 0) {
                            setCurrentIndex(0);
                        }
                    } else {

                        // Indices continue after the general ones without adding to categories.
                        // With 3 general and 2 institution categories, i runs 3 and 4 and reads
                        // response items 0 and 1.
                        for (int i = categories.size(); i < categories.size() + response.categories.size(); i++) {
                            LSCategory lsCategory = response.categories.get(i - categories.size());

                            addCategory(i, lsCategory);
                        }


                        setCurrentIndex(0);
                    }
                }
            }

        });
    }

    /**
     * 添加一个分类标签及其页面
     */
    private void addCategory(int i, LSCategory lsCategory) {
        // True only when institution dubbing is off, the preschool infant config is active and
        // exactly one general category exists. Institution-only loads leave categories empty, so
        // it is false there.
        singleCategory = !AppBootstrap.userSession.institution.hasDubbing && AppBootstrap.subjectModelConfig.isPreschoolInfant() && categories.size() == 1;
        setListContainerVisible(singleCategory);

        CategoryViewHolder categoryView = (CategoryViewHolder) scrollView.createDividerItem(getHostActivity());

        lsCategory.index = i;
        String categoryName = lsCategory.title;

        ShareSelectPage shareSelectPage = new ShareSelectPage(getHostActivity(), lsCategory.id, lsCategory.title, lsCategory, singleCategory);
        bindTextStyled(categoryView, categoryName, shareSelectPage);
        // A repeated category id replaces the earlier entry in pageMap, though both tabs were
        // still created.
        pageMap.put(lsCategory.id, new PageEntry(categoryView.itemView, shareSelectPage));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
