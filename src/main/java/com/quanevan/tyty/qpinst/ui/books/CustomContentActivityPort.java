/*
 * Shows one of two screens depending on how it was launched: a web page for link-type items, or a
 * left column of category tabs, each paired with a content fragment. The two static launch methods
 * fill intent extras that onCreate reads to pick initCustomWebView or initBooksView. Category rows
 * are tracked in three shared structures: tabViews, tabsByCategoryId (id to row view and fragment)
 * and actionsById (numeric id to click handler), alongside the categories list that mirrors the
 * server. Add, rename, sort and delete requests go to the share service, and the rename, sort and
 * delete paths then re-fetch the list to rebuild row labels and handlers.
 */
package com.quanevan.tyty.qpinst.ui.books;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import sharing.BookListener;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eApplyType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.HorizontalScrollButtonsView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.customView.CategoryViewHolder;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.commonqp.ui.base.FragmentSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.NoDataCategoryFragment;
import com.quanevan.tyty.qpinst.ui.books.dialog.EditCategoryDialogFragment;

import dialog.MessageDialog;

import app.permission.Permissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

import app.util.ToastUtils;

import app.widget.X5WebHelper;

import app.util.EventLogger;

import app.version.VersionSwitch;

import tracking.ClickTracker;

import category.dialog.CategoryManageListener;

/**
 * 自定义内容页：链接类型显示网页，其余显示分类列表
 */
public class CustomContentActivityPort extends FragmentSplitActivityPort implements BookListener {

    /**
     * Sent as the owning item in every category request, and taken from the "ITEM_ID" extra.
     */
    private String itemId;
    /**
     * Null when launched through launchWithActionType, which puts no "CUSTOM_TYPE" extra.
     */
    private eApplyType applyType; // 用于判断链接还是分类内容
    private eMainItemActionType actionType;
    private String linkUrl; // 链接地址
    private String moduleName; // 模块名称
    private TextView bottomLabel; // 底部没有管理按钮时的标签
    /**
     * Passed to the add-category request together with itemId.
     */
    private boolean hasReadModule;
    protected ScrollDialogHost scrollView; // 左侧列表
    private NoDataCategoryFragment noDataFragment; // 无数据时的fragment
    private CategoryViewHolder noDataHolder; // 无数据时的Holder
    /**
     * Replaced wholesale from server responses; its size bounds sort positions and sets the index
     * given to a new category.
     */
    protected List<LSCategory> categories = new ArrayList<>(); // 分类列表
    /**
     * Only appended to, once per row built in addCategoryTab.
     */
    protected List<View> tabViews = new ArrayList<>();
    /**
     * Keyed by Integer.parseInt(category.id), so category ids must be numeric strings; a
     * non-numeric id throws NumberFormatException here and in every other lookup.
     */
    protected SparseArray<CategoryActionHandler> actionsById = new SparseArray<>();
    /**
     * Lets addCategoryTabs reuse an existing fragment for the same id and lets delete, sort and
     * rename find a row; it is cleared in onDestroy and showNoDataView.
     */
    protected HashMap<String, CategoryTab> tabsByCategoryId = new HashMap<>();
    private X5WebHelper customWebViewHelper; // 自定义页面的webview
    private OpenCourseCategoryFragment currentCategoryFragment; // 当前选中的分类fragment
    private TextView managerButton;
    private EditCategoryDialogFragment editCategoryDialog;
    /**
     * Read only when a row is built, to decide which edit control that row shows;
     * refreshCategoryTabs forces eNormal for the duration of tab selection.
     */
    protected eShowType showType = eShowType.eNormal;
    private ColorFiltButton confirmButton;

    /**
     * 按 applyType 打开页面
     */
    public static void launchWithApplyType(BaseActivity activity, String itemName, eApplyType parseinfoType, String category_id, String linkUrl, boolean isReadmodule) {
        // The extra keys must match the ones read in onCreate; a link URL is only passed on this
        // path.
        Intent intent = new Intent(activity, CustomContentActivityPort.class);
        intent.putExtra("CUSTOM_TYPE", parseinfoType);
        intent.putExtra("MODULE_NAME", itemName);
        intent.putExtra("ITEM_ID", category_id);
        intent.putExtra("HASREADMODULE", isReadmodule);
        intent.putExtra("ITEM_LINK_URL", linkUrl);
        activity.startActivity(intent);
    }

    /**
     * 按 actionType 打开页面
     */
    public static void launchWithActionType(BaseActivity activity, String itemName, eMainItemActionType actionType, String category_id, boolean canWatchModule) {
        // Putting no "CUSTOM_TYPE" extra leaves applyType null, so onCreate takes the actionType
        // branch and calls initBooksView(false).
        Intent intent = new Intent(activity, CustomContentActivityPort.class);
        intent.putExtra("MODULE_ACTION_TYPE", actionType);
        intent.putExtra("MODULE_NAME", itemName);
        intent.putExtra("ITEM_ID", category_id);
        intent.putExtra("HASREADMODULE", canWatchModule);
        activity.startActivity(intent);
    }

    /**
     * 为分类添加左侧tab及对应的fragment
     *
     * @param tabFragment
     * @param category
     */
    protected void addCategoryTab(TabFragment tabFragment, LSCategory category) {
        // Looked up if still unset, since showNoDataView can also create rows and reads the same
        // field.
        if (scrollView == null) {
            scrollView = (ScrollDialogHost) findViewById(R.id.scrollview);
        }

        // A fresh row is created, and a handler bound to this category supplies the row's sort,
        // delete and edit listeners.
        CategoryViewHolder holder = (CategoryViewHolder) scrollView.createDividerItem(this);
        CategoryActionHandler actions = new CategoryActionHandler(category);
        holder.indexView.setOnClickListener(actions.sortClickListener);
        // Visibility follows showType at build time: the sort index and edit button become
        // INVISIBLE (keeping their space) outside their modes, the delete button GONE.
        holder.indexView.setVisibility(showType == eShowType.eSort ? View.VISIBLE : View.INVISIBLE);

        holder.deleteButton.setOnClickListener(actions.deleteClickListener);
        holder.deleteButton.setVisibility(showType == eShowType.eDelete ? View.VISIBLE : View.GONE);

        holder.editTitleButton.setOnClickListener(actions.editClickListener);
        holder.editTitleButton.setVisibility(showType == eShowType.eEdit ? View.VISIBLE : View.INVISIBLE);

        // The index is zero-based and shown one-based, e.g. index 0 is displayed as "1".
        holder.indexView.setText(String.valueOf(category.index + 1));

        // The tab button's view id is the numeric category id ("12" becomes 12); onCategoryRenamed
        // finds the button again by this id.
        holder.tabButton.setId(Integer.parseInt(category.id));
        showLabeledButton(holder, category.title, tabFragment);
        tabViews.add(holder.itemView);
        tabsByCategoryId.put(category.id, new CategoryTab(holder.itemView, tabFragment));
        actionsById.put(Integer.parseInt(category.id), actions);
    }

    /**
     * 初始化左侧分类列表、标题和内容
     *
     * @param showFeature true表示显示管理按钮，false表示显示文字标签
     */
    private void initBooksView(boolean showFeature) {
        // left: books
        setLeftLayout(R.layout.view_left_books_port);
        // Lookup happens after setLeftLayout because that call supplies the layout holding
        // R.id.scrollview.
        scrollView = (ScrollDialogHost) findViewById(R.id.scrollview);
        ((HorizontalScrollButtonsView) scrollView).setCheckOne(!showFeature);

        // bottom: manager
        if (showFeature) {
            // The teaching path gets a header with a confirm button and a manager button; the
            // manager button shows only when Permissions.canAccessNewFeature() is true.
            View header = addTitleView(R.layout.books_container_category_manage_port);
            confirmButton = header.findViewById(R.id.header_book_confirm_btn);
            managerButton = header.findViewById(R.id.books_manager_btn);
            managerButton.setVisibility(Permissions.canAccessNewFeature() ? View.VISIBLE : View.GONE);
            managerButton.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                // Nothing happens if no tab has been selected yet, because currentCategoryFragment
                // is set only on selection.
                if (currentCategoryFragment != null) {
                    currentCategoryFragment.toggleEditMode(managerButton);
                }
            });
        } else {
            // Without management features, a text label at size 12 takes the place of the manager
            // button and is handed to each selected fragment.
            bottomLabel = addDefaultTitleTextView(SkinUtils.getString(R.string.button_s_cang), 12);
        }

        setupListLayout();

        windowHelper = EventLogger.forContext(this);
        windowHelper.report();

        // Each tab selection rebinds the manager button or bottom label to the newly shown
        // fragment.
        splitHelper.setOnSelectListener((tabButton, tabPage) -> {
            onCategoryFragmentSelected(tabButton, tabPage);
        });

        if (!TextUtils.isEmpty(moduleName)) {
            setPlainTitle(moduleName);
        }

        // With an actionType there is no server list: one synthetic category (id "1", index 0) is
        // built with a paid book type derived from actionType, so its row id and actionsById key
        // are 1.
        if (actionType != null) {
            OpenCourseCategoryFragment tabFragment = new OpenCourseCategoryFragment(new CategoryActionHandler(null));
            Bundle arguments = new Bundle();
            LSCategory category = new LSCategory();
            category.index = 0;
            category.id = "1";
            arguments.putSerializable("category", category);
            String paidBookType = PaidBookTypeConstant.getPaidBookType(actionType);
            arguments.putString("paid_book_type", paidBookType);
            tabFragment.setBookListener(this);
            tabFragment.setArguments(arguments);
            tabFragment.setFromType(BookBaseQPFragment.eFromType.bookActivity);
            addCategoryTab(tabFragment, category);
            refreshCategoryTabs(null);
        } else {
            // Otherwise the category list is fetched asynchronously and tabs are built in
            // onInitialCategoriesLoaded.
            loadCategories();
        }
    }

    private void setupListLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Margins go through dimenScaler; the bottom margin and padding are 24 and 20 before
        // scaling in landscape and 0 in a portrait app.
        layoutParams.topMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(120);
        layoutParams.bottomMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(AppBootstrap.isPortraitApp() ? 0 : 24);
        ViewGroup listContainer = (ViewGroup) findView2(com.quanevan.tyty.common.R.id.list_container);
        listContainer.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(0), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(AppBootstrap.isPortraitApp() ? 0 : 20));
        listContainer.setLayoutParams(layoutParams);
        ColorFiltImageView btnAddCategory = (ColorFiltImageView) findViewById(R.id.category_btn);
        if (!Permissions.canUseNewFeatureX() || actionType != null) { // 无权限或按类型进入时隐藏分类管理按钮
            btnAddCategory.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden; a GONE view receives no taps.
        btnAddCategory.setOnClickListener(v -> onCategoryButtonClicked(v));
    }

    /**
     * 显示自定义网页
     */
    private void initCustomWebView() {
        // The web page follows the sensor orientation, and the layout variant is chosen by the
        // VersionSwitch flag.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(VersionSwitch.pickIntByFlag(R.layout.layout_custom_webview, R.layout.layout_custom_webview_port));
        customWebViewHelper = new X5WebHelper(activity, R.id.custom_webview_container, R.id.custom_webview);
        ClickTracker.loadUrl(customWebViewHelper, linkUrl);
        // Any load error, whatever its code or description, ends in the exit confirmation dialog.
        customWebViewHelper.setErrorListener((errorCode, description) -> {
            onWebViewCallback(errorCode, description);
        });
        // The back button uses the same history-first logic as the system back key.
        ColorFiltImageView mBackButton = (ColorFiltImageView) findView2(R.id.back_btn);
        mBackButton.setOnClickListener(v -> onBackClicked(v));
        TextView mTextView = (TextView) findView2(R.id.custom_tv);
        if (!TextUtils.isEmpty(moduleName)) {
            mTextView.setText(moduleName);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the link type goes through web history; newLink and category screens use the
        // default behaviour.
        if (applyType == eApplyType.link) {
            goBackOrFinish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All extras are read before branching; applyType takes priority over actionType.
        applyType = (eApplyType) getIntent().getSerializableExtra("CUSTOM_TYPE");
        actionType = (eMainItemActionType) getIntent().getSerializableExtra("MODULE_ACTION_TYPE");
        moduleName = getIntent().getStringExtra("MODULE_NAME");
        itemId = getIntent().getStringExtra("ITEM_ID");
        hasReadModule = getIntent().getBooleanExtra("HASREADMODULE", false);
        linkUrl = getIntent().getStringExtra("ITEM_LINK_URL");
        // An applyType other than link, newLink or teaching sets up neither view, and so does
        // launching with neither extra.
        if (applyType != null) {
            switch (applyType) {
                case link:
                case newLink:
                    initCustomWebView();
                    break;
                case teaching:
                    initBooksView(true);
                    break;
            }
        } else if (actionType != null) {
            initBooksView(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The map is emptied before the superclass teardown runs.
        tabsByCategoryId.clear();
        super.onDestroy();
    }

    /**
     * 为分类列表添加tab，已有的fragment直接复用
     *
     * @param sourceCategories
     */
    protected void addCategoryTabs(List<LSCategory> sourceCategories) {
        // A fragment already registered under the same id is reused, but it still gets a fresh
        // row, and its map entry is replaced by the new one.
        for (LSCategory category : sourceCategories) {
            OpenCourseCategoryFragment tabFragment;
            if (tabsByCategoryId.containsKey(category.id)) {
                tabFragment = (OpenCourseCategoryFragment) tabsByCategoryId.get(category.id).tabFragment;
            } else {
                // New fragments get a handler with no category; the category reaches the fragment
                // through the "category" argument.
                tabFragment = new OpenCourseCategoryFragment(new CategoryActionHandler(null));
                Bundle arguments = new Bundle();
                arguments.putSerializable("category", category);
                tabFragment.setBookListener(this);
                tabFragment.setArguments(arguments);
            }
            tabFragment.setFromType(BookBaseQPFragment.eFromType.bookActivity);
            addCategoryTab(tabFragment, category);
        }
        // After all rows exist, the first tab is selected.
        refreshCategoryTabs(sourceCategories);
    }

    /**
     * 以普通模式选中第一个tab，之后恢复原来的显示模式
     *
     * @param sourceCategories
     */
    protected void refreshCategoryTabs(List<LSCategory> sourceCategories) {
        // The first tab is selected while showType is eNormal, and the previous mode is restored
        // afterwards.
        eShowType pre = showType;
        showType = eShowType.eNormal;
        splitHelper.selectAt(0);
        showType = pre;
    }

    /**
     * Per-category click logic passed to rows, fragments and the edit dialog; it holds one
     * category, possibly null, which its listener methods read when they run.
     */
    private class CategoryActionHandler implements CategoryManageListener {
        /**
         * Stays null for handlers built with null until onCategorySelected or bindCategory sets
         * it.
         */
        LSCategory category = null;

        public CategoryActionHandler(LSCategory category) {
            bindCategory(category);
        }

        /**
         * These four listeners are created in bindCategory; the add listener is exposed through
         * getAddListener.
         */
        public View.OnClickListener addClickListener;
        View.OnClickListener deleteClickListener;
        View.OnClickListener sortClickListener;
        View.OnClickListener editClickListener;

        private void onAddClicked(View view) {
            ClickTracker.onClick(view);

            // Input is capped at 50 characters, single line, no emoji, and the entered text goes
            // to addCategory.
            InputDialog dialog = new InputDialog(getHostActivity(), SkinUtils.getString(R.string.title_t_jia), "", SkinUtils.getString(R.string.description_qsrxzdflmc), text
                    -> {
                addCategory(text);
            });
            dialog.setAllowEmoji(false);
            dialog.setMaxLength(50);
            dialog.setSingleLine(true);
            dialog.show();
        }

        private void onDeleteClicked(View view) {
            ClickTracker.onClick(view);

            // The click is logged first; without a bound category no dialog opens.
            if (category == null) return;
            com.quanevan.tyty.common.customView.MessageDialog.create(getHostActivity())
                    .setTitleText(SkinUtils.getString(R.string.title_t_shi))
                    .setMessageText(String.format(SkinUtils.getString(R.string.message_dia_delete_classify_enq_s), category.title))
                    .addButton(SkinUtils.getString(R.string.button_q_xiao), null)
                    .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), (view1) -> confirmDelete(view1))
                    .show();
        }

        private void onSortClicked(View view) {
            ClickTracker.onClick(view);

            // The prompt shows the current one-based position; the callback rejects blank,
            // non-digit or non-positive input with a toast.
            InputDialog dialog = new InputDialog(CustomContentActivityPort.this, SkinUtils.getString(R.string.button_p_xu), "", String.format(SkinUtils.getString(R.string.message_dia_show_now_serialNum_enq_s), (category.index + 1)), text -> {
                if (text == null || text.trim().equals("") || !ValidationUtils.isDigitsOnly(text.trim()) || ValidationUtils.parsePosition(text) <= 0) {
                    showLongToast(SkinUtils.getString(R.string.message_tst_input_right_serial_num));
                    return;
                }
                // categoryT is the same object as category, so the bound category's index changes
                // before the request is sent.
                LSCategory categoryT = category;
                categoryT.id = category.id;
                categoryT.title = category.title;
                // Positions beyond the list clamp to the last slot: with 5 categories, input "9"
                // gives index 4, and input "2" gives index 1.
                if (ValidationUtils.parsePosition(text) <= categories.size()) {
                    categoryT.index = ValidationUtils.parsePosition(text) - 1;
                } else {
                    categoryT.index = categories.size() - 1;
                }
                categoryT.userId = category.userId;
                categoryT.desc = category.desc;
                requestSortCategory(categoryT);
            });
            dialog.setAllowEmoji(false);
            dialog.show();
        }

        private void onEditClicked(View view) {
            ClickTracker.onClick(view);

            InputDialog dialog = new InputDialog(CustomContentActivityPort.this, SkinUtils.getString(R.string.button_x_gai), category.title, SkinUtils.getString(R.string.description_qsrxdmc), text -> applyCategoryRename(text));
            dialog.setAllowEmoji(false);
            dialog.setMaxLength(50);
            dialog.setSingleLine(true);
            dialog.show();
        }

        private void addCategory(String categoryTitle) {
            // Blank titles only produce a toast; no request is sent.
            if (categoryTitle == null || categoryTitle.trim().equals("")) {
                ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_category_name_can_not_be_empty), Toast.LENGTH_SHORT).show();
                return;
            }

            LSCategory category = new LSCategory();
            category.title = categoryTitle;
            category.desc = categoryTitle;
            // The new category asks for index size + 1, e.g. 4 when three categories exist.
            category.index = categories.size() + 1;
            ServiceRegistry.shareService.addCategory(category, (response, exception) -> {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.description_xznrfl))) {
                    // On success the no-data placeholder is removed, and a fragment bound to this
                    // handler gets a row built from the server's returned category.
                    removeNoDataView();

                    OpenCourseCategoryFragment tabFragment = new OpenCourseCategoryFragment(CategoryActionHandler.this);

                    Bundle arguments = new Bundle();
                    arguments.putSerializable("category", response.category);
                    tabFragment.setArguments(arguments);
                    tabFragment.setBookListener(CustomContentActivityPort.this);
                    addCategoryTab(tabFragment, response.category);
                    categories.add(response.category);
                    if (editCategoryDialog != null) {
                        // An open edit dialog gets the grown list with a success flag; on failure
                        // it gets false and null.
                        editCategoryDialog.setCategories(true, categories);
                    }
                    // Re-selecting the first tab keeps the selection consistent after the new row
                    // is added.
                    refreshCategoryTabs(categories);
                    ToastUtils.makeToast(getHostActivity(), String.format(SkinUtils.getString(R.string.message_tst_add_new_classify_success_enq_s), categoryTitle), Toast.LENGTH_SHORT).show();
                } else if (editCategoryDialog != null) {
                    editCategoryDialog.setCategories(false, null);
                }
            }, itemId, hasReadModule);

        }

        private void applyCategoryRename(String text) {
            // Blank input is ignored without feedback.
            if (text == null || text.trim().equals("")) {
                return;
            }
            // A copy carries the new title and desc to the server, and the bound category's title
            // is updated locally before the reply arrives.
            LSCategory categoryT = new LSCategory();
            categoryT.id = category.id;
            categoryT.title = text;
            categoryT.index = category.index;
            categoryT.userId = category.userId;
            categoryT.desc = text;
            category.title = text;
            requestEditCategory(categoryT);
        }

        private void confirmDelete(View view) {
            requestDeleteCategory(category);
        }

        @Override
        public void onCategorySelected(LSCategory category) {
            this.category = category;
        }

        /**
         * Rebinds the category and creates new listener objects; rows already holding the old
         * listeners still call back into this handler, so they also see the new category.
         */
        public void bindCategory(LSCategory category) {
            this.category = category;
            addClickListener = v -> onAddClicked(v);
            deleteClickListener = v -> onDeleteClicked(v);
            sortClickListener = v -> onSortClicked(v);
            editClickListener = v -> onEditClicked(v);
        }

        @Override
        public View.OnClickListener getAddListener() {
            return addClickListener;
        }

        /**
         * The refresh slot of CategoryManageListener is served by the sort listener.
         */
        @Override
        public View.OnClickListener getRefreshListener() {
            return sortClickListener;
        }

        @Override
        public View.OnClickListener getEditListener() {
            return editClickListener;
        }

        @Override
        public View.OnClickListener getDeleteListener() {
            return deleteClickListener;
        }
    }


    /**
     * Pairs a row view with its fragment so delete, reorder and rename can reach both through one
     * map lookup by category id.
     */
    protected static class CategoryTab {
        View tabView;
        public TabFragment tabFragment;

        public CategoryTab(View tabView, TabFragment tabFragment) {
            this.tabView = tabView;
            this.tabFragment = tabFragment;
        }
    }

    protected void loadCategories() {
        // A loading indicator stays up until onInitialCategoriesLoaded dismisses it.
        showLoadingOnUi();
        ServiceRegistry.shareService.getCategories(0, 0, itemId,
                (response, exception) -> {
                    onInitialCategoriesLoaded(response, exception);
                });
    }

    private void goBackOrFinish() {
        // Web history is used first; in category mode the helper is null and the activity simply
        // finishes.
        if ((customWebViewHelper != null) && (customWebViewHelper.canGoBack())) {
            customWebViewHelper.goBack();
        } else {
            finish();
        }
    }

    private void attachCategoryFragment(OpenCourseCategoryFragment tabFragment) {
        // With a manager button the new fragment attaches to it; otherwise the previous fragment
        // releases the bottom label before the new one takes it.
        if (managerButton != null) {
            currentCategoryFragment = tabFragment;
            if (tabFragment != null) {
                tabFragment.attachManagerButton(getHostActivity(), managerButton);
            }
        } else if (bottomLabel != null) {
            if (currentCategoryFragment != null) {
                currentCategoryFragment.detachBottomLabel();
            }
            currentCategoryFragment = tabFragment;
            if (tabFragment != null) {
                tabFragment.setCollectButton(bottomLabel);
            }
        }
    }

    private void requestSortCategory(LSCategory category) {
        // The target position is sent as the zero-based index in string form, e.g. position 2 is
        // sent as "1".
        ServiceRegistry.shareService.sortCategory(category.id, String.valueOf(category.index), itemId,
                (response, exception) -> onCategorySortRequested(category, response, exception));
    }

    private static int compareByIndex(LSCategory lhs, LSCategory rhs) {
        // Ascending order by index, used to order the re-fetched list after a sort.
        return Integer.compare(lhs.index, rhs.index);
    }

    private void removeNoDataView() {
        // Acts only when both placeholder pieces exist, and clearing them makes repeated calls do
        // nothing.
        if (noDataHolder != null && noDataFragment != null) {
            scrollView.takeOutContentView(noDataHolder.itemView);
            removeFragment(noDataFragment);
            noDataHolder = null;
            noDataFragment = null;
        }
    }

    private void requestDeleteCategory(LSCategory category) {
        ServiceRegistry.shareService.deleteCategory(category.id,
                (response, exception) -> onCategoryDeleted(category, response, exception));
    }

    private void requestEditCategory(LSCategory category) {
        ServiceRegistry.shareService.updateCategory(category,
                (response, exception) -> onCategoryDetailFetched(category, response, exception));
    }

    private void onCategoryFragmentSelected(View view, TabFragment tabPage) {
        // The selected page is cast to OpenCourseCategoryFragment before being attached.
        OpenCourseCategoryFragment tabFragment = (OpenCourseCategoryFragment) tabPage;
        attachCategoryFragment(tabFragment);
    }

    private void onWebViewCallback(int errorCode, String description) {
        // Both arguments are ignored, so any web error leads to the same prompt.
        showExitConfirmDialog();
    }

    private void onExitConfirmed(View view) {
        finish();
    }

    private void onBackClicked(View v) {
        ClickTracker.onClick(v);
        goBackOrFinish();
    }

    private void showExitConfirmDialog() {
        // No dialog is shown once the activity is no longer alive.
        if (!isActivityAlive()) {
            return;
        }
        MessageDialog exitDialog = new MessageDialog(activity);
        exitDialog.setMessage(SkinUtils.getString(R.string.description_bqnfwdymccl));
        // The dialog is registered with the activity through addAttachedObject before it is shown.
        addAttachedObject(exitDialog);
        exitDialog.addConfirmButton(SkinUtils.getString(R.string.dl_ok), view -> onExitConfirmed(view));
        exitDialog.show();
    }

    private void onCategoryButtonClicked(View view) {
        ClickTracker.onClick(view);
        showEditCategoryDialog();
    }

    private void showEditCategoryDialog() {
        // An instance already in the fragment manager under its class-name tag is reused;
        // otherwise a new one is built over the shared categories list with a handler that has no
        // category.
        editCategoryDialog = (EditCategoryDialogFragment) getHostActivity().getSupportFragmentManager()
                .findFragmentByTag(EditCategoryDialogFragment.class.getName());
        if (editCategoryDialog == null) {
            editCategoryDialog = new EditCategoryDialogFragment(categories, new CategoryActionHandler(null));
        }
        // Showing only when not already added prevents a second copy of the dialog.
        if (!editCategoryDialog.isAdded()) {
            editCategoryDialog.show(getHostActivity().getSupportFragmentManager(), EditCategoryDialogFragment.class.getName());
        }
    }

    private void onInitialCategoriesLoaded(CategoriesResponse response, Exception exception) {
        // The loading indicator is dismissed first; on an error, or when activity is null, the
        // screen finishes.
        dismissLoading();
        if (ErrorHandler.handleErrorWithMessage(this, response, exception, SkinUtils.getString(R.string.message_tst_hqfl))
                && activity != null) {
            if ((response.categories == null) || (response.categories.size() == 0)) {
                showNoDataView();
            } else {
                removeNoDataView();
                // Rows are built from the response before the categories list is replaced with it.
                addCategoryTabs(response.categories);
                categories.clear();
                categories.addAll(response.categories);
            }
        } else {
            finish();
        }
    }

    private void onCategoryDetailFetched(LSCategory category, CategoryResponse response, Exception exception) {
        // After a successful update the full list is re-fetched, and the title to display is taken
        // from the update response.
        if (ErrorHandler.handleErrorWithMessage(this, response, exception, SkinUtils.getString(R.string.description_xgflmc))) {
            LSCategory editCategory = response.category;
            ServiceRegistry.shareService.getCategories(0, 0, itemId,
                    (categoriesResponse, exception1) -> onCategoryRenamed(category, editCategory, categoriesResponse, exception1));
        }
    }

    private void onCategorySortRequested(LSCategory category, ServiceResponse response, Exception exception) {
        // After a successful sort the full list is re-fetched to pick up the new order.
        if (ErrorHandler.handleErrorWithMessage(this, response, exception, SkinUtils.getString(R.string.message_tst_category_sort))) {
            ServiceRegistry.shareService.getCategories(0, 0, itemId,
                    (categoriesResponse, exception1) -> onCategoriesSorted(category, categoriesResponse, exception1));
        }
    }

    private void onCategoriesSorted(LSCategory category, CategoriesResponse response, Exception exception) {
        // The scroll view is reset before every row is appended again in sorted order.
        scrollView.resetScroll();
        Collections.sort(response.categories, (lhs, rhs) -> compareByIndex(lhs, rhs));
        categories.clear();
        categories.addAll(response.categories);
        if (editCategoryDialog != null) {
            editCategoryDialog.refreshCategories(true, response.categories);
        }
        // Each returned id must already have a row in tabsByCategoryId; its index label and sort
        // handler are rebuilt, and its actionsById entry is replaced.
        for (LSCategory orderCategory : response.categories) {
            CategoryTab categoryTab = tabsByCategoryId.get(orderCategory.id);
            scrollView.appendContentView(categoryTab.tabView);
            IndexView mIndexView = categoryTab.tabView.findViewById(R.id.index_btn);
            CategoryActionHandler actions = new CategoryActionHandler(orderCategory);
            mIndexView.setOnClickListener(actions.sortClickListener);
            mIndexView.setText(String.valueOf(orderCategory.index + 1));
            actionsById.put(Integer.parseInt(orderCategory.id), actions);
        }

        showLongToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
    }

    private void onCategoryDeleted(LSCategory category, ServiceResponse response, Exception exception) {
        // On success the row, its fragment and its map entry are removed before the list is
        // re-fetched.
        if (ErrorHandler.handleErrorAndShow(this, response, exception, SkinUtils.getString(R.string.message_dia_delete), true)) {
            CategoryTab categoryTab = tabsByCategoryId.get(category.id);
            scrollView.takeOutContentView(categoryTab.tabView);
            removeFragment(categoryTab.tabFragment);
            tabsByCategoryId.remove(category.id);
            ServiceRegistry.shareService.getCategories(0, 0, itemId,
                    (categoriesResponse, exception1) -> onCategoriesReloaded(category, categoriesResponse, exception1));
        }
    }

    private void onCategoriesReloaded(LSCategory category, CategoriesResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(this, response, exception, SkinUtils.getString(R.string.message_tst_hqfl))) {
            if (editCategoryDialog != null) {
                // The edit dialog receives the re-fetched list whether or not it is empty.
                editCategoryDialog.replaceCategories(true, response.categories);

            }
            if ((response.categories == null) || (response.categories.size() == 0)) {
                showNoDataView();
            } else {
                removeNoDataView();
                categories.clear();
                categories.addAll(response.categories);

                // Each remaining row gets a one-based label from the server index (index 1 shows
                // "2") and a new sort handler; the deleted id's handler is then dropped.
                for (LSCategory item : response.categories) {
                    CategoryTab tab = tabsByCategoryId.get(item.id);
                    IndexView indexButton = tab.tabView.findViewById(R.id.index_btn);
                    CategoryActionHandler actionsT = new CategoryActionHandler(item);
                    indexButton.setOnClickListener(actionsT.sortClickListener);
                    indexButton.setText(String.valueOf(item.index + 1));
                    actionsById.put(Integer.parseInt(item.id), actionsT);
                }
                actionsById.remove(Integer.parseInt(category.id));
                refreshCategoryTabs(response.categories);
            }
        }
    }

    private void onCategoryRenamed(LSCategory category, LSCategory editCategory, CategoriesResponse response, Exception exception) {
        if (ErrorHandler.handleErrorWithMessage(this, response, exception, SkinUtils.getString(R.string.message_tst_hqfl))) {
            // The local list and the edit dialog are refreshed from the re-fetched list before the
            // row is updated.
            categories.clear();
            categories.addAll(response.categories);
            if (editCategoryDialog != null) {
                editCategoryDialog.resetCategories(true, response.categories);
            }

            CategoryTab categoryTab = tabsByCategoryId.get(category.id);
            // The tab button is found by the numeric view id set in addCategoryTab, then both it
            // and the fragment take the new title.
            TextView tabButton = categoryTab.tabView.findViewById(Integer.parseInt(category.id));
            tabButton.setText(editCategory.title);
            ((OpenCourseCategoryFragment) categoryTab.tabFragment).updateCategoryTitle(editCategory.title);

            // The row's existing handler is rebound to the updated category, so later dialogs show
            // the new title.
            CategoryActionHandler actionsT = actionsById.get(Integer.parseInt(category.id));
            actionsT.bindCategory(editCategory);

            showLongToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
        }
    }

    private void showNoDataView() {
        // Categories, the id map and the split helper's tabs are cleared before the placeholder is
        // built.
        categories.clear();
        tabsByCategoryId.clear();

        splitHelper.clearTabs();
        noDataFragment = new NoDataCategoryFragment();
        // A null module name becomes an empty title for the placeholder fragment.
        String moduleName1 = (moduleName == null) ? "" : moduleName;
        Bundle bundle = new Bundle();
        bundle.putString("title", moduleName1);
        noDataFragment.setArguments(bundle);
        if (scrollView == null) {
            scrollView = (ScrollDialogHost) findViewById(R.id.scrollview);
        }
        // The placeholder row uses view id 0, is fully transparent and disabled, and carries a
        // single space as its label.
        noDataHolder = (CategoryViewHolder) scrollView.createDividerItem(this);
        noDataHolder.tabButton.setId(0);
        noDataHolder.tabButton.setAlpha(0);
        noDataHolder.tabButton.setEnabled(false);
        // 创建tabButton 的text，tabFragment
        showLabeledButton(noDataHolder, " ", noDataFragment);
        // Clicking the hidden button programmatically selects it, so the no-data fragment is
        // shown.
        splitHelper.clickView(noDataHolder.tabButton);
    }

}
