/*
 * Shows book materials in a BookSubview inside a frame container, under a header whose controls
 * switch the subview between display modes. onCreate reads the folder id, folder name and title
 * extras set by the static starters. They decide the header title and whether the header gets a
 * sheet menu or separate collect and share buttons. Each control toggles the subview's show type
 * between one mode and eNormal and shows or hides the confirm and search buttons; confirm reloads
 * the subview's data. The subview is released in onDestroy.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.VisibilityToggler;
import com.quanevan.tyty.inst.ui.books.add.Add2AllActivity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import app.permission.Permissions;

import resource.SkinUtils;

import tracking.ClickTracker;

public class AllMetrialsActivity extends ViewBaseActivity {
    BookSubview bookSubview;
    ColorFiltButton confirmButton;
    ColorFiltButton searchButton;
    ColorFiltButton collectButton;
    ColorFiltButton shareButton;
    /**
     * Stays null in the folder branch unless single-category mode has new-feature permission, and
     * is still passed to bookSubview.setSheetMenu in that case.
     */
    SheetMenuControllerView sheetMenuView;

    private String folderName;
    private String folderId;
    private String title;
    /**
     * Receives whichever header controls were built (the sheet menu, or the collect and share
     * buttons) and is handed to the subview through setPickHelper.
     */
    private VisibilityToggler colorButtonGroup;

    /**
     * Non-empty id and name send onCreate into the folder branch; with no isSingleCategory_key
     * extra, getBooleanExtra falls back to false, so only a share button is added.
     */
    public static void startWithFolder(BaseActivity activity, String folderId, String folderName) {
        Intent intent = new Intent(activity, AllMetrialsActivity.class);
        intent.putExtra("folderid_key", folderId);
        intent.putExtra("foldername_key", folderName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void startSingleCategory(BaseActivity activity, boolean isSingleCategory, String folderId, String folderName) {
        Intent intent = new Intent(activity, AllMetrialsActivity.class);
        intent.putExtra("folderid_key", folderId);
        intent.putExtra("foldername_key", folderName);
        intent.putExtra("isSingleCategory_key", isSingleCategory);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Must run after sheetMenuView is assigned, because setAnchor attaches the menu to it. The
     * delete item appears only with delete permission and the collect item only when hasFavContent
     * is set; the add and sort items are always present, sort and share carry the true flag, and
     * taps on the menu itself go to onManageClicked.
     */
    private void initSheetMenu() {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_t_jia), this::onAddClicked);
        if (Permissions.canDeleteContent()) {
            builder.addItemWithFlag(SkinUtils.getString(R.string.button_s_chu), true, this::onDeleteClicked);
        }
        builder.addItemWithFlag(SkinUtils.getString(R.string.button_p_xu), true, this::onSortClicked);
        if (AppBootstrap.subjectModelConfig.hasFavContent) {
            builder.addItemWithFlag(SkinUtils.getString(R.string.button_s_cang), true, this::onCollectClicked);
        }
        builder.addItemWithFlag(SkinUtils.getString(R.string.button_f_xiang), true, this::onShareClicked)
                .setClickListener(this::onManageClicked)
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setTitle(SkinUtils.getString(R.string.button_g_li))
                .setAnchor(getHostActivity(), sheetMenuView)
                .build();
    }

    private void onAddClicked(View view) {
        ClickTracker.onClick(view);
        openAddPage();
    }

    /**
     * Delete and share show the confirm button, whose click reloads the data, while sort and
     * collect hide it; all four hide search. Choosing the current mode again returns to eNormal,
     * e.g. eDelete then delete gives eNormal.
     */
    private void onDeleteClicked(View view) {
        ClickTracker.onClick(view);
        setViewVisible(confirmButton, true);
        setViewVisible(searchButton, false);
        bookSubview.setShowType(bookSubview.getShowType() == eShowType.eDelete ? eShowType.eNormal : eShowType.eDelete);
    }

    private void onSortClicked(View view) {
        ClickTracker.onClick(view);
        setViewVisible(confirmButton, false);
        setViewVisible(searchButton, false);
        bookSubview.setShowType(bookSubview.getShowType() == eShowType.eSort ? eShowType.eNormal : eShowType.eSort);
    }

    private void onCollectClicked(View view) {
        ClickTracker.onClick(view);
        setViewVisible(confirmButton, false);
        setViewVisible(searchButton, false);
        bookSubview.setShowType(bookSubview.getShowType() == eShowType.eCollect ? eShowType.eNormal : eShowType.eCollect);
    }

    private void onShareClicked(View view) {
        ClickTracker.onClick(view);
        setViewVisible(confirmButton, true);
        setViewVisible(searchButton, false);
        bookSubview.setShowType(bookSubview.getShowType() == eShowType.eShare ? eShowType.eNormal : eShowType.eShare);
    }

    /**
     * Returns the header to its resting state, with search visible and confirm hidden, and lets
     * the subview refresh its presenter.
     */
    private void onManageClicked(View view) {
        ClickTracker.onClick(view);
        setViewVisible(confirmButton, false);
        setViewVisible(searchButton, true);
        bookSubview.refreshPresenter();
    }

    /**
     * Only the title extra is set, so onCreate takes the sheet-menu branch and shows this title
     * unless it is empty. Unlike the other two starters it sets no NEW_TASK flag.
     */
    public static void startWithTitle(BaseActivity activity, String title) {
        Intent intent = new Intent(activity, AllMetrialsActivity.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * After launching Add2AllActivity it hides confirm and resets the subview, first through
     * setShowType2(eNormal), then setShowType(null).
     */
    public void openAddPage() {
        Intent intent = new Intent(getHostActivity(), Add2AllActivity.class);
        startActivity(intent);
        setViewVisible(confirmButton, false);
        bookSubview.setShowType2(eShowType.eNormal);
        bookSubview.setShowType(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        folderName = getIntent().getStringExtra("foldername_key");
        folderId = getIntent().getStringExtra("folderid_key");
        title = getIntent().getStringExtra("title");

        // folderName is used whenever either folder extra is non-empty, even if folderName itself
        // is empty. Only with both folder extras empty does the title extra apply, falling back to
        // a string resource when that is empty too.
        String headerTitle = (TextUtils.isEmpty(folderName) && TextUtils.isEmpty(folderId)) ?
                (TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.title_qbnrjglykj) : title) : folderName;

        HeaderBaseView headerBarTitle = new HeaderBarTitle(headerTitle);
        setHeaderWithBinder(headerBarTitle);
        colorButtonGroup = new VisibilityToggler();

        // Search is added before confirm, and confirm starts hidden; the mode handlers later
        // toggle which of the two is shown.
        searchButton = headerBarTitle.addStringButton(R.string.button_s_suo);
        confirmButton = headerBarTitle.addStringButton(R.string.button_q_ding);
        setViewVisible(confirmButton, false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                bookSubview.reloadData();
            }
        });

        // Both folder extras must be non-empty here. With only one of them set, the header still
        // shows folderName, but the sheet-menu branch below is taken.
        if (!TextUtils.isEmpty(folderName) && !TextUtils.isEmpty(folderId)) {
            boolean isSingleCategory = getIntent().getBooleanExtra("isSingleCategory_key", false);
            if (isSingleCategory) {
                if (Permissions.canAccessNewFeature()) {
                    sheetMenuView = headerBarTitle.addRightSheetMenuSized(false, R.dimen.spinner_6_length_w);
                    sheetMenuView.setHasInitRotation(false);
                    initSheetMenu();
                    colorButtonGroup.setViews(sheetMenuView);
                } else {
                    // Collect button used when single-category mode lacks new-feature permission.
                    collectButton = headerBarTitle.addStringButton(R.string.button_s_cang);
                    collectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            setViewVisible(confirmButton, false);
                            // The label flips each tap: entering eCollect shows the button_q_xiao
                            // text, and tapping again restores button_s_cang and refreshes the
                            // presenter instead of setting a show type.
                            boolean isCollect = eShowType.eCollect == bookSubview.getShowType();
                            SkinUtils.setText(collectButton, isCollect ? R.string.button_s_cang : R.string.button_q_xiao);
                            if (isCollect) {
                                bookSubview.refreshPresenter();
                            } else {
                                bookSubview.setShowType(eShowType.eCollect);
                            }
                        }
                    });
                    colorButtonGroup.setViews(collectButton);

                    // The share button exists in this branch only when the user session has
                    // sharing enabled.
                    if (AppBootstrap.userSession.isShareEnabled()) {
                        shareButton = headerBarTitle.addStringButton(R.string.button_f_xiang);
                        shareButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.onClick(v);
                                // Same toggle as collect, but entering share mode also shows
                                // confirm and hides search, and leaving it does the reverse.
                                boolean isShareCate = eShowType.eShare == bookSubview.getShowType();
                                setViewVisible(confirmButton, !isShareCate);
                                setViewVisible(searchButton, isShareCate);
                                SkinUtils.setText(shareButton, isShareCate ? R.string.button_f_xiang : R.string.button_q_xiao);
                                if (isShareCate) {
                                    bookSubview.refreshPresenter();
                                } else {
                                    bookSubview.setShowType(eShowType.eShare);
                                }
                            }
                        });
                        colorButtonGroup.setViews(shareButton);
                    }
                }
            } else {
                shareButton = headerBarTitle.addStringButton(R.string.button_f_xiang);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        boolean isShareCate = eShowType.eShare == bookSubview.getShowType();
                        setViewVisible(confirmButton, !isShareCate);
                        setViewVisible(searchButton, isShareCate);
                        SkinUtils.setText(shareButton, isShareCate ? R.string.button_f_xiang : R.string.button_q_xiao);
                        if (isShareCate) {
                            bookSubview.refreshPresenter();
                        } else {
                            bookSubview.setShowType(eShowType.eShare);
                        }
                    }
                });
                colorButtonGroup.setViews(shareButton);
            }

            // The subview is built only after the header buttons exist, because it is given
            // searchButton. Select mode follows the isSingleCategory extra.
            bookSubview = new BookSubview(this, searchButton, folderId);
            bookSubview.setSelectMode(isSingleCategory);
        } else {
            sheetMenuView = headerBarTitle.addRightSheetMenuSized(false, R.dimen.spinner_6_length_w);
            sheetMenuView.setHasInitRotation(false);
            sheetMenuView.setText(SkinUtils.getString(R.string.button_g_li));
            initSheetMenu();
            bookSubview = new BookSubview(this, searchButton);
            colorButtonGroup.setViews(sheetMenuView);
        }

        bookSubview.setSheetMenu(sheetMenuView, SkinUtils.getString(R.string.button_g_li));
        bookSubview.setPickHelper(colorButtonGroup);
        bookSubview.createViewIn(createFrameContainer());
    }

    @Override
    protected void onDestroy() {
        // Releases the subview before the base class tears down, then drops the reference so it
        // cannot be used again.
        if (null != bookSubview) {
            bookSubview.release2();
            bookSubview = null;
        }

        super.onDestroy();
    }

    @Override
    public void setViewVisible(View view, boolean isVisible) {
        if (null != view) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
