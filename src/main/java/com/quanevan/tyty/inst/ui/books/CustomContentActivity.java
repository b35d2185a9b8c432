/*
 * Shows one custom module, either as a web page or as a tab strip of content categories that the
 * user can add, delete, reorder and rename. onCreate reads the extras that launch puts on the
 * Intent, and applyType (or mainItemActionType when applyType is absent) picks the web view or the
 * category view. In the category view, the manage menu sets showType, and showType decides which
 * small per-tab button (index, delete or edit) is shown and what a tab click does. A confirmed
 * dialog sends a service request, and each success callback fetches the category list again and
 * rewrites the shared state. That state is categories, categoryViews, categoryHolders (view and
 * fragment by string id) and categoryListeners (listeners by numeric id).
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.helper.ViewStyleHelper;
import app.util.EventLogger;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import app.widget.X5WebHelper;

import com.quanevan.common.UI.TabFragment;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.eApplyType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.PaidBookTypeConstant;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CategoryViewHolder;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.ui.base.FragmentSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.books.CustomContentActivityPort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tracking.ClickTracker;
import resource.SkinUtils;
import sharing.BookListener;
import com.quanevan.service.common.ServiceResponse;

public class CustomContentActivity extends FragmentSplitActivity implements BookListener {
    /**
     * True once a manage mode was entered from the menu; while set, the tab button works as
     * "cancel" and calls exitManageMode instead of reopening the menu.
     */
    protected boolean inEditMode;
    protected ScrollDialogHost scrollView;
    /**
     * Cached category list as returned by the server; its size bounds sort positions and gives the
     * index of a newly added category.
     */
    protected List<LSCategory> categories = new ArrayList<>();
    /**
     * Each tab item view in the order addCategoryView created it; the mode toggles walk this list
     * to show or hide per-tab buttons.
     */
    protected List<View> categoryViews = new ArrayList<>();
    /**
     * Keyed by the numeric form of the category id, the same number used as the tab button's view
     * id.
     */
    protected SparseArray<CategoryListeners> categoryListeners = new SparseArray<>();
    /**
     * Keyed by the category id string; gives each tab's item view and content fragment, which the
     * delete and rename callbacks look up.
     */
    protected HashMap<String, CategoryHolder> categoryHolders = new HashMap<>();
    /**
     * Current manage mode; eNormal means tab clicks do nothing special and no per-tab button is
     * visible.
     */
    protected eShowType showType = eShowType.eNormal;
    String itemId;
    private boolean hasReadModule;
    protected TextView tabButton;
    private eApplyType applyType;
    private String moduleName;
    private String itemLinkUrl;
    private X5WebHelper webViewHolder;
    private NoDataCategoryFragment noDataFragment;
    private CategoryViewHolder categoryItemView;
    private static final int titleResId = R.string.title_qbnr;
    private eMainItemActionType mainItemActionType;
    ScrollDialogHost bookScrollView;
    LSSheetMenu sheetMenu;

    private enum eShowType {
        eNormal,//普通模式
        eDelete,
        eSort,
        eEdit,
    }

    /**
     * Finds the cached category whose id equals the clicked tab's id and opens the dialog for the
     * current mode; an id not in categories, such as the placeholder's "0", returns with nothing
     * done.
     */
    private void handleCategoryAction(String categoryId) {
        LSCategory category = null;
        //遍历
        for (LSCategory tab : categories) {
            if (tab.id.equals(categoryId)) {
                category = tab;
                break;
            }

        }

        if (category == null)
            return;

        switch (showType) {
            case eNormal:
                break;
            case eDelete: {
                final LSCategory target = category;

                // The category is deleted only from the confirm button; cancel just closes the
                // dialog.
                MessageDialog.create(CustomContentActivity.this)
                        .setTitleText(SkinUtils.getString(R.string.title_t_shi))
                        .setMessageText(String.format(SkinUtils.getString(R.string.message_dia_delete_classify_enq_s), category.title))
                        .addCancelButton(SkinUtils.getString(R.string.button_q_xiao), null)
                        .addDefaultButton(
                                SkinUtils.getString(R.string.button_q_ding)
                                , new MessageDialog.ClickListener() {
                                    @Override
                                    public void onClick(View button) {
                                        deleteCategory(target);
                                    }
                                })
                        .show();

            }
            break;

            case eSort: {

                final LSCategory target = category;

                // The hint shows the 1-based position, index + 1, so index 2 is shown as 3.
                InputDialog inputDialog = new InputDialog(CustomContentActivity.this, SkinUtils.getString(R.string.button_p_xu)
                        , ""
                        , String.format(SkinUtils.getString(R.string.message_dia_show_now_serialNum_enq_s), category.index + 1)
                        , new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String string) {
                        // Accepts only a non-blank, digits-only entry whose parsed position is at
                        // least 1; anything else shows a toast and leaves the order as it is.
                        if (
                                string != null && !string.trim().equals("") &&
                                        ValidationUtils.isDigitsOnly(string.trim()) &&
                                        ValidationUtils.parsePosition(string) > 0) {
                            //replace category
                            LSCategory newCategory = new LSCategory();
                            newCategory.id = target.id;
                            newCategory.title = target.title;
                            //-1  因序号和下角标的差别 因序号是0开始   所以要加一后移动
                            if (ValidationUtils.parsePosition(string) <= categories.size()) {
                                newCategory.index = ValidationUtils.parsePosition(string) - 1;
                            } else {
                                newCategory.index = categories.size() - 1;
                            }
                            newCategory.userId = target.userId;
                            newCategory.desc = target.desc;
                            sortCategory(newCategory);
                        } else {
                            showLongToast(SkinUtils.getString(R.string.message_tst_input_right_serial_num));
                        }
                    }
                });
                inputDialog.setAllowEmoji(false);
                inputDialog.show();

            }
            break;

            case eEdit: {
                final LSCategory target = category;

                // The field is prefilled with the current title; blank input is ignored with no
                // message, and non-blank input becomes both title and desc of the copy sent to
                // renameCategory.
                InputDialog inputDialog = new InputDialog(CustomContentActivity.this, SkinUtils.getString(R.string.button_x_gai)
                        , category.title
                        , String.format(SkinUtils.getString(R.string.description_qsrxdmc), category.title)
                        , new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String string) {
                        if (string != null && !string.trim().equals("")) {

                            //replace category
                            LSCategory newCategory = new LSCategory();
                            newCategory.id = target.id;
                            newCategory.title = string;
                            newCategory.index = target.index;
                            newCategory.userId = target.userId;
                            newCategory.desc = string;
                            renameCategory(newCategory);
                        }
                    }
                });
                inputDialog.setAllowEmoji(false);
                inputDialog.show();
            }
            break;
        }
    }

    /**
     * Builds the tab-strip view; paid and a qualifying role add the top book area and, unless
     * isProduct11, the manage bar, and then either loads categories from the server or builds one
     * local tab.
     */
    private void initTeachingView(boolean paid) {
        showLeftButtonList();
        scrollView = (ScrollDialogHost) findViewById(R.id.scrollview);
        // Without paid, or when none of the three role checks holds, neither stub is inflated and
        // tabButton stays null, which is why later uses of tabButton check for null.
        if (paid && (AppBootstrap.isQiPei() || AppBootstrap.userSession.isInstitutionRole() || AppBootstrap.userSession.isAdmin())) {
            ViewStub viewStub = (ViewStub) findView2(R.id.snapShot_auto);
            viewStub.setLayoutResource(R.layout.view_books_top);
            View view = viewStub.inflate();
            this.bookScrollView = (ScrollDialogHost) view.findViewById(R.id.book_scrollview);
            this.bookScrollView.setCanScroll(false);
            if (!AppBootstrap.isProduct11()) {
                ViewStub stub = (ViewStub) findView2(R.id.bottom_layout);
                stub.setLayoutResource(R.layout.books_container_category_manage);
                stub.inflate();
                tabButton = (TextView) findViewById(R.id.tab_btn);
                final View arrowView = findViewById(R.id.category_manage_arrow);
                arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        showManageMenu(arrowView);
                    }
                });
                tabButton.setText(SkinUtils.getString(R.string.button_flgl));

                tabButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        // The same button opens the menu or, while a mode is active, leaves it;
                        // the menu is anchored to the arrow view in both cases.
                        if (inEditMode) {
                            exitManageMode();
                        } else
                            showManageMenu(arrowView);
                    }
                });
            }
        }
        // With no mainItemActionType, categories come from the server; otherwise one local
        // category is shown whose paid book type is derived from the action type.
        if (mainItemActionType == null) {
            loadCategories();
        } else {
            CategoryFragment fragment = new CategoryFragment(true);
            Bundle arguments = new Bundle();

            LSCategory category = new LSCategory();
            category.index = 0;
            // The id must be numeric, because addCategoryView turns it into the tab's view id and
            // a map key with Integer.valueOf.
            category.id = "1";
            category.title = moduleName;
            arguments.putSerializable("category", category);
            arguments.putString("paid_book_type", PaidBookTypeConstant.getPaidBookType(mainItemActionType));

            fragment.setListener(this);
            fragment.setArguments(arguments);
            fragment.setFromType(BookBaseFragment.eFromType.bookActivity);

            addCategoryView(fragment, category);

            // The local category is not added to categories, so that list stays empty in this
            // branch.
            refreshLayout(categories);

        }
        // 点击类别时的回调
        splitHelper.setExternalClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                onCategoryViewClick(view);
            }
        });
        windowHelper = EventLogger.forContext(this);
        windowHelper.report();
    }

    /**
     * Full-screen web page for link modules; a load error asks the user to leave, and the back
     * button steps back in web history before finishing.
     */
    private void initLinkView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.layout_custom_webview);
        webViewHolder = new X5WebHelper(activity, R.id.custom_webview_container, R.id.custom_webview);
        ClickTracker.loadUrl(webViewHolder, itemLinkUrl);
        webViewHolder.setErrorListener(new X5WebHelper.ErrorListener() {
            @Override
            public void onError(int errorCode, String description) {
                confirmExit();
            }
        });
        ColorFiltImageView backBtn = findView2(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                handleBack();
            }
        });
        TextView textView = findView2(R.id.custom_tv);
        if (!TextUtils.isEmpty(moduleName)) {
            textView.setText(moduleName);
        }
    }

    /**
     * Position 0 is "add" in both menu layouts; when the layout has no delete entry deletePos is
     * -1, which no list position matches.
     */
    private void onMenuItemSelected(int deletePos, int sortPos, int editPos, AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.trackItemClick(parent, view, position, id);
        if (position == 0) {
            showAddCategoryDialog();
        } else if (position == deletePos) {
            showCancelButton();
            toggleDeleteMode();
        } else if (position == sortPos) {
            showCancelButton();
            toggleSortMode();
        } else if (position == editPos) {
            showCancelButton();
            toggleEditMode();
        }
    }

    /**
     * Marks manage mode and relabels the tab button as cancel, which makes its next click call
     * exitManageMode.
     */
    private void showCancelButton() {
        inEditMode = true;
        if (tabButton != null)
            tabButton.setText(SkinUtils.getString(R.string.button_q_xiao));
    }

    /**
     * Goes back one page in the web view when it has history; with no web view or no history the
     * activity finishes.
     */
    private void handleBack() {
        if (webViewHolder != null && webViewHolder.canGoBack()) {
            webViewHolder.goBack();
        } else {
            finish();
        }
    }

    /**
     * The placeholder tab from showNoData has id 0 and is skipped here; other tabs carry the
     * numeric category id, so id 12 becomes the string "12" for the lookup.
     */
    private void onCategoryViewClick(View v) {
        if (v.getId() != 0) {
            final String categoryId = v.getId() + "";
            handleCategoryAction(categoryId);
        }
    }

    /**
     * Removes the placeholder tab and its no-data fragment; both fields become null, so a second
     * call does nothing, and callers run it before adding real tabs.
     */
    void clearPlaceholder() {
        if (categoryItemView != null && noDataFragment != null) {

            scrollView.takeOutContentView(categoryItemView.itemView);
            //移出无数据页面
            removeFragment(noDataFragment);
            categoryItemView = null;
            noDataFragment = null;
        }
    }

    /**
     * Hides every per-tab button, returns to eNormal and restores the tab button's label; it is
     * the only path shown that clears inEditMode.
     */
    private void exitManageMode() {
        for (View categoryView : categoryViews) {
            View indexView = categoryView.findViewById(R.id.index_btn);
            View deleteBtnView = (Button) categoryView.findViewById(R.id.delete_btn);
            View editBtnView = (CircleImageView) categoryView.findViewById(R.id.edit_title_btn);

            if (deleteBtnView.getVisibility() == View.VISIBLE) {
                deleteBtnView.setVisibility(View.INVISIBLE);
            }

            if (indexView.getVisibility() == View.VISIBLE) {
                indexView.setVisibility(View.INVISIBLE);
            }

            if (editBtnView.getVisibility() == View.VISIBLE) {
                editBtnView.setVisibility(View.INVISIBLE);
            }

        }
        showType = eShowType.eNormal;
        setTabsEditable(false);
        if (tabButton != null)
            tabButton.setText(SkinUtils.getString(R.string.button_flgl));
        inEditMode = false;
    }

    /**
     * Builds the manage menu; for isQiPei the delete entry is left out, so sort and edit move up
     * one position and deletePos is set to -1.
     */
    private void showManageMenu(final View anchor) {
        String[] menuItems;
        final int deletePos;
        final int sortPos;
        final int editPos;

        if (AppBootstrap.isQiPei()) {
            menuItems =
                    new String[]{
                            SkinUtils.getString(R.string.button_tjfl),
                            SkinUtils.getString(R.string.button_flpx),
                            SkinUtils.getString(R.string.button_xglm)
                    };
            deletePos = -1;
            sortPos = 1;
            editPos = 2;
        } else {
            menuItems =
                    new String[]{
                            SkinUtils.getString(R.string.button_tjfl),
                            SkinUtils.getString(R.string.button_scfl),
                            SkinUtils.getString(R.string.button_flpx),
                            SkinUtils.getString(R.string.button_xglm)
                    };
            deletePos = 1;
            sortPos = 2;
            editPos = 3;
        }

        sheetMenu = new LSSheetMenu(this, menuItems);

        // Menu width is 200 scaled units for Chinese and 220 for other languages.
        int width = AppBootstrap.appRuntime.dimenScaler.scaleX(AppBootstrap.kidsSetting.language == eLan.ch ? 200 : 220);

        int[] pos = ViewStyleHelper.getScreenLocation(getHostActivity());

        int[] pos1 = new int[2];

        anchor.getLocationInWindow(pos1);

        // Difference between the host activity's screen position and the anchor's window position,
        // passed to showAt for placing the menu.
        int offsetY = pos[1] - pos1[1];

        int yOff = 10;

        sheetMenu.showAt(anchor, width, 0, yOff, true, offsetY);
        // The arrow image is switched while the menu is open and switched back when it is
        // dismissed.
        if (anchor instanceof ImageView) {
            ((ImageView) anchor).setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_white_arrows));
        }
        sheetMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (anchor instanceof ImageView) {
                    ((ImageView) anchor).setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_black_arrows));
                }
            }
        });

        // The lambda captures this menu's positions, so item clicks map to the actions of the
        // layout that was actually shown.
        sheetMenu.setOnItemClickListener((parent, view, position, id) -> onMenuItemSelected(deletePos, sortPos, editPos, parent, view, position, id));
    }

    /**
     * Shown after a web load error; it is skipped when the activity is no longer alive, and its
     * one button finishes the activity.
     */
    private void confirmExit() {
        if (isActivityAlive()) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessageText(SkinUtils.getString(R.string.description_bqnfwdymccl));
            addAttachedObject(dialog);
            dialog.addDefaultButton(SkinUtils.getString(R.string.dl_ok)
                    , new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View button) {
                            finish();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Clears the cached categories, holders and tabs, then adds one placeholder tab whose fragment
     * shows the module name, or "" when that is null.
     */
    void showNoData() {
        //默认
        categories.clear();
        //清除缓存页面
        categoryHolders.clear();
        splitHelper.clearTabs();
        noDataFragment = new NoDataCategoryFragment();
        String title = moduleName;
        if (moduleName == null) {
            title = "";
        }
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        noDataFragment.setArguments(arguments);

        if (scrollView == null)
            scrollView = (ScrollDialogHost) findViewById(R.id.scrollview);
        categoryItemView = (CategoryViewHolder) scrollView.createDividerItem(this);

        //屏蔽按钮响应事件
        categoryItemView.tabButton.setId(0);
        categoryItemView.tabButton.setAlpha(0f);
        categoryItemView.tabButton.setEnabled(false);

        addTextButton(categoryItemView, " ", noDataFragment);
        setTabsEditable(false);
        splitHelper.selectView(categoryItemView.tabButton);
    }

    /**
     * Picks this class or the Port class by app version and starts it; the extra keys here must
     * match the ones onCreate reads.
     */
    public static void launch(BaseActivity baseActivity, String moduleName, eApplyType applyType, String applyId, String itemLinkUrl, boolean hasReadModule) {
        Class<?> clz = VersionSwitch.pickClassByVersion(CustomContentActivity.class, CustomContentActivityPort.class);
        Intent intent = new Intent(baseActivity, clz);
        intent.putExtra("CUSTOM_TYPE", applyType);
        intent.putExtra("MODULE_NAME", moduleName);
        intent.putExtra("ITEM_ID", applyId);
        intent.putExtra("HASREADMODULE", hasReadModule);
        intent.putExtra("ITEM_LINK_URL", itemLinkUrl);

        baseActivity.startActivity(intent);
    }

    /**
     * Pairs a tab's item view with its content fragment so both can be removed or updated by
     * category id.
     */
    protected static class CategoryHolder {
        View itemView;
        public TabFragment fragment;

        public CategoryHolder(View itemView, TabFragment fragment) {
            this.itemView = itemView;
            this.fragment = fragment;
        }
    }

    /**
     * Click handlers for one tab's sort, delete and edit buttons; it is an inner class, so
     * callbacks outside this file create it with activity.new.
     */
    class CategoryListeners {

        public CategoryListeners(LSCategory category) {
            setCategory(category);
        }

        LSCategory category = null;
        View.OnClickListener sortListener;
        View.OnClickListener deleteListener;
        View.OnClickListener editListener;


        public void setCategory(LSCategory category) {
            this.category = category;

            // The listeners read the current field so that later setCategory calls reach views that already hold them
            deleteListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // A listener whose category was set to null does nothing.
                    if (CategoryListeners.this.category == null)
                        return;

                    MessageDialog.create(outerActivity())
                            .setTitleText(SkinUtils.getString(R.string.title_t_shi))
                            .setMessageText(String.format(SkinUtils.getString(R.string.message_dia_delete_classify_enq_s), CategoryListeners.this.category.title))
                            .addCancelButton(SkinUtils.getString(R.string.button_q_xiao), null)
                            .addDefaultButton(SkinUtils.getString(R.string.button_q_ding)
                                    , new MessageDialog.ClickListener() {
                                        @Override
                                        public void onClick(View button) {
                                            outerActivity().deleteCategory(CategoryListeners.this.category);
                                        }
                                    })
                            .show();

                }
            };

            sortListener = new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    ClickTracker.onClick(button);

                    InputDialog inputDialog = new InputDialog(CustomContentActivity.this, SkinUtils.getString(R.string.button_p_xu)
                            , ""
                            , String.format(SkinUtils.getString(R.string.message_dia_show_now_serialNum_enq_s), CategoryListeners.this.category.index + 1)
                            , new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String string) {
                            if (
                                    string != null && !string.trim().equals("") &&
                                            ValidationUtils.isDigitsOnly(string.trim()) &&
                                            ValidationUtils.parsePosition(string) > 0) {
                                // Here the held category object itself is changed, so its index
                                // already has the new value before sortCategory sends the request.
                                LSCategory target = CategoryListeners.this.category;
                                target.id = target.id;
                                target.title = target.title;
                                //-1  因序号和下角标的差别 因序号是0开始   所以要加一后移动
                                if (ValidationUtils.parsePosition(string) <= categories.size()) {
                                    target.index = ValidationUtils.parsePosition(string) - 1;
                                } else {
                                    target.index = categories.size() - 1;
                                }
                                target.userId = CategoryListeners.this.category.userId;
                                target.desc = CategoryListeners.this.category.desc;
                                outerActivity().sortCategory(target);
                            } else {
                                showLongToast(SkinUtils.getString(R.string.message_tst_input_right_serial_num));
                            }
                        }
                    });
                    inputDialog.setAllowEmoji(false);
                    inputDialog.show();
                }
            };

            editListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    // Rename input is limited to 50 characters on one line; the held category gets
                    // the new title at once, and a copy goes to renameCategory.
                    InputDialog inputDialog = new InputDialog(CustomContentActivity.this, SkinUtils.getString(R.string.button_x_gai)
                            , CategoryListeners.this.category.title
                            , SkinUtils.getString(R.string.description_qsrxdmc)
                            , new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String string) {
                            if (string != null && !string.trim().equals("")) {

                                //replace category
                                LSCategory newCategory = new LSCategory();
                                LSCategory target = CategoryListeners.this.category;

                                newCategory.id = target.id;
                                newCategory.title = string;
                                newCategory.index = target.index;
                                newCategory.userId = target.userId;
                                newCategory.desc = string;
                                target.title = string;
                                outerActivity().renameCategory(newCategory);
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

        /**
         * Lets the nested listeners reach the activity's private delete, sort and rename methods.
         */
        final CustomContentActivity outerActivity() {
            return CustomContentActivity.this;
        }
    }

    /**
     * Creates one tab for the category, wires its three buttons and registers the tab in
     * categoryViews, categoryHolders and categoryListeners.
     */
    protected void addCategoryView(TabFragment fragment, LSCategory category) {
        if (scrollView == null) {
            scrollView = (ScrollDialogHost) findViewById(R.id.scrollview);
        }
        CategoryViewHolder tabViewHolder = (CategoryViewHolder) scrollView.createDividerItem(this);
        CategoryListeners categoryListener = new CategoryListeners(category);

        tabViewHolder.indexView.setOnClickListener(categoryListener.sortListener);
        // Visibility follows the current showType, so a tab added while a mode is active shows
        // that mode's button at once.
        tabViewHolder.indexView.setVisibility(showType == eShowType.eSort ? View.VISIBLE : View.INVISIBLE);
        tabViewHolder.deleteButton.setOnClickListener(categoryListener.deleteListener);
        tabViewHolder.deleteButton.setVisibility(showType == eShowType.eDelete ? View.VISIBLE : View.INVISIBLE);
        tabViewHolder.editTitleButton.setOnClickListener(categoryListener.editListener);
        tabViewHolder.editTitleButton.setVisibility(showType == eShowType.eEdit ? View.VISIBLE : View.INVISIBLE);

        // Tabs show 1-based positions, so index 0 displays as "1".
        tabViewHolder.indexView.setText(String.valueOf(category.index + 1));
        // Integer.valueOf requires a numeric id; the same number later finds the tab in
        // onCategoryViewClick and in RenameRefreshCallback.
        tabViewHolder.tabButton.setId(Integer.valueOf(category.id));
        addTextButton(tabViewHolder, category.title, fragment);

        categoryViews.add(tabViewHolder.itemView);
        categoryHolders.put(category.id, new CategoryHolder(tabViewHolder.itemView, fragment));
        categoryListeners.put(Integer.valueOf(category.id), categoryListener);
    }

    /**
     * Asks for a category name and adds it on the server at the end of the list, so with 3
     * categories the new index is 3, shown as "4". Blank input shows a toast and sends nothing.
     */
    public void showAddCategoryDialog() {
        InputDialog dialog = new InputDialog(CustomContentActivity.this, SkinUtils.getString(R.string.title_t_jia), "", SkinUtils.getString(R.string.description_qsrxzdflmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String string) {
                if (string != null && !string.trim().equals("")) {

                    LSCategory category = new LSCategory();
                    category.title = string;
                    category.desc = string;
                    category.index = categories.size();

                    ServiceRegistry.shareService.addCategory(category, new ResponseCallback<CategoryResponse>() {
                        @Override
                        public void onResult(CategoryResponse res, Exception ex) {
                            // On success the placeholder is cleared first, so adding to an empty
                            // module replaces the no-data tab with the new one.
                            if (ErrorHandler.handleErrorWithMessage(CustomContentActivity.this, res, ex, SkinUtils.getString(R.string.description_xznrfl))) {
                                clearPlaceholder();
                                CategoryFragment fragment = new CategoryFragment();
                                Bundle arguments = new Bundle();

                                arguments.putSerializable("category", res.category);
                                fragment.setArguments(arguments);
                                fragment.setListener(CustomContentActivity.this);

                                addCategoryView(fragment, res.category);

                                setTabsEditable(false);

                                // refreshLayout ignores its argument, so null is enough; it
                                // reselects the first tab.
                                refreshLayout(null);
                                // The server's returned category, not the local one, is cached, so
                                // its id is the one the views were registered with.
                                categories.add(res.category);
                                ToastUtils.makeToast(CustomContentActivity.this, String.format(SkinUtils.getString(R.string.message_tst_add_new_classify_success_enq_s), string), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, itemId, hasReadModule);
                } else {
                    ToastUtils.makeToast(CustomContentActivity.this, SkinUtils.getString(R.string.message_tst_category_name_can_not_be_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setAllowEmoji(false);
        dialog.setMaxLength(50);
        dialog.setSingleLine(true);
        dialog.show();
    }


    /**
     * Switches between delete mode and normal; delete buttons follow the new mode and index and
     * edit buttons are hidden. With no tabs, the loop body and setTabsEditable do not run.
     */
    public void toggleDeleteMode() {

        if (showType != eShowType.eDelete) {
            //如果不是删除模式，则切换到删除模式
            showType = eShowType.eDelete;
        } else {
            //如果是删除模式，则切换到普通模式
            showType = eShowType.eNormal;
        }

        for (int i = 0; i < categoryViews.size(); i++) {
            View cateView = categoryViews.get(i);
            View indexBtn = (IndexView) cateView.findViewById(R.id.index_btn);
            View deleteBtn = (Button) cateView.findViewById(R.id.delete_btn);
            View editTitleBtn = (CircleImageView) cateView.findViewById(R.id.edit_title_btn);

            if (showType == eShowType.eDelete) {
                deleteBtn.setVisibility(View.VISIBLE);
                setTabsEditable(true);
            } else {
                deleteBtn.setVisibility(View.INVISIBLE);
                setTabsEditable(false);
            }

            if (indexBtn.getVisibility() == View.VISIBLE) {
                indexBtn.setVisibility(View.INVISIBLE);
            }

            if (editTitleBtn.getVisibility() == View.VISIBLE) {
                editTitleBtn.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * Same toggle pattern as delete mode, but the edit-title buttons follow the new mode and the
     * other two are hidden.
     */
    public void toggleEditMode() {

        if (showType != eShowType.eEdit) {
            //如果不是编辑模式，则切换到编辑模式
            showType = eShowType.eEdit;
        } else {
            //如果是编辑模式，则切换到普通模式
            showType = eShowType.eNormal;
        }

        for (int i = 0; i < categoryViews.size(); i++) {
            View cateView = categoryViews.get(i);
            View indexBtn = cateView.findViewById(R.id.index_btn);
            View deleteBtn = (Button) cateView.findViewById(R.id.delete_btn);
            View editTitleBtn = (CircleImageView) cateView.findViewById(R.id.edit_title_btn);

            if (deleteBtn.getVisibility() == View.VISIBLE) {
                deleteBtn.setVisibility(View.INVISIBLE);
            }

            if (indexBtn.getVisibility() == View.VISIBLE) {
                indexBtn.setVisibility(View.INVISIBLE);
            }

            if (showType == eShowType.eEdit) {
                editTitleBtn.setVisibility(View.VISIBLE);
                setTabsEditable(true);
            } else {
                editTitleBtn.setVisibility(View.INVISIBLE);
                setTabsEditable(false);
            }
        }
    }


    /**
     * Fetches the module's categories with a loading indicator. An empty or null list shows the
     * placeholder, a non-empty list builds tabs and replaces the cache, and a failed request or a
     * null activity finishes the screen.
     */
    protected void loadCategories() {

        showLoadingOnUi();
        ServiceRegistry.shareService.getCategories(0, 0, itemId, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse res, Exception ex) {
                dismissLoading();
                if (ErrorHandler.handleErrorWithMessage(CustomContentActivity.this, res, ex, SkinUtils.getString(R.string.message_tst_hqfl)) && activity != null) {
                    if (res.categories == null || res.categories.size() == 0) {
                        //没数据
                        showNoData();
                        return;
                    }

                    // The cache is filled after the views are built, so refreshCategories reads
                    // only the response list.
                    clearPlaceholder();

                    //创建分类视图
                    refreshCategories(res.categories);
                    //添加缓存数据源
                    categories.clear();
                    categories.addAll(res.categories);
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * Adds a tab for each category, reusing the cached fragment when a holder exists for the same
     * id, and then reselects the first tab.
     */
    protected void refreshCategories(List<LSCategory> categories) {
        for (LSCategory category : categories) {
            CategoryFragment fragment;

            if (categoryHolders.containsKey(category.id))
                fragment = (CategoryFragment) categoryHolders.get(category.id).fragment;
            else {
                fragment = new CategoryFragment();
                Bundle arguments = new Bundle();

                arguments.putSerializable("category", category);
                fragment.setListener(this);
                fragment.setArguments(arguments);
            }

            fragment.setFromType(BookBaseFragment.eFromType.bookActivity);
            addCategoryView(fragment, category);
        }
        refreshLayout(categories);
    }


    /**
     * The argument is not used; showType is set to eNormal only around selectAt(0), so if
     * selecting tab 0 reaches handleCategoryAction, no delete, sort or edit dialog opens, and the
     * mode is restored afterwards.
     */
    protected void refreshLayout(List<LSCategory> categories) {
        eShowType type = showType;
        showType = eShowType.eNormal;
        splitHelper.selectAt(0);
        showType = type;
    }

    /**
     * Same toggle pattern, with the index buttons that open the sort dialog following the new
     * mode.
     */
    public void toggleSortMode() {

        if (showType != eShowType.eSort) {
            showType = eShowType.eSort;
        } else {
            showType = eShowType.eNormal;
        }

        for (int i = 0; i < categoryViews.size(); i++) {
            View cateView = categoryViews.get(i);
            View indexBtn = cateView.findViewById(R.id.index_btn);
            View deleteBtn = (Button) cateView.findViewById(R.id.delete_btn);
            View editTitleBtn = (CircleImageView) cateView.findViewById(R.id.edit_title_btn);

            if (deleteBtn.getVisibility() == View.VISIBLE) {
                deleteBtn.setVisibility(View.INVISIBLE);
            }

            if (showType == eShowType.eSort) {
                indexBtn.setVisibility(View.VISIBLE);
                setTabsEditable(true);
            } else {
                indexBtn.setVisibility(View.INVISIBLE);
                setTabsEditable(false);
            }

            if (editTitleBtn.getVisibility() == View.VISIBLE) {
                editTitleBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only the link type uses web history on back; newLink and the tab-strip screens use the
     * default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (applyType == eApplyType.link) {
            handleBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the launch extras and builds the matching view; teaching builds the tabs with paid
     * set, mainItemActionType alone builds them without it, and if both are null nothing is set
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyType = (eApplyType) getIntent().getSerializableExtra("CUSTOM_TYPE");
        mainItemActionType = (eMainItemActionType) getIntent().getSerializableExtra("MODULE_ACTION_TYPE");
        moduleName = getIntent().getStringExtra("MODULE_NAME");
        itemId = getIntent().getStringExtra("ITEM_ID");
        hasReadModule = getIntent().getBooleanExtra("HASREADMODULE", false);
        itemLinkUrl = getIntent().getStringExtra("ITEM_LINK_URL");
        if (applyType != null) {
            switch (applyType) {
                case link:
                case newLink: {
                    initLinkView();
                }
                break;
                case teaching: {
                    initTeachingView(true);
                }
                break;
            }
        } else if (mainItemActionType != null) {
            initTeachingView(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view and fragment references held by category id.
        categoryHolders.clear();
    }

    private void deleteCategory(LSCategory category) {
        ServiceRegistry.shareService.deleteCategory(category.id, new DeleteCategoryCallback(this, category));
    }

    private void renameCategory(LSCategory category) {
        ServiceRegistry.shareService.updateCategory(category, new RenameCategoryCallback(this, category));
    }

    private void sortCategory(LSCategory category) {
        // The 0-based index is sent as a string, together with the module's itemId.
        ServiceRegistry.shareService.sortCategory(category.id, String.valueOf(category.index), itemId, new SortCategoryCallback(this, category));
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
 * Static handler for a delete reply; it holds the activity and the deleted category so
 * DeleteRefreshCallback can reach both.
 */
static class DeleteCategoryCallback implements ResponseCallback<ServiceResponse> {
    final CustomContentActivity activity;
    final LSCategory category;

    DeleteCategoryCallback(CustomContentActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onResult(ServiceResponse res, Exception ex) {

        // On success the tab view, its fragment and its holder are removed, and then the list is
        // fetched again so the remaining positions can be renumbered.
        if (ErrorHandler.handleErrorAndShow(activity, res, ex, SkinUtils.getString(R.string.message_dia_delete), true)) {
            CustomContentActivity.CategoryHolder holder = activity.categoryHolders.get(category.id);
            activity.scrollView.takeOutContentView(holder.itemView);
            //移除相关类别内容页面
            activity.removeFragment(holder.fragment);
            //移除缓存
            activity.categoryHolders.remove(category.id);


            ServiceRegistry.shareService.getCategories(0, 0, activity.itemId, new DeleteRefreshCallback(this));
        }
    }
}

/**
 * Static handler for a sort reply; on success it fetches the list again, and SortRefreshCallback
 * reorders the tabs.
 */
static class SortCategoryCallback implements ResponseCallback<ServiceResponse> {
    final CustomContentActivity activity;
    final LSCategory category;

    SortCategoryCallback(CustomContentActivity activity, LSCategory category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onResult(ServiceResponse res, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(activity, res, ex, SkinUtils.getString(R.string.message_tst_category_sort))) {
            ServiceRegistry.shareService.getCategories(0, 0, activity.itemId, new SortRefreshCallback(this));
        }
    }
}
}
