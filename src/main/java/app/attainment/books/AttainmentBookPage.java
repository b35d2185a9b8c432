/*
 * Drives a page with two horizontal lists: category tabs and the books of the selected tab. The
 * constructor finds the views, creates the adapters, starts an asynchronous category request and
 * wires the click handlers. When the categories arrive, the tab list is built, hiding the first
 * category while its bookCount is zero, and the paid book type keys are copied into a shared
 * static list. Content for the tab at tabIndex is then loaded. Callback 112 reports a new count
 * for the first category and shifts tabIndex so that the same tab stays selected as that category
 * appears or disappears.
 */
package app.attainment.books;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.attainment.IntoBookActivity;
import com.quanevan.tyty.inst.ui.attainment.MoreBookActivity;
import com.quanevan.tyty.inst.ui.attainment.PlayHistoryActivity;
import com.quanevan.tyty.inst.ui.attainment.adapter.BookMainContentAdapter;
import com.quanevan.tyty.inst.ui.attainment.adapter.BookTypeAdapter;
import com.quanevan.tyty.inst.ui.books.PaperShareHelper;

import app.content2.ContentItem;
import app.device.SizeUtils;
import callback.BooleanFinishListener;
import collect.LearnNavigator;
import app.skin.listener.ButtonStyler;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class AttainmentBookPage {
    /**
     * Copy of categories without its first entry, used while that entry has no books. The same
     * list instance is cleared and refilled on each refresh.
     */
    private final List<LSCategory> visibleCategories = new ArrayList<>();
    private final ButtonStyler stringBinder;
    private final BaseActivity activity;
    /**
     * Content items currently shown in the content list. It is null until the first content load
     * succeeds, and onPaperClick indexes into it by adapter position.
     */
    private List<ContentItem> papers;
    private RecyclerView rv_book_type;
    private RecyclerView rv_book_content;
    private BookTypeAdapter bookTypeAdapter;
    private BookMainContentAdapter bookContentAdapter;
    private Group group_literacy;
    /**
     * Null until the category request succeeds. Entry 0 is the category whose bookCount decides
     * whether it is shown as a tab.
     */
    private List<LSCategory> categories;
    /**
     * Index into the adapter's visible tab list, not into categories. It must shift by one
     * whenever the first category is hidden or shown.
     */
    private int tabIndex = 0;
    private ColorFilterTextView content_more;
    private ColorFiltImageView img_history_literacy;
    private ColorFiltImageView img_search_literacy;
    private final PaperShareHelper shareHelper;

    public AttainmentBookPage(BaseActivity activity, ButtonStyler stringBinder) {
        this.activity = activity;
        this.shareHelper = new PaperShareHelper(activity);
        this.stringBinder = stringBinder;
        // The order matters. Views must exist before adapters attach to them, and the adapters
        // must exist before the category response uses bookTypeAdapter and before bindEvents sets
        // listeners on them.
        findViews();
        initAdapter();
        loadCategories();
        bindEvents();
    }

    private void findViews() {
        rv_book_type = findView(R.id.rv_book_type);
        rv_book_content = findView(R.id.rv_book_content);
        group_literacy = findView(R.id.group_literacy);
        content_more = findView(R.id.content_more);
        img_history_literacy = findView(R.id.img_history_literacy);
        img_search_literacy = findView(R.id.img_search_literacy);
        stringBinder.setText(content_more, R.string.button_course_more);
    }

    private void loadCategories() {
        // This loading indicator is dismissed in onCategoriesLoaded, whatever the outcome.
        activity.showLoadingOnUi();
        ServiceRegistry.shareService.getCategories(eSubjectType.attainment, (categoriesResponse, exception) -> {
            onCategoriesLoaded(categoriesResponse, exception);
        });
    }

    private void onCategoriesLoaded(CategoriesResponse categoriesResponse, Exception e) {
        activity.dismissLoading();
        // The page is filled only when handleError returns true. Otherwise categories stays null,
        // which also makes callback 112 ignore counts.
        if (ErrorHandler.handleError(activity, categoriesResponse, e)) {
            this.categories = categoriesResponse.categories;
            // The first category's book count decides whether it appears as a tab, so the response
            // must hold at least one category.
            refreshBookTypeList(categories.get(0).bookCount);
            // 同步下我的成就书目
            syncAttainmentBookTypes();
            // The tab is read from the adapter's visible data so that tabIndex 0 means the first
            // visible tab. The finish flag is ignored.
            LSCategory lsCategory = bookTypeAdapter.getData().get(tabIndex);
            loadBookContent(lsCategory.id, lsCategory.hasCategoryRelation, isContentAnimEnd -> ignoreSelectionLoaded(isContentAnimEnd));
        }
    }

    private void initAdapter() {
        // categories and papers are still null here. Real data reaches both adapters through
        // setNewData after the requests finish.
        bookTypeAdapter = new BookTypeAdapter(categories);
        rv_book_type.setAdapter(bookTypeAdapter);

        CommonItemDivider commonItemDivider = new CommonItemDivider(SizeUtils.scaleWidth(40), SizeUtils.scaleWidth(0));
        rv_book_type.addItemDecoration(commonItemDivider);
        rv_book_type.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        bookContentAdapter = new BookMainContentAdapter(papers);
        CommonItemDivider itemDivider = new CommonItemDivider(SizeUtils.scaleWidth(30), SizeUtils.scaleWidth(0));
        rv_book_content.addItemDecoration(itemDivider);
        rv_book_content.setAdapter(bookContentAdapter);
        rv_book_content.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
    }

    private void bindEvents() {
        // Callback 112 carries the first category's new book count. Payloads that are not Integers
        // are dropped in onBookCountChanged.
        activity.registerCallback(112, (type, data) -> {
            onBookCountChanged(type, data);
        });

        // 更多
        content_more.setOnClickListener(v -> {
            onMoreClick(v);
        });
        // 历史
        img_history_literacy.setOnClickListener(v -> {
            onHistoryClick(v);
        });
        // 搜索
        img_search_literacy.setOnClickListener(v -> {
            onAddCategoryClick(v);
        });
        // 选项卡点击
        bookTypeAdapter.setOnItemClickListener((adapter1, view, position) -> onBookTypeClick(adapter1, view, position));
        // 内容卡点击
        bookContentAdapter.setOnItemClickListener((adapter, view, position) -> onPaperClick(adapter, view, position));
    }

    private void onAddCategoryClick(View v) {
        ClickTracker.onClick(v);
        // 弹出搜索输入框

        new InputDialog(activity, SkinUtils.getString(R.string.button_s_suo),
                "",
                SkinUtils.getString(R.string.description_please_input_content_name),
                name -> onAddCategoryConfirmed(name)).show();
    }

    private void onAddCategoryConfirmed(String searchContent) {
        // Null or empty input does nothing. Otherwise the search runs across every category id,
        // including a hidden first category.
        if (TextUtils.isEmpty(searchContent)) {
            return;
        }
        String categoryIds = joinCategoryIds();
        MoreBookActivity.launchSearch(activity, categoryIds, searchContent, "");
    }

    private void syncAttainmentBookTypes() {
        // A shared static list is created on first use and cleared afterwards, so it always
        // mirrors the latest categories. Categories with a null paidBookTypeKey are skipped.
        if (PaidBookTypeConstant.attainmentBookType == null) {
            PaidBookTypeConstant.attainmentBookType = new ArrayList<>();
        } else {
            PaidBookTypeConstant.attainmentBookType.clear();
        }
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).paidBookTypeKey != null) {
                PaidBookTypeConstant.attainmentBookType.add(categories.get(i).paidBookTypeKey);
            }
        }
    }

    private void refreshBookTypeList(int bookCount) {
        // A count of zero hides the first category. For example, categories [A(0 books), B, C]
        // show tabs [B, C], while any nonzero count shows [A, B, C].
        if (bookCount == 0) {
            visibleCategories.clear();
            visibleCategories.addAll(categories);
            visibleCategories.remove(0);
            bookTypeAdapter.setNewData(visibleCategories);
        } else {
            bookTypeAdapter.setNewData(categories);
        }
    }

    private void onHistoryClick(View v) {
        ClickTracker.onClick(v);
        PlayHistoryActivity.launch(activity);
    }

    private void onBookCountChanged(int type, Object param) {
        // Counts that arrive before the categories have loaded are ignored.
        if (param instanceof Integer && categories != null) {
            int bookCount = (int) param;
            // The first category was hidden and now has books, so it is inserted at visible index
            // 0. tabIndex is incremented to keep the same tab: with tabs [B, C] and C selected at
            // 1, the new tabs [A, B, C] select C at 2.
            if (categories.get(0).bookCount == 0 && bookCount != 0) {
                // 加加
                bookTypeAdapter.updateSelectedIndex(++tabIndex);
                refreshBookTypeList(bookCount);
            } else if (categories.get(0).bookCount > 0 && bookCount == 0) {
                // 减减
                if (tabIndex == 0) {
                    bookTypeAdapter.updateSelectedIndex(tabIndex);
                    refreshBookTypeList(bookCount);
                    loadBookContent(bookTypeAdapter.getData().get(tabIndex).id, bookTypeAdapter.getData().get(tabIndex).hasCategoryRelation, isContentAnimEnd -> ignoreContentLoaded(isContentAnimEnd));
                } else {
                    bookTypeAdapter.updateSelectedIndex(--tabIndex);
                    refreshBookTypeList(bookCount);
                }
            } else if (categories.get(0).bookCount > 0 && bookCount > 0) {
                // The first category stays visible. Its content is reloaded only if it is the
                // selected tab, since its book list may have changed.
                if (tabIndex == 0) {
                    loadBookContent(bookTypeAdapter.getData().get(tabIndex).id, bookTypeAdapter.getData().get(tabIndex).hasCategoryRelation, isContentAnimEnd -> ignoreCategoryLoaded(isContentAnimEnd));
                }
            }
            // The stored count becomes the baseline that the next callback compares against.
            categories.get(0).bookCount = bookCount;
        }
    }

    /**
     * A no-op finish listener, passed where nothing needs to happen after a content load.
     */
    private static void ignoreContentLoaded(boolean isContentAnimEnd) {
    }

    private static void ignoreCategoryLoaded(boolean isContentAnimEnd) {
    }

    private static void ignoreSelectionLoaded(boolean isContentAnimEnd) {
    }

    private void onMoreClick(View v) {
        ClickTracker.onClick(v);
        // Guards against a tabIndex past the end of the visible tabs, for example when the tab
        // list is empty.
        if (tabIndex >= bookTypeAdapter.getData().size()) {
            return;
        }
        MoreBookActivity.launchMore(activity, SkinUtils.getString(R.string.button_course_more), bookTypeAdapter.getData().get(tabIndex).id, bookTypeAdapter.getData().get(tabIndex).hasCategoryRelation);
    }

    private String joinCategoryIds() {
        // Joins every category id with commas and no trailing comma: ids a, b and c give "a,b,c".
        // It returns an empty string when categories is null or empty.
        StringBuilder categoryIds = new StringBuilder();
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                if (i == categories.size() - 1) {
                    categoryIds.append(categories.get(i).id);
                } else {
                    categoryIds.append(categories.get(i).id).append(",");
                }
            }
        }
        return categoryIds.toString();
    }

    private void onPaperClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes papers, the same list that was last handed to the content adapter.
        ContentItem item = papers.get(position);
        // Category items open by their paid book type key and title. Papers of an attainment paid
        // type open the book activity, and every other paper is converted to an SShare and opened
        // through the share helper.
        if (item.isCategory) {
            LearnNavigator.openByName(getActivity(), item.category.paidBookTypeKey, item.category.title);
        } else {
            if (item.paper.paidBookType != null && PaidBookTypeConstant.isAttainmentType(item.paper.paidBookType)) {
                IntoBookActivity.launch(activity, item.paper.mediaId, item.paper.title, item.paper.validDate);
            } else {
                SShare doc = new SShare();
                doc.fromPaper(item.paper);
                shareHelper.openShareDefault(doc);
            }
        }
    }

    private void loadBookContent(String categoryId, boolean hasCategoryRelation, BooleanFinishListener booleanFinishListener) {
        // Either response handler dismisses this loading indicator.
        activity.showLoadingOnUi();
        // hasCategoryRelation decides whether the tab holds sub-categories or papers. Both
        // requests pass 0 and 10 as paging arguments.
        if (hasCategoryRelation) {
            // 查询书目下的书本
            ServiceRegistry.shareService.getCategoryBooks(categoryId, 0, 10, (categoriesResponse, e) -> {
                onCategoryBooksLoaded(booleanFinishListener, categoriesResponse, e);
            });
        } else {
            //查询书的分页
            ServiceRegistry.schoolService.getPapers(categoryId, 0, 10, "", (papersResponse, e) -> {
                onPaperBooksLoaded(booleanFinishListener, papersResponse, e);
            });
        }
    }

    private void onCategoryBooksLoaded(BooleanFinishListener booleanFinishListener, CategoriesResponse categoriesResponse, Exception e) {
        activity.dismissLoading();
        // On failure the listener is never called, so the content and the selected tab stay as
        // they were.
        if (ErrorHandler.handleResponse(activity, categoriesResponse, e, "", false, true)) {
            papers = ContentItem.fromCategories(categoriesResponse.categories);
            bookContentAdapter.setNewData(papers);
            booleanFinishListener.onFinish(true);
        }
    }

    private void onPaperBooksLoaded(BooleanFinishListener booleanFinishListener, PapersResponse response, Exception e) {
        activity.dismissLoading();
        if (ErrorHandler.handleResponse(activity, response, e, "", false, true)) {
            papers = ContentItem.fromPapers(response.papers);
            bookContentAdapter.setNewData(papers);
            booleanFinishListener.onFinish(true);
        }
    }

    /**
     * Only the three header buttons are toggled. The tab and content lists stay clickable.
     */
    public void setTabsClickable(boolean clickable) {
        content_more.setClickable(clickable);
        img_history_literacy.setClickable(clickable);
        img_search_literacy.setClickable(clickable);
    }

    public void setLiteracyVisible(boolean visible) {
        group_literacy.setVisibility(visible ? View.VISIBLE : View.GONE);
        group_literacy.requestLayout();
    }

    private void onBookTypeClick(BaseQuickAdapter adapter, View view, int index) {
        // selectBookType runs only after the clicked tab's content has loaded successfully. A
        // failed load leaves the previous tab selected and tabIndex unchanged.
        loadBookContent(bookTypeAdapter.getData().get(index).id, bookTypeAdapter.getData().get(index).hasCategoryRelation, isContentAnimEnd -> selectBookType(index, isContentAnimEnd));
    }


    private void selectBookType(int index, boolean isContentAnimEnd) {
        bookTypeAdapter.updateSelectedIndex(index);
        tabIndex = index;
    }

    /**
     * The return type is inferred from the caller's assignment, so asking for the wrong view type
     * fails with ClassCastException there.
     */
    public <TYPE extends View> TYPE findView(@IdRes int resId) {
        return activity.findViewById(resId);
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
