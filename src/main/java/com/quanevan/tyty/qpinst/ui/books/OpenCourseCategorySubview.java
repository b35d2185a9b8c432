/*
 * Shows course categories as a tab bar of CategoryGridPage pages and lets the user add, rename,
 * reorder and delete them through dialogs. Each change is sent to ServiceRegistry.shareService.
 * After a delete, rename or sort, the whole list is fetched again, and the tabs, the categories
 * list and any open EditCategoryDialogFragment are updated from it. Three structures are kept in
 * step: categories holds the last server list, tabsById maps a category id to its tab, and
 * holdersById maps the same id, parsed as an int, to its CategoryViewHolder. onRootViewReady must
 * run first, since it creates the tab bar and scroll view and starts the first load.
 */
package com.quanevan.tyty.qpinst.ui.books;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.TabItemHolder;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.books.dialog.EditCategoryDialogFragment;

import app.category.CategoryGridPage;
import app.category.EmptyCategoryView;
import app.data.NamedList;
import app.device.SizeUtils;
import dialog.MessageDialog;
import review.EventCodes;
import app.handler.Callback;
import app.handler.CallbackHandle;
import app.helper.ViewStyleHelper;
import category.dialog.CategoryManageListener;
import resource.SkinUtils;
import ui.split.SplitBaseView;
import ui.subview.LayoutSubview;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;
import tracking.ClickTracker;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OpenCourseCategorySubview extends SplitBaseView {

    public enum eShowType {eNormal, eDelete, eSort, eEdit}
    /**
     * Pairs a category's item view in the scroll view with the page shown for its tab. It is
     * stored in tabsById under the category id so that delete, rename and sort can find the view
     * again.
     */
    protected static class CategoryTab {
        View itemView;
        public LayoutSubview tabContent;

        public CategoryTab(View itemView, LayoutSubview tabContent){
            this.itemView = itemView;
            this.tabContent = tabContent;
        }
    }

    /**
     * Carries the click listeners for one category and hands them out through
     * CategoryManageListener, with the refresh listener mapped to reordering and the edit listener
     * to renaming. The category may be null, as for the holders given to the edit dialog and the
     * empty-state view. Delete then does nothing, while rename and reorder read fields of category
     * and need one set through onCategorySelected first.
     */
    public class CategoryViewHolder implements CategoryManageListener {
        public LSCategory category;

        public CategoryViewHolder(LSCategory category) {
            this.category = category;
            bindClickListeners();
        }

        public View.OnClickListener addClickListener;
        public View.OnClickListener deleteClickListener;
        public View.OnClickListener sortClickListener;
        public View.OnClickListener renameClickListener;
        /**
         * Builds new listener objects on each call. The lambdas read this holder's category field
         * when clicked, so they act on whatever category it holds at that moment. Called from the
         * constructor and again after a rename succeeds.
         */
        public void bindClickListeners(){
            addClickListener = view -> showAddDialog(view);
            deleteClickListener = view -> showDeleteDialog(view);
            sortClickListener = view -> showSerialDialog(view);
            renameClickListener = view -> showRenameDialog(view);
        }

        private void showAddDialog(View v){
            ClickTracker.onClick(v);
            InputDialog inputDialog = new InputDialog(getContext(), SkinUtils.getString(R.string.title_t_jia), "", SkinUtils.getString(R.string.description_qsrxzdflmc), text1 -> addCategory(text1));
            inputDialog.setTitleText(SkinUtils.getString(R.string.button_tjfl));
            inputDialog.setAllowEmoji(false);
            // Names are capped at 50 characters and kept to one line, the same limits the rename
            // dialog uses.
            inputDialog.setMaxLength(50);
            inputDialog.setSingleLine(true);
            inputDialog.show();
        }

        private void addCategory(final String text){
            // Null, empty or whitespace-only names are rejected with a toast. A valid name is
            // stored untrimmed as both title and desc.
            if (text != null && !text.trim().equals("")) {
                LSCategory category = new LSCategory();
                category.title = text;
                category.desc = text;
                // The new category goes to the end of the list: with 4 categories it gets index 4,
                // which is shown to the user as position 5.
                category.index = categories.size();
                ServiceRegistry.shareService.addCategory(category, (response, error) -> {

                    if (ErrorHandler.handleErrorWithMessage(getContext(), response, error, SkinUtils.getString(R.string.description_xznrfl))) {
                        // Removes the empty-state tab, if there is one, before the first real tab
                        // is added.
                        clearPlaceholder();
                        // The page is given this holder as its listener, and its grid uses
                        // columnCount columns.
                        CategoryGridPage categoryGridPage = new CategoryGridPage(getContext(), response.category, this, columnCount);
                        addCategoryTab(categoryGridPage, response.category);
                        // The tab is added before the category joins the list, and the open dialog
                        // is then given the updated list.
                        categories.add(response.category);
                        if (getEditDialog(OpenCourseCategorySubview.this) != null) {
                            getEditDialog(OpenCourseCategorySubview.this).setCategories(true, categories);
                        }
                        // When this is the only category, as after the empty state, its tab is
                        // looked up by id and selected explicitly.
                        if (categories.size() == 1){
                            int selectIndex = getSplitManager(OpenCourseCategorySubview.this).indexOfTitle(response.category.id);
                            getSplitManager(OpenCourseCategorySubview.this).selectAt(selectIndex);
                        }

                        ToastUtils.makeToast(getContext(),
                                String.format(SkinUtils.getString(R.string.message_tst_add_new_classify_success_enq_s),
                                        text),
                                Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // On failure the edit dialog is still told, with false and no list.
                        if (getEditDialog(OpenCourseCategorySubview.this) != null) {
                            getEditDialog(OpenCourseCategorySubview.this).setCategories(false, null);
                        }
                    }
                }, false);
            } else {
                ToastUtils.makeToast(getContext(), SkinUtils.getString(R.string.message_tst_category_name_can_not_be_empty), Toast.LENGTH_SHORT).show();
            }
        }

        private void showDeleteDialog(View v){
            ClickTracker.onClick(v);
            // A holder without a category, such as the one given to the empty-state view, opens no
            // dialog.
            if (category == null) return;
            // The message includes the category title. Only the button passed to addConfirmButton
            // has an action, and it starts the delete through confirmDelete.
            MessageDialog.create(getContext())
                    .setTitleVisibility(View.GONE)
                    .setMessage(String.format(SkinUtils.getString(R.string.message_dia_delete_classify_enq_s), category.title))
                    .addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), null)
                    .addConfirmButton(SkinUtils.getString(R.string.button_q_ding), this::confirmDelete)
                    .show();
        }

        /**
         * Runs only after confirmation. The tab is removed later, when the server reply reaches
         * onCategoryDeleted.
         */
        private void confirmDelete(View v){
            OpenCourseCategorySubview.deleteCategory(OpenCourseCategorySubview.this, category);
        }

        private void showSerialDialog(View v){
            ClickTracker.onClick(v);
            // The hint shows the current position 1-based, so index 2 appears as 3.
            InputDialog inputDialog = new InputDialog(getContext(), SkinUtils.getString(R.string.button_p_xu), "",
                    String.format(SkinUtils.getString(R.string.message_dia_show_now_serialNum_enq_s), (category.index + 1)), text1 -> changeSerialNumber(text1));
            inputDialog.setTitleText(SkinUtils.getString(R.string.button_flpx));
            inputDialog.setAllowEmoji(false);
            inputDialog.show();
        }

        private void changeSerialNumber(final String text){
            // Input must be digits only, with a parsed position above 0. So "0", "abc" or a blank
            // entry all end in the toast below.
            if (text != null && !text.trim().equals("") && ValidationUtils.isDigitsOnly(text.trim()) && ValidationUtils.parsePosition(text) > 0) {
                // updateCategory is the same object as category. The index set below therefore
                // changes the holder's own category before the request is sent, and the copies of
                // id, title, userId and desc leave those fields unchanged.
                LSCategory updateCategory = category;
                updateCategory.id = category.id;
                updateCategory.title = category.title;
                // Input is converted to a 0-based index. With 5 categories, an input of 3 gives
                // index 2, and 6 or 9 is clamped to index 4.
                if (ValidationUtils.parsePosition(text) <= categories.size()){
                    updateCategory.index = (ValidationUtils.parsePosition(text) - 1);
                }else {
                    updateCategory.index = (categories.size() -1);
                }
                updateCategory.userId = category.userId;
                updateCategory.desc = category.desc;
                // The sort request carries only the id and the new index. The list is fetched
                // again once the server accepts it.
                OpenCourseCategorySubview.sortCategoryFor(OpenCourseCategorySubview.this, updateCategory);
            }else {
                showLongToast(SkinUtils.getString(R.string.message_tst_input_right_serial_num));
            }
        }

        private void showRenameDialog(View v){
            ClickTracker.onClick(v);
            // The dialog opens with the current title filled in.
            InputDialog inputDialog = new InputDialog(getContext(), SkinUtils.getString(R.string.button_x_gai), category.title,
                    SkinUtils.getString(R.string.description_qsrxdmc),
                    text -> renameCategory(text));
            inputDialog.setTitleText(SkinUtils.getString(R.string.button_b_ji_bian));
            inputDialog.setAllowEmoji(false);
            inputDialog.setMaxLength(50);
            inputDialog.setSingleLine(true);
            inputDialog.show();
        }

        private void renameCategory(String text){
            if (text != null && !text.trim().equals("")) {
                // A fresh object carries the new name as title and desc, while id, index and
                // userId come from the current category.
                LSCategory updateCategory = new LSCategory();
                updateCategory.id = category.id;
                updateCategory.title = text;
                updateCategory.index = category.index;
                updateCategory.userId = category.userId;
                updateCategory.desc = text;

                // The holder's own title changes at once, before the server replies. It stays
                // changed if the update fails, because onCategoryUpdated does nothing on failure.
                category.title = text;
                OpenCourseCategorySubview.updateCategory(OpenCourseCategorySubview.this, updateCategory);
            }
        }


        /**
         * Replaces the category the listeners act on. onCategoryModified uses this to point a
         * holder at the renamed category.
         */
        @Override
        public void onCategorySelected(LSCategory category) {
            this.category = category;
        }

        @Override
        public View.OnClickListener getAddListener() {
            return addClickListener;
        }

        /**
         * The refresh listener opens the reorder dialog.
         */
        @Override
        public View.OnClickListener getRefreshListener() {
            return sortClickListener;
        }

        @Override
        public View.OnClickListener getEditListener() {
            return renameClickListener;
        }

        @Override
        public View.OnClickListener getDeleteListener() {
            return deleteClickListener;
        }
    }

    /**
     * Column count for every CategoryGridPage created here.
     */
    final int columnCount = 3;
    protected NoticeScrollView scrollView;
    /**
     * Mirror of the last category list. Each reload clears and refills it rather than merging, and
     * the edit dialog is created with this same list instance.
     */
    protected List<LSCategory> categories = new ArrayList<>();
    /**
     * Keyed by the category id string and holds every category that has a tab. Cleared by
     * showEmptyState and release2.
     */
    protected HashMap<String, CategoryTab> tabsById = new HashMap<>();
    /**
     * Keyed by Integer.parseInt of the category id, so ids must be numeric strings; otherwise the
     * parse throws NumberFormatException.
     */
    protected SparseArray<CategoryViewHolder> holdersById = new SparseArray<>();
    /**
     * Created in onRootViewReady. Every tab operation goes through it, so nothing may touch tabs
     * before that method runs.
     */
    private PageTabBar splitLayoutManager;
    /**
     * Receives category-list events from the event bus; set in onRootViewReady.
     */
    Callback categoryEventListener;
    /**
     * Handle returned when the book-list listener is registered.
     */
    private CallbackHandle secondaryEventListener;

    public OpenCourseCategorySubview(BaseActivity context) {
        super(context);
    }

    /**
     * Set by showEditDialog and read by every server callback, each of which skips the dialog
     * while it is null.
     */
    private EditCategoryDialogFragment editDialog;
    /**
     * Reuses a dialog the fragment manager already holds under the class name as tag; otherwise
     * creates one on the current categories list with a holder that has no category. It is shown
     * only if not already added, so repeated clicks do not add it twice.
     */
    private void showEditDialog(){
        editDialog = (EditCategoryDialogFragment) getContext().getSupportFragmentManager().findFragmentByTag(EditCategoryDialogFragment.class.getName());
        if (editDialog == null){
            editDialog = new EditCategoryDialogFragment(categories, new CategoryViewHolder(null));
        }
        if (!editDialog.isAdded()){
            editDialog.show(getContext().getSupportFragmentManager(), EditCategoryDialogFragment.class.getName());
        }
    }

    /**
     * 删除类别后重新获取最新的类别等的回调
     */
    private void handleCategoriesReloaded(CategoriesResponse response, Exception error){
        // Runs after a delete. On success the edit dialog is handed the new list before the empty
        // check, so it is updated even when the view switches to the empty state.
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, error, SkinUtils.getString(R.string.message_tst_hqfl))) {
            if (editDialog != null) {
                editDialog.replaceCategories(true, response.categories);
            }
            if ((response.categories == null) || (response.categories.size() == 0)) {
                showEmptyState();
                return;
            }

            clearPlaceholder();
            categories.clear();
            categories.addAll(response.categories);
            // Every returned id must already have a tab in tabsById, since the lookup result is
            // dereferenced directly. The index button shows the 1-based position (index 0 as 1),
            // and its click now opens the delete dialog for that category.
            for (LSCategory category : response.categories) {
                IndexView indexView = (IndexView) tabsById.get(category.id).itemView.findViewById(R.id.index_btn);
                CategoryViewHolder holder = new CategoryViewHolder(category);
                indexView.setOnClickListener(holder.deleteClickListener);
                indexView.setText(String.valueOf(category.index + 1));
                holdersById.put(Integer.parseInt(category.id), holder);
            }
            // The first category in the server's order is selected; indexOfTitle turns its id into
            // the tab position that selectAt needs.
            int selectIndex = splitLayoutManager.indexOfTitle(categories.get(0).id);
            splitLayoutManager.selectAt(selectIndex);
        } else {
            if (editDialog != null) {
                editDialog.replaceCategories(false, null);
            }
        }
    }
    
    //删除类别的回调
    private void onCategoryDeleted(final LSCategory category, ServiceResponse response, Exception error) {
        // Uses handleErrorAndShow rather than the message variant. On failure nothing is removed
        // and no reload follows.
        if (ErrorHandler.handleErrorAndShow(getContext(), response, error, SkinUtils.getString(R.string.message_dia_delete), true)) {
            CategoryTab tab = tabsById.get(category.id);
            // The deleted category's item view, tab, tab entry and holder are all removed before
            // the reload, so handleCategoriesReloaded finds only the remaining ids.
            scrollView.takeOutContentView(tab.itemView);
            splitLayoutManager.removeTab(category.id);
            tabsById.remove(category.id);
            holdersById.remove(Integer.parseInt(category.id));

            //再次获取最新的类别
            ServiceRegistry.shareService.getCategories(0, 0, false, (categoriesResponse, error1) -> handleCategoriesReloaded(categoriesResponse, error1));
        }
    }

    //更新类别后得到最新的列表后的回调，处理更新成功的提示
    private void onCategoryModified(CategoryTab tab, LSCategory category, LSCategory updateCategory, CategoriesResponse response, Exception error) {
        // Receives the tab and categories captured in onCategoryUpdated. On success the server
        // list is sorted by index ascending in place, so indexes 2, 0, 1 come back as 0, 1, 2, and
        // the sorted list then replaces categories.
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, error, SkinUtils.getString(R.string.message_tst_hqfl))) {
            Collections.sort(response.categories, (category1, category2) -> (Integer.compare(category1.index, category2.index)));
            categories.clear();
            categories.addAll(response.categories);
            if (editDialog != null) {
                editDialog.resetCategories(true, response.categories);
            }
            ((TextView)tab.itemView.findViewById(Integer.valueOf(category.id))).setText(updateCategory.title);
            // The holder registered in onCategoryUpdated is pointed at the server's copy and given
            // fresh listeners.
            CategoryViewHolder holder = holdersById.get(Integer.parseInt(updateCategory.id));
            holder.onCategorySelected(updateCategory);
            holder.bindClickListeners();
            showLongToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
        } else {
            if (editDialog != null) {
                editDialog.resetCategories(false, null);
            }
        }
    }

    //更新类别(重命名后)的回调，主要是更新新的列表
    private void onCategoryUpdated(final LSCategory category, CategoryResponse response, Exception error) {
        // Runs after a rename request. The tab is looked up under the id in the server's reply and
        // stored again under the id that was sent, then a new holder for the reply's category
        // replaces the old one. The list is fetched again, and onCategoryModified finishes the
        // change.
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, error, SkinUtils.getString(R.string.description_xgflmc))) {
            LSCategory updateCategory = response.category;
            CategoryTab tab = tabsById.get(updateCategory.id);
            tabsById.put(category.id, tab);
            holdersById.put(Integer.parseInt(category.id), new CategoryViewHolder(updateCategory));

            //获取更新类别后最新的类别列表
            ServiceRegistry.shareService.getCategories(0, 0, false, (categoriesResponse, error1) -> onCategoryModified(tab, category, updateCategory, categoriesResponse, error1));
        }
    }

    /**
     * Opens the category edit dialog from the category button.
     */
    private void OnCategoryButtonClicked(View button) {
        ClickTracker.onClick(button);
        showEditDialog();
    }

    /**
     * Handles category-list events. The payload may be a single LSCategory, which is wrapped into
     * a one-element list, or a list of them. The list is cleared first and refilled only after
     * refreshCategories, and a null or empty payload switches to the empty state.
     */
    private void OnCategoriesChanged(int eventCode, Object param){
        scrollView.resetScroll();
        categories.clear();
        List<LSCategory> tmpCategories;
        if (param instanceof LSCategory){
            tmpCategories = new ArrayList<>();
            tmpCategories.add((LSCategory)param);
        }else{
            tmpCategories = (List<LSCategory>) param;
        }
        if ((tmpCategories == null) || (tmpCategories.size() == 0)){
            showEmptyState();
            return;
        }
        clearPlaceholder();
        // Tabs whose ids are already known are reused and relabelled, and new ids get new pages.
        // Tabs for ids missing from the payload are not removed here.
        refreshCategories(tmpCategories);

        categories.addAll(tmpCategories);
    }

    /**
     * True while the books screen started by OnMoreCourseClicked is open. Book-list events are
     * ignored during that time, and the result handler reloads the affected page instead.
     */
    private boolean awaitingBookResult = false;

    /**
     * The list's name is used as the page key, which addCategoryTab sets to the category id. No
     * page, or a page that is not a CategoryGridPage, is skipped.
     */
    private void OnBookEvent(int eventCode, Object param){
        if ((param instanceof NamedList) && !awaitingBookResult) {
            NamedList book = (NamedList) param;
            UISubviewBase targetPage = splitLayoutManager.findPage(book.name);
            if ((targetPage instanceof CategoryGridPage)) {
                ((CategoryGridPage)targetPage).onContentChanged(book);
            }
        }
    }

    /**
     * On RESULT_OK, the page named by the category_id extra is reloaded, or the visible page when
     * no data came back, and the first tab is selected again. The flag is cleared for every result
     * code, so cancelling also re-enables book events.
     */
    private void onBooksActivityResult(int resultCode, Intent data){

        if (resultCode == Activity.RESULT_OK) {
            CategoryGridPage gridPage;
            if (data != null) {
                String categoryId = data.getStringExtra("category_id");
                gridPage = (CategoryGridPage)splitLayoutManager.findPage(categoryId);
            }else{
                gridPage = (CategoryGridPage)splitLayoutManager.getVisiblePage();
            }
            gridPage.reload();
            refreshSplitLayout();
        }
        awaitingBookResult = false;
    }

    private View moreCourseBtn;
    private void OnMoreCourseClicked(View button) {
        ClickTracker.onClick(button);
        BooksActivityPort.startForResult(getContext(), (resultCode, data) -> onBooksActivityResult(resultCode, data));
        // The flag is set after the screen is started. The result arrives later through the
        // callback, which clears it.
        awaitingBookResult = true;
    }

    /**
     * 类别排序成功后重新获取的最新类别的回调
     */
    private void onCategoriesSorted(CategoriesResponse response, Exception error) {
        // A failed request and a null list are treated alike: the dialog is told false and nothing
        // else changes.
        if (!ErrorHandler.handleErrorWithMessage(getContext(), response, error, SkinUtils.getString(R.string.message_tst_hqfl)) || response.categories == null) {
            if (editDialog != null) {
                editDialog.refreshCategories(false, null);
            }
            return;
        }
        // The scroll content is reset, then each category's item view is appended again in sorted
        // order, which rebuilds the visible order. For example, items with indexes 1, 0, 2 are
        // shown as 0, 1, 2.
        scrollView.resetScroll();
        Collections.sort(response.categories, (category1, category2) -> (Integer.compare(category1.index, category2.index)));
        categories.clear();
        categories.addAll(response.categories);
        if (editDialog != null) {
            editDialog.refreshCategories(true, response.categories);
        }
        // Each id is again expected to have a tab. Its index button is relabelled 1-based and now
        // opens the reorder dialog through a new holder.
        for (LSCategory category : response.categories) {
            CategoryTab tab = tabsById.get(category.id);
            scrollView.appendContentView(tab.itemView);
            IndexView indexView = (IndexView) tab.itemView.findViewById(R.id.index_btn);
            CategoryViewHolder holder = new CategoryViewHolder(category);
            indexView.setOnClickListener(holder.sortClickListener);
            indexView.setText(String.valueOf(category.index + 1));
            holdersById.put(Integer.parseInt(category.id), holder);
        }
        showLongToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
    }

    /**
     * 类别排序请求的回调
     */
    private void onSortResponse(ServiceResponse response, Exception error) {
        // Only a successful sort triggers a reload, and onCategoriesSorted handles the reply to
        // that reload.
        if (ErrorHandler.handleErrorWithMessage(getContext(), response, error, SkinUtils.getString(R.string.message_tst_category_sort))) {
            //获取最新的类别列表
            ServiceRegistry.shareService.getCategories(0, 0, false, (response1, error1) -> onCategoriesSorted(response1, error1));
        } else {
            if (editDialog != null) {
                editDialog.refreshCategories(false, null);
            }
        }
    }

    /**
     * Both placeholder fields are non-null only while the empty state is shown; clearPlaceholder
     * resets them.
     */
    private TabItemHolder placeholderHolder;
    private EmptyCategoryView placeholderAdapter;
    /**
     * Does nothing when no placeholder exists, so callers can run it before adding tabs. removeTab
     * is called with null here, where the other removals pass a category id.
     */
    private void clearPlaceholder(){
        if ((placeholderHolder != null) && (placeholderAdapter != null)){
            scrollView.takeOutContentView(placeholderHolder.itemView);
            splitLayoutManager.removeTab(null);

            placeholderHolder = null;
            placeholderAdapter = null;
        }
    }

    /**
     * Clears categories and tabsById, leaving holdersById as it is, and empties the scroll view
     * and tab bar. It then shows one placeholder tab with an EmptyCategoryView page. The
     * placeholder is created once and reused until clearPlaceholder drops it.
     */
    private void showEmptyState() {
        categories.clear();
        tabsById.clear();
        scrollView.resetScroll();
        splitLayoutManager.clearTabs();
        if (placeholderAdapter == null){
            placeholderAdapter = new EmptyCategoryView(getContext(), new CategoryViewHolder(null));
            placeholderHolder = (TabItemHolder) scrollView.createDividerItem(getContext());
        }

        if (scrollView == null){
            scrollView = (NoticeScrollView) getRootView().findViewById(R.id.scrollview);
        }
        // The placeholder button gets id 0 and is made fully transparent and disabled, so it is
        // neither seen nor tapped.
        placeholderHolder.tabButton.setId(0);
        placeholderHolder.tabButton.setAlpha(0);
        placeholderHolder.tabButton.setEnabled(false);
        splitLayoutManager.addTabWithFlag(placeholderHolder.tabButton, placeholderAdapter, false);

        refreshSplitLayout();
    }

    @Override
    public int getTopHeight() {
        // Returns 931 converted through SizeUtils.scaleWidth.
        return SizeUtils.scaleWidth(931);
    }

    private ColorFiltImageView categoryBtn;
    private void initCategoryButton(){
        // The list container is moved down by a scaled 90 through a top margin. The category
        // button then opens the edit dialog.
        FrameLayout.LayoutParams paras = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        paras.topMargin = SizeUtils.scaleWidth(90);
        ((ViewGroup)findView3(R.id.list_container)).setLayoutParams(paras);

        categoryBtn = getRootView().findViewById(R.id.category_btn);
        categoryBtn.setOnClickListener((View v) -> OnCategoryButtonClicked(v));
    }

    @Override
    public void onRootViewReady() {
        // Order matters here. The tab bar exists before any event can arrive, the layout is
        // inflated before the scroll view is looked up, and loadCategories runs last because its
        // callbacks use both.
        super.onRootViewReady();

        splitLayoutManager = new PageTabBar((ViewGroup)rootView.findViewById(R.id.split_base_client_layout));
        // The category listener is kept in a field and registered under code 126. The book-list
        // listener's handle is kept in secondaryEventListener.
        categoryEventListener = (evemntName, param) -> OnCategoriesChanged(evemntName, param);
        AppBootstrap.appRuntime.eventBus.register(
                126, categoryEventListener);
        secondaryEventListener = AppBootstrap.appRuntime.eventBus.register(EventCodes.bookListChanged, (evemntName, param) -> OnBookEvent(evemntName, param));

        inflateSubView(R.layout.view_left_books_port);

        scrollView = (NoticeScrollView) getRootView().findViewById(R.id.scrollview);

        setHeaderTitle(SkinUtils.getString(R.string.title_qygkke), SizeUtils.scaleWidth(40))
                .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The header bar's more-course button opens the books screen.
        moreCourseBtn = addHeaderView(R.layout.books_category_bar).findViewById(R.id.btn_more_course);
        moreCourseBtn.setOnClickListener(v -> OnMoreCourseClicked(v));

        initCategoryButton();

        loadCategories();
    }


    /**
     * For each category, a known id reuses its tab: the tab is relabelled, its item view is
     * appended to the scroll view again, and it gets a new holder. An unknown id gets a new
     * CategoryGridPage and tab. The first tab is then selected.
     */
    protected void refreshCategories(List<LSCategory> categories2){
        for (LSCategory category : categories2) {
            if (tabsById.containsKey(category.id)) {
                CategoryTab tab = tabsById.get(category.id);
                ((TextView)tab.itemView.findViewById(Integer.valueOf(category.id))).setText(category.title);
                scrollView.appendContentView(tab.itemView);
                holdersById.put(Integer.parseInt(category.id), new CategoryViewHolder(category));
            } else {
                CategoryGridPage categoryGridPage = new CategoryGridPage(getContext(), category, new CategoryViewHolder(category), columnCount);
                addCategoryTab(categoryGridPage, category);
            }
        }
        refreshSplitLayout();
    }

    @Override
    public void release2() {
        tabsById.clear();
        super.release2();
    }

    /**
     * Builds a tab for one category. The button's view id is set to the numeric id, which later
     * label updates rely on, and the tab is registered in the tab bar under the id string used by
     * findPage and indexOfTitle. The holder stored here is a new one, separate from the listener
     * the page was given.
     */
    protected void addCategoryTab(LayoutSubview categoryContent, LSCategory category) {

        // The scroll view is looked up here if it has not been found yet, so tabs can be added
        // before it is set elsewhere.
        if (scrollView == null){
            scrollView = (NoticeScrollView) getRootView().findViewById(R.id.scrollview);
        }
        TabItemHolder viewHolder = (TabItemHolder) scrollView.createDividerItem(getContext());
        CategoryViewHolder categoryViewHolder = new CategoryViewHolder(category);
        viewHolder.tabButton.setId(Integer.parseInt(category.id));
        viewHolder.tabButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext(), R.dimen.font_text_t5));
        viewHolder.tabButton.setText(category.title);
        splitLayoutManager.addTab(viewHolder.tabButton, SkinUtils.getColor(R.color.ls_new_color_theme), SkinUtils.getColor(R.color.ls_color_light), R.drawable.shape_secondary_tab_normal_bg, R.drawable.shape_secondary_tab_selected_bg,
                categoryContent, category.id, null);
        tabsById.put(category.id, new CategoryTab(viewHolder.itemView, categoryContent));
        holdersById.put(Integer.parseInt(category.id), categoryViewHolder);
    }

    protected void refreshSplitLayout() {
        // Always selects the first tab; in the empty state this is the placeholder.
        splitLayoutManager.selectAt(0);
    }

    /**
     * Shows a loading indicator, which is hidden as soon as any reply arrives. On success, an
     * empty or null list shows the empty state; otherwise tabs are built first and then categories
     * is replaced. A failed request leaves the current tabs and list untouched.
     */
    public void loadCategories() {
        showLoading();
        ServiceRegistry.shareService.getCategories(0, 0, false, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse response, Exception error) {
                hideLoading();
                if (ErrorHandler.handleErrorWithMessage(getContext(), response, error, SkinUtils.getString(R.string.message_tst_hqfl))) {
                    if (getContext() == null) return;    // 页面关闭了
                    if ((response.categories == null) || (response.categories.size() == 0)) {
                        showEmptyState();
                    } else {
                        //隐藏空数据的placeholder
                        clearPlaceholder();
                        refreshCategories(response.categories);
                        categories.clear();
                        categories.addAll(response.categories);
                    }
                }
            }

        });
    }

    private void requestSortCategory(LSCategory category) {
        // The new 0-based index is sent as a string, so a user entry of 3 is sent as "2".
        ServiceRegistry.shareService.sortCategory(category.id, String.valueOf(category.index),  (response, error) -> onSortResponse(response, error));
    }

    private void requestDelete(LSCategory category) {
        // The category is captured so the callback knows which tab to remove.
        ServiceRegistry.shareService.deleteCategory(category.id,  (response, error) -> onCategoryDeleted(category, response, error));
    }

    private void requestUpdate(LSCategory category) {
        // The sent category is passed on so its id can be paired with the server's reply.
        ServiceRegistry.shareService.updateCategory(category,  (response, error) -> onCategoryUpdated(category, response, error));
    }

    @Override
    public boolean isCloseHidden() {
        return true;
    }

    /**
     * Static helpers through which CategoryViewHolder reaches the dialog, the tab bar and the
     * request methods of a given instance.
     */
    private static EditCategoryDialogFragment getEditDialog(OpenCourseCategorySubview categorySubview) {
        return categorySubview.editDialog;
    }

    private static PageTabBar getSplitManager(OpenCourseCategorySubview categorySubview) {
        return categorySubview.splitLayoutManager;
    }

    private static void deleteCategory(OpenCourseCategorySubview categorySubview, LSCategory category){
        categorySubview.requestDelete(category);
    }

    private static void updateCategory(OpenCourseCategorySubview categorySubview, LSCategory category) {
        categorySubview.requestUpdate(category);
    }

    private static void sortCategoryFor(OpenCourseCategorySubview categorySubview, LSCategory category){
        categorySubview.requestSortCategory(category);
    }
}
