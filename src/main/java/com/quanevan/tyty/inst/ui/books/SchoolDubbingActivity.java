/*
 * Lists categories as tabs, each with one row view and one CategoryFragment, and lets the user
 * delete, reorder or rename them. onCreate calls loadCategories, whose reply builds the rows
 * through showCategories and addCategoryView. Each row's index, delete and edit buttons are wired
 * to a CategoryActions for its category, while plain tab clicks go through onCategoryMenuClick to
 * showCategoryActionDialog. Each change is sent to ServiceRegistry.ServiceApi with a callback
 * that, on success, fetches the list again and hands it to a refresh callback. The categories
 * list, categoryEntriesById and categoryActionsById are the state these callbacks share and
 * rewrite.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import sharing.BookListener;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CategoryViewHolder;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.ui.base.FragmentSplitActivity;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

import app.util.EventLogger;

import tracking.ClickTracker;

public class SchoolDubbingActivity extends FragmentSplitActivity implements BookListener {
    private static final int titleRes = R.string.title_qbnr;
    protected NoticeScrollView listView;
    /**
     * Set only for institution or admin users, whose layout gets an extra non-scrolling top list;
     * otherwise it stays null.
     */
    protected NoticeScrollView snapShotListView;

    /**
     * Copy of the last category list fetched, replaced by loadCategories and by each refresh
     * callback. It is searched by id for tab clicks, and its size bounds a new sort position.
     */
    protected List<LSCategory> categories = new ArrayList<>();
    protected List<View> categoryViews = new ArrayList<>();
    /**
     * Keyed by the category id parsed to an int, while categoryEntriesById uses the same id as a
     * string, e.g. 42 and "42".
     */
    protected SparseArray<CategoryActions> categoryActionsById = new SparseArray<>();
    protected HashMap<String, CategoryEntry> categoryEntriesById = new HashMap<>();

    /**
     * Pairs a category's row view with its fragment, so callbacks can remove, relabel or retitle
     * both.
     */
    protected static class CategoryEntry {
        View view;
        public TabFragment fragment;

        public CategoryEntry(View view, TabFragment fragment) {
            this.view = view;
            this.fragment = fragment;
        }
    }

    /**
     * Chooses which per-row button addCategoryView shows; eNormal shows none of them.
     */
    private enum eShowType {
        eNormal,
        eDelete,
        eSort,
        eEdit
    }

    /**
     * Read when rows are built and when a tab is clicked. refreshCategoryList changes it only for
     * the length of one tab selection.
     */
    protected eShowType showType = eShowType.eNormal;


    /**
     * Holds one row's sort, delete and edit listeners. As an inner class it needs an activity
     * instance, hence activity.new in the refresh callbacks.
     */
    class CategoryActions {
        View.OnClickListener deleteListener;
        View.OnClickListener sortListener;
        View.OnClickListener editListener;
        LSCategory category = null;

        public CategoryActions(LSCategory category) {
            setCategory(category);
        }
        public final SchoolDubbingActivity outerActivity() {
            return SchoolDubbingActivity.this;
        }

        /**
         * Builds all three listeners afresh on every call. They read the category field when
         * clicked, so a later call with a new category changes what they act on.
         */
        public void setCategory(LSCategory actionCategory) {
            this.category = actionCategory;
            deleteListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    if (category == null) return;
                    MessageDialog.create(outerActivity())
                            .setTitleText(SkinUtils.getString(R.string.title_t_shi))
                            .setMessageText(String.format(SkinUtils.getString(R.string.message_dia_delete_classify_enq_s), category.title))
                            .addButton(SkinUtils.getString(R.string.button_q_xiao), null)
                            .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                                @Override
                                public void onClick(View targetView) {
                                    outerActivity().deleteCategory(category);
                                }
                            })
                            .show();
                }
            };

            sortListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    // The prompt shows the current position one-based, e.g. index 2 as 3, and the
                    // input starts empty.
                    InputDialog dialog = new InputDialog(SchoolDubbingActivity.this, SkinUtils.getString(R.string.button_p_xu), "", String.format(SkinUtils.getString(R.string.message_dia_show_now_serialNum_enq_s), category.index + 1), new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String result) {
                            // Input is accepted only when it is non-blank, digits only after
                            // trimming, and parses to a position above zero. Blank input or "0"
                            // gets the toast instead.
                            if (result != null && !result.trim().equals("") && ValidationUtils.isDigitsOnly(result.trim()) && ValidationUtils.parsePosition(result) > 0) {
                                // categoryWithIndex is the same object as category, so setting its
                                // index below changes the held category directly, before the
                                // server replies.
                                LSCategory categoryWithIndex = category;
                                categoryWithIndex.id = category.id;
                                categoryWithIndex.title = category.title;
                                // Positions are one-based and clamped to the end: with 5
                                // categories, 3 gives index 2 and 8 gives index 4.
                                if (ValidationUtils.parsePosition(result) <= categories.size()) { // 当前分类数＋１大于输入的数
                                    categoryWithIndex.index = ValidationUtils.parsePosition(result) - 1;
                                } else {
                                    categoryWithIndex.index = categories.size() - 1;  //否则放到最后
                                }
                                categoryWithIndex.userId = category.userId;
                                categoryWithIndex.desc = category.desc;
                                outerActivity().updateCategoryIndex(categoryWithIndex);
                            } else {
                                showLongToast(SkinUtils.getString(R.string.message_tst_input_right_serial_num));
                            }
                        }
                    });
                    dialog.setAllowEmoji(false);
                    dialog.show();
                }
            };

            editListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    InputDialog dialog = new InputDialog(SchoolDubbingActivity.this, SkinUtils.getString(R.string.button_x_gai), category.title, SkinUtils.getString(R.string.description_qsrxdmc), new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String result) {
                            if (result != null && !result.trim().equals("")) {
                                // A new object carries the rename to the server, with desc also
                                // set to the new title.
                                LSCategory newCategory = new LSCategory();
                                newCategory.id = category.id;
                                newCategory.title = result;
                                newCategory.index = category.index;
                                newCategory.userId = category.userId;
                                newCategory.desc = result;
                                // The held category's title changes at once, before the server
                                // replies.
                                category.title = result;
                                outerActivity().renameCategory(newCategory);
                            }
                        }
                    });
                    dialog.setAllowEmoji(false);
                    // Only this rename dialog caps the title at 50 characters on a single line.
                    dialog.setMaxLength(50);
                    dialog.setSingleLine(true);
                    dialog.show();
                }
            };
        }
    }

    /**
     * Opens this screen from any BaseActivity with a plain intent carrying no extras.
     */
    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, SchoolDubbingActivity.class));
    }

    protected void addCategoryView(TabFragment fragment, LSCategory category) {
        if (this.listView == null)
            this.listView = (NoticeScrollView) findViewById(R.id.scrollview);

        // createDividerItem returns a holder whose index, delete, edit and tab buttons are wired
        // below.
        CategoryViewHolder holder = (CategoryViewHolder) this.listView.createDividerItem(this);
        CategoryActions actions = new CategoryActions(category);

        holder.indexView.setOnClickListener(actions.sortListener);
        // Visibility is fixed from showType when the row is built. INVISIBLE keeps the space, so
        // in eSort the hidden delete and edit buttons still take room.
        holder.indexView.setVisibility((showType == eShowType.eSort) ? View.VISIBLE : View.INVISIBLE);

        holder.deleteButton.setOnClickListener(actions.deleteListener);
        holder.deleteButton.setVisibility((showType == eShowType.eDelete) ? View.VISIBLE : View.INVISIBLE);

        holder.editTitleButton.setOnClickListener(actions.editListener);
        holder.editTitleButton.setVisibility((showType == eShowType.eEdit) ? View.VISIBLE : View.INVISIBLE);

        // Indexes are zero-based and shown one-based, so index 0 reads "1".
        holder.indexView.setText(String.valueOf(category.index + 1));
        // The numeric category id becomes the tab button's id. onCategoryMenuClick reads the id
        // back from it, and RefreshAfterModifyCallback finds the tab button by it.
        holder.tabButton.setId(Integer.valueOf(category.id));
        addTextButton(holder, category.title, fragment);
        // All three stores are filled under the same id, so callbacks can reach the row, fragment
        // and listeners from a category alone. A repeated id replaces the entry and the actions.
        this.categoryViews.add(holder.itemView);
        this.categoryEntriesById.put(category.id, new CategoryEntry(holder.itemView, fragment));
        this.categoryActionsById.put(Integer.valueOf(category.id), actions);
    }

    /**
     * Shows loading, fetches the category list and, on success, builds the rows. The getCategories
     * arguments match those the refresh callbacks use.
     */
    protected void loadCategories() {
        showLoadingOnUi();
        ServiceRegistry.ServiceApi.getCategories(0, 0, true, "dubbing_inst", new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse result, Exception e) {
                dismissLoading();
                // handleErrorWithMessage is treated as true on success. A false result, or a null
                // activity, closes the screen.
                if (!ErrorHandler.handleErrorWithMessage(SchoolDubbingActivity.this, result, e, SkinUtils.getString(R.string.message_tst_hqfl)) ||
                activity == null) {
                    finish();
                    return;
                }
                if (result.categories != null) {
                    showCategories(result.categories);
                    categories.clear();
                    categories.addAll(result.categories);
                }
            }
        });
    }

    /**
     * Adds one row per category, reusing the fragment already stored for an id, then selects the
     * first tab.
     */
    protected void showCategories(List<LSCategory> _categories) {
        for (LSCategory category : _categories) {
            CategoryFragment fragment;
            // A known id keeps its fragment, but addCategoryView still makes a new row and
            // replaces the entry.
            if (categoryEntriesById.containsKey(category.id)) {
                fragment = (CategoryFragment) categoryEntriesById.get(category.id).fragment;
            } else {
                fragment = new CategoryFragment();

                // save params to arguments
                Bundle bundle = new Bundle();
                // A new fragment receives its category as a Serializable argument under "category"
                // and reports to this activity as its BookListener.
                bundle.putSerializable("category", category);
                fragment.setListener(this);
                fragment.setArguments(bundle);
            }
            fragment.setFromType(BookBaseFragment.eFromType.bookActivity);

            addCategoryView(fragment, category);
        }
        refreshCategoryList(_categories);
    }

    /**
     * showType is eNormal only while the first tab is selected. The previous mode is restored
     * afterwards.
     */
    protected void refreshCategoryList(List<LSCategory> _categories) {
        eShowType oldType = showType;
        showType = eShowType.eNormal;
        splitHelper.selectAt(0);
        showType = oldType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLeftButtonList();

        this.listView = (NoticeScrollView) findViewById(R.id.scrollview);
        // Only institution or admin users get the inflated top view and its snapshot list, with
        // scrolling turned off.
        if (AppBootstrap.userSession.isInstitutionUser() || AppBootstrap.userSession.isAdmin()) {
            ViewStub viewStub = (ViewStub) findView2(R.id.snapShot_auto);
            viewStub.setLayoutResource(R.layout.view_books_top);
            View view = viewStub.inflate();
            snapShotListView = (NoticeScrollView) view.findViewById(R.id.book_scrollview);
            snapShotListView.setCanScroll(false);
        }

        // The category request starts before the tab click listener is attached; the rows appear
        // only when the reply arrives.
        loadCategories();

        // Tab clicks are tracked and then resolved to a category by the tab's view id.
        splitHelper.setExternalClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onCategoryMenuClick(v);
            }
        });
        windowHelper = EventLogger.forContext(this);
        windowHelper.report();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.categoryEntriesById.clear();
    }

    /**
     * Sends the renamed category. ModifyCategoryCallback fetches the list again and
     * RefreshAfterModifyCallback retitles the row.
     */
    private void renameCategory(LSCategory category) {
        ResponseCallback<CategoryResponse> callback = new ModifyCategoryCallback(this, category);
        ServiceRegistry.ServiceApi.updateCategory(category, true, callback);
    }

    /**
     * Deletes by id. DeleteCategoryCallback removes the row and fragment, then
     * RefreshAfterDeleteCallback renumbers the rest.
     */
    private void deleteCategory(LSCategory category) {
        ResponseCallback<ServiceResponse> callback = new DeleteCategoryCallback(this, category);
        ServiceRegistry.ServiceApi.deleteCategory(category.id, callback);
    }

    private void updateCategoryIndex(LSCategory category) {
        ResponseCallback<ServiceResponse> callback = new SortCategoryCallback(this, category);
        // The new zero-based index is sent as a string, e.g. index 2 as "2". SortCategoryCallback
        // then hands off to RefreshAfterSortCallback to reorder the rows.
        ServiceRegistry.ServiceApi.updateCategoryIndex(category.id, String.valueOf(category.index), callback);

    }

    private void onCategoryMenuClick(View v) {
        // A view id of 0 is ignored rather than looked up as a category.
        if ((v.getId() == 0)) return;
        // The tab's view id was set from the numeric category id, so id 42 becomes "42" to match
        // category.id.
        String categoryId = "" + v.getId();
        showCategoryActionDialog(categoryId);
    }

    private void showCategoryActionDialog(String categoryId) {
        LSCategory beenActionCategory = null;
        // Finds the clicked category by string id in the last fetched list. An id that is not in
        // the list ends the method with no dialog.
        for (LSCategory category : this.categories) {
            if (category.id.equals(categoryId)) {
                beenActionCategory = category;
                break;
            }
        }

        if (beenActionCategory == null) return;

        // The found category is copied to a local that is never reassigned, because the anonymous
        // listeners below may only capture effectively final locals.
        LSCategory finalBeenActionCategory = beenActionCategory;
        // The current showType picks the dialog. In eNormal no case matches and a tab click does
        // nothing.
        switch (showType) {
            case eDelete:
                MessageDialog.create(this)
                        .setTitleText(SkinUtils.getString(R.string.title_t_shi))
                        .setMessageText(String.format(SkinUtils.getString(R.string.message_dia_delete_classify_enq_s), beenActionCategory.title))
                        .addButton(SkinUtils.getString(R.string.button_q_xiao), null)
                        .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View targetView) {
                                deleteCategory(finalBeenActionCategory);
                            }
                        })
                        .show();
                break;
            case eSort:
                InputDialog dialog = new InputDialog(this, SkinUtils.getString(R.string.button_x_gai), "", String.format(SkinUtils.getString(R.string.message_dia_show_now_serialNum_enq_s), beenActionCategory.index + 1), new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String result) {
                        if (result != null && !result.trim().equals("") && ValidationUtils.isDigitsOnly(result.trim()) && ValidationUtils.parsePosition(result) > 0) {
                            // Unlike the row's sort listener, this builds a new object, so the
                            // held category keeps its old index until the list is fetched again.
                            LSCategory categoryWithIndex = new LSCategory();
                            categoryWithIndex.id = finalBeenActionCategory.id;
                            categoryWithIndex.title = finalBeenActionCategory.title;
                            if (ValidationUtils.parsePosition(result) <= categories.size()) { // 当前分类数＋１大于输入的数
                                categoryWithIndex.index = ValidationUtils.parsePosition(result) - 1;
                            } else {
                                categoryWithIndex.index = categories.size() - 1;  //否则放到最后
                            }
                            categoryWithIndex.userId = finalBeenActionCategory.userId;
                            categoryWithIndex.desc = finalBeenActionCategory.desc;
                            updateCategoryIndex(categoryWithIndex);
                        } else {
                            showLongToast(SkinUtils.getString(R.string.message_tst_input_right_serial_num));
                        }
                    }
                });
                dialog.setAllowEmoji(false);
                dialog.show();
                break;
            case eEdit:
                dialog = new InputDialog(this, SkinUtils.getString(R.string.button_x_gai), finalBeenActionCategory.title, String.format(SkinUtils.getString(R.string.description_qsrxdmc), finalBeenActionCategory.title), new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String result) {
                        if (result != null && !result.trim().equals("")) {
                            LSCategory newCategory = new LSCategory();
                            newCategory.id = finalBeenActionCategory.id;
                            newCategory.title = result;
                            newCategory.index = finalBeenActionCategory.index;
                            newCategory.userId = finalBeenActionCategory.userId;
                            newCategory.desc = result;
                            // Unlike the row's edit listener, this leaves the held category's
                            // title unchanged here.
                            renameCategory(newCategory);
                        }
                    }
                });
                dialog.setAllowEmoji(false);
                dialog.show();
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


/**
 * Handles the delete reply. On success the row view and fragment are removed, the entry is
 * dropped, and the list is fetched again for RefreshAfterDeleteCallback.
 */
static class DeleteCategoryCallback implements ResponseCallback<ServiceResponse> {
    final SchoolDubbingActivity activity;
    final LSCategory category;

    DeleteCategoryCallback(SchoolDubbingActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onResult(ServiceResponse r, Exception ex) {
        if (ErrorHandler.handleErrorAndShow(activity, r, ex, SkinUtils.getString(R.string.message_dia_delete), true)) {
            // Row, fragment and entry are removed before the list is fetched again. The deleted
            // id's actions are dropped later by RefreshAfterDeleteCallback.
            SchoolDubbingActivity.CategoryEntry entry = activity.categoryEntriesById.get(category.id);
            activity.listView.takeOutContentView(entry.view);
            activity.removeFragment(entry.fragment);
            activity.categoryEntriesById.remove(category.id);
            ServiceRegistry.ServiceApi.getCategories(0, 0, true, "dubbing_inst", new RefreshAfterDeleteCallback(this));
        }
    }
}

/**
 * On a successful index change, fetches the list again so RefreshAfterSortCallback can reorder the
 * rows. A failed change refreshes nothing.
 */
static class SortCategoryCallback implements ResponseCallback<ServiceResponse> {
    final SchoolDubbingActivity activity;
    final LSCategory category;

    SortCategoryCallback(SchoolDubbingActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onResult(ServiceResponse r, Exception ex) {

        if (ErrorHandler.handleErrorWithMessage(activity, r, ex, SkinUtils.getString(R.string.message_tst_category_sort))) {
            // do refresh
            ServiceRegistry.ServiceApi.getCategories(0, 0, true, "dubbing_inst", new RefreshAfterSortCallback(this));
        }
    }
}
}
