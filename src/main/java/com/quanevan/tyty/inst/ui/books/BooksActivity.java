/*
 * Shows the user's book categories as tabs in a split screen, each tab backed by a
 * CategoryFragment, and lets managers add, delete, reorder and rename them. onCreate inflates the
 * optional top strip and management button, then loadCategories fetches the list and builds one
 * tab row per category, or a disabled placeholder tab with NoDataCategoryFragment when there are
 * none. Management runs through showType: a menu choice sets a mode, then a tab click or a row
 * button opens a dialog. Each confirmed change goes to the share service through a callback class
 * that reloads the list. categoryItems and categoryListeners are keyed by category id and are read
 * and replaced by those callbacks.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import sharing.BookListener;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CategoryViewHolder;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.ui.base.FragmentSplitActivity;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import app.permission.Permissions;

import app.util.EventLogger;

import app.util.ToastUtils;

/**
 * Passed to every CategoryFragment through setListener, so each fragment reports to this activity
 * as its BookListener.
 */
public class BooksActivity extends FragmentSplitActivity implements BookListener {

    private static final int titleRes = R.string.title_qbnr;
    /**
     * Holds the server's category list and is replaced on each reload. handleCategoryAction
     * searches it by id, and its size clamps sort positions and sets the index of a new category.
     */
    protected List<LSCategory> categories = new ArrayList<>();
    /**
     * Holds row views in the order addCategoryView created them. The mode toggles and
     * exitManageMode walk this list to show or hide each row's buttons.
     */
    protected List<View> categoryViews = new ArrayList<>();
    /**
     * Holds the listener bundles keyed by integer category id. Delete and sort reloads replace
     * them, and an edit rebinds them.
     */
    protected SparseArray<CategoryClickListeners> categoryListeners = new SparseArray<>();
    /**
     * Holds the row view and fragment for each category, keyed by string id. Delete uses it to
     * take both out, and addCategoryFragments reuses the stored fragment for an id it sees again.
     */
    protected HashMap<String, CategoryItem> categoryItems = new HashMap<>();
    /**
     * Holds the current management mode. addCategoryView uses it to choose which row buttons start
     * visible, and handleCategoryAction uses it to pick the dialog for a tab click.
     */
    protected eShowType showType = eShowType.eNormal;
    /**
     * Set only when the top strip is enabled and AppBootstrap.isProduct11() is false, and null
     * otherwise, hence the null checks before its label changes.
     */
    protected TextView tabButton;
    protected NoticeScrollView scrollView;
    LSSheetMenu sheetMenu;
    protected NoticeScrollView bookScrollView;
    //增加无内容 逻辑
    private NoDataCategoryFragment noDataFragment;
    private CategoryViewHolder emptyView;
    /**
     * True from the first management menu choice until exitManageMode runs. While it is true, the
     * tab button ends management instead of opening the menu.
     */
    protected boolean managing;
    private EventLogger eventLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLeftButtonList();

        scrollView = (NoticeScrollView) findViewById(R.id.scrollview);
        // The top strip, and with it the management button, exists only when
        // Permissions.isBooksTopEnabled() is true. Otherwise bookScrollView and tabButton stay
        // null.
        if (Permissions.isBooksTopEnabled()) {
            ViewStub book_stub = (ViewStub) findViewById(R.id.snapShot_auto);
            book_stub.setLayoutResource(R.layout.view_books_top);
            View topView = book_stub.inflate();
            bookScrollView = (NoticeScrollView) topView.findViewById(R.id.book_scrollview);
            bookScrollView.setCanScroll(false);

            if (!AppBootstrap.isProduct11()) {
                // 机构版本，分类管理按钮。
                ViewStub stub = (ViewStub) findViewById(R.id.bottom_layout);
                stub.setLayoutResource(R.layout.books_container_category_manage);
                stub.inflate();
                tabButton = (TextView) findViewById(R.id.tab_btn);
                View arrowView = findViewById(R.id.category_manage_arrow);
                tabButton.setText(SkinUtils.getString(R.string.button_flgl));
                // The arrow and the label both open the menu with the arrow as anchor, so the
                // arrow's drawable can be swapped while the menu is open.
                arrowView.setOnClickListener(v -> onManageArrowClick(arrowView, v));
                tabButton.setOnClickListener(v -> onManageTabClick(arrowView, v));
            }
        }

        initCustomViews();

        // Starts an asynchronous fetch, so tabs appear only when its callback runs.
        loadCategories();

        // Tab clicks go through onCategoryTabClick, which turns a click into a management action
        // when a mode is active.
        splitHelper.setExternalClickListener(this::onCategoryTabClick);

        eventLogger = EventLogger.forContext(this);
        eventLogger.report();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the row view and fragment references held in this map.
        categoryItems.clear();
    }

    // 预留，目前无额外初始化
    private void initCustomViews() {
    }

    /**
     * Returns true when Permissions.canDeleteCategories() is false, and showManageMenu then leaves
     * the delete item out of the menu.
     */
    private boolean canEditCategories() {
        return !Permissions.canDeleteCategories();
    }

    private void onCategoryTabClick(View view) {
        ClickTracker.onClick(view);
        onCategoryViewClicked(view);
    }

    private void onManageArrowClick(View arrow, View sender) {
        ClickTracker.onClick(sender);
        showManageMenu(arrow);
    }

    private void onManageTabClick(View arrow, View sender) {
        ClickTracker.onClick(sender);
        // While managing, the button carries the label set by setManagingState, and a click leaves
        // management instead of reopening the menu.
        if (managing) {
            exitManageMode();
        } else {
            showManageMenu(arrow);
        }
    }

    private void showManageMenu(View sender) {
        // The menu is [add, sort, edit] when canEditCategories is true and [add, delete, sort,
        // edit] when it is false.
        String[] items = canEditCategories()
                ? new String[]{SkinUtils.getString(R.string.button_tjfl), SkinUtils.getString(R.string.button_flpx), SkinUtils.getString(R.string.button_xglm)}
                : new String[]{SkinUtils.getString(R.string.button_tjfl), SkinUtils.getString(R.string.button_scfl), SkinUtils.getString(R.string.button_flpx), SkinUtils.getString(R.string.button_xglm)};
        // These indices follow the layout above. deleteIndex is -1 when delete is absent, so no
        // item position can match it.
        int deleteIndex = canEditCategories() ? -1 : 1;
        int sortIndex = canEditCategories() ? 1 : 2;
        int editIndex = canEditCategories() ? 2 : 3;
        sheetMenu = new LSSheetMenu(this, items);
        // The menu is 200 units wide for Chinese and 220 otherwise, scaled horizontally by
        // dimenScaler.
        int popWindowWidth = AppBootstrap.appRuntime.dimenScaler.scaleX(AppBootstrap.kidsSetting.language == eLan.ch ? 200 : 220);
        int[] WH = ViewStyleHelper.getRealScreenSize(getCurrentActivity());
        int no_menu_height = WH[1];
        int[] lct = new int[2];
        sender.getLocationInWindow(lct);
        // Gets the space below the anchor as real screen height minus the anchor's top in the
        // window. For example, a 1920 px screen with the anchor at y 1800 gives 120.
        int btn_to_bottom_height = no_menu_height - lct[1];

        sheetMenu.show(sender, popWindowWidth, 0, 10, true, btn_to_bottom_height);

        // Only an ImageView anchor gets its arrow swapped: it turns white while the menu is open
        // and goes back to black on dismiss.
        if (sender instanceof ImageView) {
            ((ImageView) sender).setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_white_arrows));
        }

        sheetMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (sender instanceof ImageView) {
                    ((ImageView) sender).setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_black_arrows));
                }
            }
        });
        // The indices are captured here, so the item handler matches the menu built in this same
        // call.
        sheetMenu.setOnItemClickListener((adapterView, view, i, l) -> onMenuItemSelected(deleteIndex, sortIndex, editIndex, adapterView, view, i, l));
    }

    private void onMenuItemSelected(int deleteIndex, int sortIndex, int editIndex, AdapterView adapterView, View view, int i, long l) {
        ClickTracker.trackItemClick(adapterView, view, i, l);
        // Position 0 is add in both layouts, and add does not enter management.
        if (i == 0) {
            showAddCategoryDialog();
        } else if (i == deleteIndex) {
            // Other choices mark the screen as managing before switching mode. Choosing the mode
            // that is already active toggles it back to eNormal while managing stays true.
            setManagingState();
            toggleDeleteMode();
        } else if (i == sortIndex) {
            setManagingState();
            toggleSortMode();
        } else if (i == editIndex) {
            setManagingState();
            toggleEditMode();
        }
    }

    private void setManagingState() {
        managing = true;
        if (tabButton != null) {
            tabButton.setText(SkinUtils.getString(R.string.button_q_xiao));
        }
    }

    /**
     * Hides every row's index, delete and edit buttons, resets the mode, restores the tab button
     * label and clears managing. Only buttons that are currently visible are changed.
     */
    private void exitManageMode() {
        for (View view : categoryViews) {
            View indexView = view.findViewById(R.id.index_btn);
            Button deleteButton = (Button) view.findViewById(R.id.delete_btn);
            CircleImageView editTitleButton = (CircleImageView) view.findViewById(R.id.edit_title_btn);
            if (deleteButton.getVisibility() == View.VISIBLE) {
                deleteButton.setVisibility(View.INVISIBLE);
            }
            if (indexView.getVisibility() == View.VISIBLE) {
                indexView.setVisibility(View.INVISIBLE);
            }
            if (editTitleButton.getVisibility() == View.VISIBLE) {
                editTitleButton.setVisibility(View.INVISIBLE);
            }
        }
        showType = eShowType.eNormal;
        setTabsEditable(false);
        if (tabButton != null) {
            tabButton.setText(SkinUtils.getString(R.string.button_flgl));
        }
        managing = false;
    }

    private void onCategoryViewClicked(View view) {
        // Id 0 belongs to the placeholder tab from showEmptyView, so it never triggers an action.
        // Other ids are the category ids set in addCategoryView.
        if (view.getId() != 0) {
            handleCategoryAction(view.getId() + "");
        }
    }

    /**
     * Finds the clicked category by id in categories and opens the dialog for the current mode. An
     * id not in the list, or the eNormal mode, does nothing.
     */
    private void handleCategoryAction(String categoryId){
        LSCategory category = null;
        for (LSCategory tmp : categories) {
            if (tmp.id.equals(categoryId)) {
                category = tmp;
                break;
            }
        }

        if(category == null) return;
        switch (showType){
            case eDelete:
                // category is reassigned in the loop above, so the inner class cannot capture it.
                // This copy is captured instead, and the same holds for sortTarget and editTarget.
                LSCategory deleteTarget = category;
                MessageDialog.create(this)
                        .setTitleText(SkinUtils.getString(R.string.title_t_shi))
                        .setMessageText(String.format(SkinUtils.getString(R.string.message_dia_delete_classify_enq_s),
                        category.title))
                        .addButton(SkinUtils.getString(R.string.button_q_xiao), null)
                        .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View button) {
                                deleteCategory(deleteTarget);
                            }
                        }).show();
                break;
            case eSort:
                LSCategory sortTarget = category;
                // The hint shows the one-based position, so a stored index of 2 appears as 3.
                InputDialog inputDialog = new InputDialog(BooksActivity.this,
                        SkinUtils.getString(R.string.button_p_xu), "",
                        String.format(SkinUtils.getString(R.string.message_dia_show_now_serialNum_enq_s),
                                category.index + 1), new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String input) {
                        // Null, blank, non-digit or non-positive input gets a toast, and no
                        // request is sent.
                        if (input == null || input.trim().equals("") || !ValidationUtils.isDigitsOnly(input.trim()) ||
                                ValidationUtils.parsePosition(input) <= 0) {
                            showToast(SkinUtils.getString(R.string.message_tst_input_right_serial_num));
                        } else {
                            // Builds a copy rather than changing the listed category; only the
                            // index differs from sortTarget.
                            LSCategory newCategory = new LSCategory();
                            newCategory.id = sortTarget.id;
                            newCategory.title = sortTarget.title;
                            // Clamps the one-based position to the list and converts it to
                            // zero-based. With five categories, a parsed 3 gives index 2 and a
                            // parsed 9 gives index 4.
                            if (ValidationUtils.parsePosition(input) <= categories.size()) {
                                newCategory.index = ValidationUtils.parsePosition(input) - 1;
                            } else {
                                newCategory.index = categories.size() - 1;
                            }
                            newCategory.userId = sortTarget.userId;
                            newCategory.desc = sortTarget.desc;
                            sortCategory(newCategory);
                        }
                    }
                });
                inputDialog.setAllowEmoji(false);
                inputDialog.show();
                break;
            case eEdit:
                LSCategory editTarget = category;
                InputDialog editDialog = new InputDialog(BooksActivity.this,
                        SkinUtils.getString(R.string.button_x_gai), category.title,
                        String.format(SkinUtils.getString(R.string.description_qsrxdmc), category.title), new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String input) {
                        // Blank input sends no request.
                        if(input == null || input.trim().equals("")){
                        }else{
                            LSCategory newCategory = new LSCategory();
                            newCategory.id = editTarget.id;
                            // The new name is sent as both title and description, and the id,
                            // index, user and module are kept.
                            newCategory.title = input;
                            newCategory.index = editTarget.index;
                            newCategory.userId = editTarget.userId;
                            newCategory.desc = input;
                            newCategory.moduleId = editTarget.moduleId;
                            editCategoryTitle(newCategory);
                        }
                    }
                });
                editDialog.setAllowEmoji(false);
                editDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * On an error, or when the activity is already released, the screen finishes. An empty list shows the
     * placeholder tab instead of any categories.
     */
    protected void loadCategories(){
        // The loading indicator is hidden first in the callback, whatever the outcome.
        showLoading();
        ServiceRegistry.shareService.listCategories(0, 0, false, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse response, Exception e) {
                hideLoading();
                // The tabs are built only if handleErrorWithMessage passes and the activity field
                // is still set; any other outcome finishes the screen.
                if (ErrorHandler.handleErrorWithMessage(BooksActivity.this, response, e, SkinUtils.getString(R.string.message_tst_hqfl))
                        && activity != null) {
                    if (response.categories == null || response.categories.size() == 0) {
                        showEmptyView();
                    } else {
                        // The placeholder is removed before category tabs are added, so the two
                        // never show together.
                        removeEmptyView();
                        addCategoryFragments(response.categories);
                        // categories is replaced only after the tabs are built from the response
                        // list.
                        categories.clear();
                        categories.addAll(response.categories);//更新列表
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Takes the placeholder tab and its fragment out. Both fields are then cleared, so a second
     * call does nothing.
     */
    void removeEmptyView(){
        if(emptyView != null && noDataFragment != null) {
            // the strips take a tab out with takeOutContentView (appendContentView appends)
            scrollView.takeOutContentView(emptyView.itemView);
            removeFragment(noDataFragment);
            emptyView = null;
            noDataFragment = null;
        }
    }

    /**
     * 无分类 显示空提示语
     */
    void showEmptyView() {
        // Clears the category list, the row and fragment map, and the tab set before the
        // placeholder is installed.
        categories.clear();
        categoryItems.clear();//清除分类数据
        splitHelper.clearTabs();
        //noDataFragment
        String descritpion = SkinUtils.getString(R.string.descritpion_read_area_manager);
        // The special-role check below replaces this text, including any suffix appended here.
        if (AppBootstrap.userSession.isContentVisibleAll()) {
            descritpion += SkinUtils.getString(R.string.description_content_all_visible);
        }
        noDataFragment = new NoDataCategoryFragment();
        Bundle args = new Bundle();
        if(AppBootstrap.userSession.isSpecialRole()){
            descritpion = SkinUtils.getString(R.string.description_ydq);
        }
        args.putString("title", descritpion);
        noDataFragment.setArguments(args);

        //emptyView
        if (scrollView == null) {
            scrollView = (NoticeScrollView) findViewById(R.id.scrollview);
        }
        emptyView = (CategoryViewHolder) scrollView.createCategoryItem(this);
        // Id 0 marks the placeholder so onCategoryViewClicked ignores it. Zero alpha hides the
        // tab, and disabling it stops it from taking clicks.
        emptyView.tabButton.setId(0);
        emptyView.tabButton.setAlpha(0);
        emptyView.tabButton.setEnabled(false);
        // The label is a single space and the fragment is noDataFragment.
        addTextButton(emptyView, " ", noDataFragment);
        setTabsEditable(false);
        splitHelper.selectView(emptyView.tabButton);
    }


    /**
     * Pairs a category's row view with its tab fragment, so the delete callback can remove both
     * and the reloads can find the row by id.
     */
    protected static class CategoryItem {
        View view;
        public TabFragment fragment;

        public CategoryItem(View view, TabFragment fragment) {
            this.view = view;
            this.fragment = fragment;
        }
    }

    /**
     * Creates one tab per category in list order, then selects the first tab through
     * refreshCategoryList.
     */
    protected void addCategoryFragments(List<LSCategory> categories) {
        for (LSCategory category: categories) {
            CategoryFragment fragment;
            // A reused fragment keeps the arguments it was created with; only a new fragment gets
            // this category as its "category" argument and this activity as its listener.
            if(categoryItems.containsKey(category.id)){
                fragment = (CategoryFragment) categoryItems.get(category.id).fragment;
            }else{
               fragment = new CategoryFragment(); 
               Bundle args = new Bundle();
               args.putSerializable("category", category);
               fragment.setListener(this);//设置书本点击监听
               fragment.setArguments(args);
            }
            fragment.setFromType(BookBaseFragment.eFromType.bookActivity);
            addCategoryView(fragment, category);
        }
        refreshCategoryList(categories);
    }

    /**
     * Builds one row and wires its index, delete and edit buttons to a fresh listener bundle. It
     * then registers the row in categoryViews, categoryItems and categoryListeners.
     */
    protected void addCategoryView(TabFragment fragment, LSCategory category) {
        if (scrollView == null) {
            scrollView = (NoticeScrollView) findViewById(R.id.scrollview);
        }
        CategoryViewHolder holder = (CategoryViewHolder) scrollView.createCategoryItem(this);
        CategoryClickListeners listeners = new CategoryClickListeners(category);
        holder.indexView.setOnClickListener(listeners.sortListener);
        // Row buttons start visible only for the active mode, so a row added during management
        // matches the rows already shown.
        holder.indexView.setVisibility(showType == eShowType.eSort ? View.VISIBLE : View.INVISIBLE);
        holder.deleteButton.setOnClickListener(listeners.deleteListener);
        holder.deleteButton.setVisibility(showType == eShowType.eDelete ? View.VISIBLE : View.INVISIBLE);
        holder.editTitleButton.setOnClickListener(listeners.editListener);
        holder.editTitleButton.setVisibility(showType == eShowType.eEdit ? View.VISIBLE : View.INVISIBLE);
        // index is zero-based, so the label shows index + 1; index 0 appears as 1.
        holder.indexView.setText(String.valueOf(category.index+1));
        // The tab id is the category id, so ids must parse as int, or Integer.valueOf throws
        // NumberFormatException. onCategoryViewClicked and ReloadAfterEditCallback read this id
        // back.
        holder.tabButton.setId(Integer.valueOf(category.id));//动态设置tabbutton的id
        addTextButton(holder, category.title, fragment);
        categoryViews.add(holder.itemView);
        categoryItems.put(category.id, new CategoryItem(holder.itemView, fragment));
        categoryListeners.put(Integer.valueOf(category.id), listeners);
    }

    // 刷新当前分类视图
    protected void refreshCategoryList(List<LSCategory> categories) {
        eShowType stype = showType;
        // 选中第一个分类时暂时切回普通模式，之后恢复原模式
        showType = eShowType.eNormal;
        splitHelper.selectAt(0);
        showType = stype;
    }

    /**
     * Asks for a name and creates the category on the server. On success it adds the new tab and
     * appends the category to categories.
     */
    public void showAddCategoryDialog() {
        InputDialog inputDialog = new InputDialog(BooksActivity.this,
                SkinUtils.getString(R.string.title_t_jia), "", SkinUtils.getString(R.string.description_qsrxzdflmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String input) {
                if (input != null && !input.trim().equals("")) {
                    LSCategory newCategory = new LSCategory();
                    newCategory.title = input;
                    newCategory.desc = input;
                    // The new category goes to the end: with four categories its index is 4, shown
                    // as 5.
                    newCategory.index = categories.size();

                    ServiceRegistry.shareService.createCategory(newCategory, new ResponseCallback<CategoryResponse>() {
                        @Override
                        public void onResult(CategoryResponse response, Exception e) {
                            if (ErrorHandler.handleErrorWithMessage(BooksActivity.this, response, e, SkinUtils.getString(R.string.description_xznrfl))) {
                                // The placeholder is removed first, so the first real category
                                // takes its place.
                                removeEmptyView();
                                CategoryFragment categoryFragment = new CategoryFragment();
                                Bundle args = new Bundle();
                                args.putSerializable("category", response.category);
                                categoryFragment.setArguments(args);
                                categoryFragment.setListener(BooksActivity.this);
                                addCategoryView(categoryFragment, response.category);
                                setTabsEditable(false);
                                refreshCategoryList(null);
                                // The category is appended after its tab is built, so later sort
                                // clamping counts it.
                                categories.add(response.category);//添加分类
                                ToastUtils.makeToast(BooksActivity.this, String.format(SkinUtils.getString(R.string.message_tst_add_new_classify_success_enq_s), input), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, false);
                } else {
                    // A null or blank name only shows a toast, and nothing is sent.
                    ToastUtils.makeToast(BooksActivity.this, SkinUtils.getString(R.string.message_tst_category_name_can_not_be_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });
        inputDialog.setAllowEmoji(false);
        // Names are limited to 50 characters on a single line.
        inputDialog.setMaxLength(50);
        inputDialog.setSingleLine(true);
        inputDialog.show();
    }

    /**
     * Switches between delete mode and normal. Each row's delete button follows the mode, and its
     * index and edit buttons are hidden. setTabsEditable runs once per row, so with no rows it is
     * not called.
     */
    public void toggleDeleteMode() {
        if (showType != eShowType.eDelete) {
            showType = eShowType.eDelete;
        } else {
            showType = eShowType.eNormal;
        }
        for (int i = 0; i < categoryViews.size(); ++i) {
            View view = categoryViews.get(i);
            IndexView indexView = (IndexView) view.findViewById(R.id.index_btn);
            Button deleteButton = (Button) view.findViewById(R.id.delete_btn);
            CircleImageView editTitleButton = (CircleImageView) view.findViewById(R.id.edit_title_btn);
            if (showType == eShowType.eDelete) {
                deleteButton.setVisibility(View.VISIBLE);
                setTabsEditable(true);
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
                setTabsEditable(false);
            }
            if (indexView.getVisibility() == View.VISIBLE) {
                indexView.setVisibility(View.INVISIBLE);
            }
            if (editTitleButton.getVisibility() == View.VISIBLE) {
                editTitleButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void deleteCategory(LSCategory category) {
        // DeleteCategoryCallback removes the tab locally on success, then reloads the list to
        // renumber the rest.
        ServiceRegistry.shareService.removeCategory(category.id, new DeleteCategoryCallback(this, category));
    }

    private void editCategoryTitle(LSCategory category) {
        // EditCategoryCallback reloads the list on success and updates the tab from the server's
        // copy.
        ServiceRegistry.shareService.updateCategory(category, new EditCategoryCallback(this, category));
    }


    /**
     * Switches between edit mode and normal. Each row's edit button follows the mode, and its
     * delete and index buttons are hidden.
     */
    public void toggleEditMode() {
        if (showType != eShowType.eEdit) {
            showType = eShowType.eEdit;
        } else {
            showType = eShowType.eNormal;
        }
        for (int i = 0; i < categoryViews.size(); ++i) {
            View view = categoryViews.get(i);
            View indexView = view.findViewById(R.id.index_btn);
            Button deleteButton = (Button) view.findViewById(R.id.delete_btn);
            CircleImageView editTitleButton = (CircleImageView) view.findViewById(R.id.edit_title_btn);

            if (deleteButton.getVisibility() == View.VISIBLE) {
                deleteButton.setVisibility(View.INVISIBLE);
            }
            if (indexView.getVisibility() == View.VISIBLE) {
                indexView.setVisibility(View.INVISIBLE);
            }
            if (showType == eShowType.eEdit) {
                editTitleButton.setVisibility(View.VISIBLE);
                setTabsEditable(true);
            } else {
                editTitleButton.setVisibility(View.INVISIBLE);
                setTabsEditable(false);
            }
        }
    }

    private void sortCategory(LSCategory category) {
        // Sends the zero-based index as a string. On success, SortCategoryCallback reloads the
        // list and reorders the rows.
        ServiceRegistry.shareService.updateCategoryIndex(category.id, String.valueOf(category.index), new SortCategoryCallback(this, category));
    }

    /**
     * Switches between sort mode and normal. Each row's index button follows the mode, and its
     * delete and edit buttons are hidden.
     */
    public void toggleSortMode() {
        if (showType != eShowType.eSort) {
            showType = eShowType.eSort;
        } else {
            showType = eShowType.eNormal;
        }
        for (int i = 0; i < categoryViews.size(); ++i) {
            View view = categoryViews.get(i);
            View indexView = view.findViewById(R.id.index_btn);
            Button deleteButton = (Button) view.findViewById(R.id.delete_btn);
            CircleImageView editTitleButton = (CircleImageView) view.findViewById(R.id.edit_title_btn);

            if (deleteButton.getVisibility() == View.VISIBLE) {
                deleteButton.setVisibility(View.INVISIBLE);
            }

            if (showType == eShowType.eSort) {
                indexView.setVisibility(View.VISIBLE);
                setTabsEditable(true);
            } else {
                indexView.setVisibility(View.INVISIBLE);
                setTabsEditable(false);
            }
            if (editTitleButton.getVisibility() == View.VISIBLE) {
                editTitleButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In each mode other than eNormal, the matching row button is visible, and a tab click opens
     * the matching dialog.
     */
    private enum eShowType {
        eNormal,
        eDelete,
        eSort,
        eEdit
    }

    /**
     * Holds one category's delete, sort and edit click handlers. The handlers read the category
     * field when clicked, so bindCategory on an existing bundle also changes what the already
     * attached handlers use.
     */
    class CategoryClickListeners {
        View.OnClickListener deleteListener;
        View.OnClickListener sortListener;
        View.OnClickListener editListener;
        LSCategory category = null;

        public CategoryClickListeners(LSCategory category) {
            bindCategory(category);
        }

        public void bindCategory(LSCategory boundCategory) {
            this.category = boundCategory;
            deleteListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    // Only the delete handler checks for a null category.
                    if (category == null) {
                        return;
                    }
                    MessageDialog.create(BooksActivity.this)
                            .setTitleText(SkinUtils.getString(R.string.title_t_shi))
                            .setMessageText(String.format(SkinUtils.getString(R.string.message_dia_delete_classify_enq_s),
                                    category.title))
                            .addButton(SkinUtils.getString(R.string.button_q_xiao), null)
                            .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                                @Override
                                public void onClick(View button) {
                                    deleteCategory(category);
                                }
                            }).show();
                }
            };

            sortListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    InputDialog inputDialog = new InputDialog(BooksActivity.this,
                            SkinUtils.getString(R.string.button_p_xu), "",
                            String.format(SkinUtils.getString(R.string.message_dia_show_now_serialNum_enq_s),
                                    category.index + 1), new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String input) {
                            if (input == null || input.trim().equals("") ||
                                    !ValidationUtils.isDigitsOnly(input.trim()) ||
                                    ValidationUtils.parsePosition(input) <= 0) {
                                showToast(SkinUtils.getString(R.string.message_tst_input_right_serial_num));
                            } else {
                                // Unlike the tab-click path, this changes the bound category's
                                // index itself before sending. Positions clamp the same way: with
                                // five categories, a parsed 9 gives index 4.
                                LSCategory newCategory = category;
                                if (ValidationUtils.parsePosition(input) <= categories.size()) {
                                    newCategory.index = ValidationUtils.parsePosition(input) - 1;
                                } else {
                                    newCategory.index = categories.size() - 1;
                                }
                                sortCategory(newCategory);
                            }
                        }
                    });
                    inputDialog.setAllowEmoji(false);
                    inputDialog.show();
                }
            };

            editListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    InputDialog inputDialog = new InputDialog(BooksActivity.this,
                            SkinUtils.getString(R.string.button_x_gai), category.title, SkinUtils.getString(R.string.description_qsrxdmc), new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String input) {
                            if(input == null || input.trim().equals("")){
                            }else{
                                LSCategory newCategory = new LSCategory();
                                newCategory.id = category.id;
                                newCategory.title = input;
                                newCategory.index = category.index;
                                newCategory.userId = category.userId;
                                newCategory.desc = input;
                                category.title = input; //修改 category 数据，使之能在编辑时回显
                                newCategory.moduleId = category.moduleId;
                                editCategoryTitle(newCategory);
                            }
                        }
                    });
                    inputDialog.setAllowEmoji(false);
                    inputDialog.setMaxLength(50);
                    inputDialog.setSingleLine(true);
                    inputDialog.show();
                }
            };
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

}
