/*
 * Shows a full-screen dialog that either adds a new category or edits an existing one, depending
 * on which constructor was used. The icon button opens a source chooser: choice 0 opens an icon
 * picker whose value is stored directly, and any other choice picks a local image, uploads it and
 * stores the returned URL. The confirm button strips line breaks from the title and calls
 * addCategory or updateCategory. Each of these shows loading, calls the share service, and on the
 * response closes the dialog and passes the server's category or null to the callback.
 */
package com.quanevan.tyty.qpinst.ui.books.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoryResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.zhy.autolayout.AutoFrameLayout;

import app.util.FileUtils;
import app.util.ToastUtils;
import statusbar.StatusBarHelper;
import app.helper.ViewStyleHelper;
import callback.ValueCallback2;
import category.dialog.SelectIconDialog;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class EditCategoryDialog extends BaseMvpDialog implements View.OnClickListener {
    private ImageView iconView;
    private TextView titleView;
    private EditText titleEdit;
    private View iconTitleView;
    private View cancelButton;
    private TextView addButton;

    //正在编辑的分类，添加时为空
    LSCategory category;
    //用于判断正在编辑的是第几分类
    int index;
    /**
     * Called once per add or update response, with the server's category or with null when the
     * error handler reports failure; the close and cancel buttons never call it.
     */
    private ValueCallback2<LSCategory> callback;
    /**
     * Set only through setIconUrl and null until an icon is chosen, so add mode rejects the
     * confirm until then, while edit mode keeps the existing logo.
     */
    String iconUrl;
    /**
     * Replaced by a new chooser on every tap of the icon button.
     */
    WeakReference<SelectIconTypeDialog> iconTypeDialog;
    /**
     * Created lazily on first use, then the same picker instance is shown again on later taps.
     */
    SelectIconDialog iconPicker;

    /**
     * Edit mode: index stays 0, because updateCategory copies the index from the given category
     * instead.
     */
    public EditCategoryDialog(BaseActivity activity, LSCategory category, ValueCallback2<LSCategory> callback) {
        super(activity, R.style.FullScreenDialogTheme);
        this.callback = callback;
        this.category = category;
    }

    /**
     * Add mode: category stays null, and this index is copied into the new category in
     * addCategory.
     */
    public EditCategoryDialog(BaseActivity activity, int index, ValueCallback2<LSCategory> callback) {
        super(activity, R.style.FullScreenDialogTheme);
        this.callback = callback;
        this.index = index;
    }

    /**
     * Must run after setContentView, because every lookup targets the inflated layout. Edit mode
     * fills the title, switches the heading and button texts, shows the existing logo or a default
     * drawable, and returns early; add mode only sets the add texts.
     */
    private void initViews() {
        findViewById(R.id.common_dialog_close).setOnClickListener(this::onCloseClick);
        iconView = findViewById(R.id.category_icon);
        iconTitleView = findViewById(R.id.category_icon_tv);
        titleView = findViewById(R.id.title);
        titleEdit = findViewById(R.id.category_title);
        cancelButton = findViewById(R.id.cancel_btn);
        addButton = findViewById(R.id.add_btn);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        findViewById(R.id.btn_add_icon).setOnClickListener(this);
        if (category != null) {
            titleEdit.setText(category.title);
            SkinUtils.setText(titleView, R.string.description_edit_category);
            // Same full-size, zero-margin layout that setIconUrl applies, so an existing logo
            // looks the same as a newly chosen one.
            AutoFrameLayout.LayoutParams lp = new AutoFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            iconView.setLayoutParams(lp);
            iconTitleView.setVisibility(View.VISIBLE);
            SkinUtils.setText(addButton, R.string.button_q_ding);

            if (TextUtils.isEmpty(category.categoryLogoUrl)) {
                iconView.setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_home07_portrait));
            } else {
                AppBootstrap.contentObserver.loadImage(category.categoryLogoUrl, iconView);
            }
            return;
        }

        SkinUtils.setText(titleView, R.string.description_add_category);
        SkinUtils.setText(addButton, R.string.button_t_jia);

    }

    /**
     * Rejects an empty title or a missing icon with a toast. Otherwise it builds a category with
     * the title as both title and desc plus the constructor's index, shows loading and sends it;
     * the response goes to onAddResult.
     */
    public void addCategory(String title, String categoryLogoUrl) {
        if (TextUtils.isEmpty(title)) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_category_name_can_not_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(categoryLogoUrl)) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.description_notcategory_pic), Toast.LENGTH_SHORT).show();
            return;
        }

        LSCategory category = new LSCategory();
        category.title = title;
        category.desc = title;
        category.index = index;
        category.categoryLogoUrl = categoryLogoUrl;
        getActivity().showLoadingOnUi();
        ServiceRegistry.shareService.addCategory(category, (response, ex) -> {
            onAddResult(response, ex);
        }, false);

    }

    /**
     * Unlike addCategory, a blank title returns silently with no toast (for example "   " trims to
     * empty). It sends a new object with id, index and userId copied from the edited category. The
     * logo is set only when a new icon was chosen.
     */
    public void updateCategory(String title, String categoryLogoUrl) {
        if (title == null || title.trim().equals("")) {
            return;
        }

       LSCategory c = new LSCategory();
        c.id = this.category.id;
        c.title = title;
        c.index = this.category.index;
        c.userId = this.category.userId;
        c.desc = title;

        if (!TextUtils.isEmpty(categoryLogoUrl)) {
            c.categoryLogoUrl = categoryLogoUrl;
        }

        // The local category takes the new title before the request answers, so it keeps that
        // title even if the update fails.
        this.category.title = title;

        getActivity().showLoadingOnUi();
        ServiceRegistry.shareService.updateCategory(c, (response, ex) -> onEditResult(response, ex));
    }

    /**
     * Does nothing if the activity is gone. Otherwise it hides loading and closes the dialog
     * before reporting: a true result from handleErrorWithMessage forwards resp.category, and
     * anything else forwards null.
     */
    private void onAddResult(CategoryResponse resp, Exception ex) {
        if (getActivity() == null) {
            return;
        }
        getActivity().dismissLoading();
        dismiss();

        if (ErrorHandler.handleErrorWithMessage(getActivity(), resp, ex, SkinUtils.getString(R.string.description_xznrfl))) {
            callback.onValue(resp.category);
        } else {
            callback.onValue(null);
        }
    }

    /**
     * Same flow as onAddResult, but it passes the dialog context to the error handler instead of
     * the activity.
     */
    private void onEditResult(CategoryResponse resp, Exception e) {
        if (getActivity() == null) {
            return;
        }
        getActivity().dismissLoading();
        dismiss();

        if (ErrorHandler.handleErrorWithMessage(getContext(), resp, e, SkinUtils.getString(R.string.description_xgflmc))) {
            callback.onValue(resp.category);
        } else {
            callback.onValue(null);
        }
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    /**
     * Type 0 opens the icon picker; any other value picks a local image to upload.
     */
    private void onIconTypeChosen(int type) {
        if (type == 0) {
            showIconPicker();
        } else {
            pickLocalImage();
        }
    }

    /**
     * Chains the pick, the upload and setIconUrl through callbacks, so the icon changes only after
     * a successful upload.
     */
    private void pickLocalImage() {
        MediaSelector.getInstance().setOptions(MediaSelector.defaultOptions()).pickImage(getActivity(), new ValueCallback2<String>() {
            @Override
            public void onValue(String path) {
                uploadIcon(path, new ValueCallback2<String>() {
                    @Override
                    public void onValue(String url) {
                        setIconUrl(url);
                    }
                });
            }
        });
    }

    /**
     * A null or empty value is still stored, which clears an earlier choice, but the view is left
     * as it is. A non-empty value is loaded and switches the icon view to the full-size, captioned
     * layout.
     */
    private void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        if (!TextUtils.isEmpty(this.iconUrl)) {
            AppBootstrap.contentObserver.loadImage(this.iconUrl, iconView);
            AutoFrameLayout.LayoutParams lp = new AutoFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            iconView.setLayoutParams(lp);
            iconTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null path counts as a cancelled pick and only shows a toast. Otherwise the upload's
     * progress listener drives a percent progress display until onUploadFinished runs.
     */
    private void uploadIcon(String path, ValueCallback2<String> valueCallback) {
        if (null != path) {
            ShowPercentProgress progress = new ShowPercentProgress(getActivity());
            progress.showProgress();
            ServiceRegistry.uploadService.uploadImage(path, progress.getProgressListener(), (isuccess, url) -> onUploadFinished(progress, valueCallback, path, isuccess, url));
        } else {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_upload_pic_already_cancel));
        }
    }

    /**
     * Hides the progress and deletes the local file on both success and failure. Only success
     * forwards the URL; failure shows a toast instead.
     */
    private void onUploadFinished(ShowPercentProgress progress, ValueCallback2<String> value, String localpath, boolean isuccess, String url) {
        progress.hideProgress();
        if (isuccess) {
            if (value != null) {
                value.onValue(url);
            }
        } else {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later));
        }
        FileUtils.deleteFile(new File(localpath), true);
    }

    private void showIconPicker() {
        if (iconPicker == null) {
            iconPicker = new SelectIconDialog(getActivity(), new ValueCallback2<String>() {
                @Override
                public void onValue(String iconName) {
                    // The picker's value is stored exactly like an uploaded URL.
                    setIconUrl(iconName);
                }
            });
        }
        iconPicker.show();
    }

    /**
     * Builds a fresh chooser on each call and routes its choice to onIconTypeChosen.
     */
    private void showIconTypeDialog() {
        iconTypeDialog = new WeakReference<>(new SelectIconTypeDialog(getActivity()));
        if (iconTypeDialog.get() != null) {
            iconTypeDialog.get().setListener(iconType -> onIconTypeChosen(iconType));
            iconTypeDialog.get().show();
        }
    }

    /**
     * Handles the cancel, confirm and icon buttons; the close icon uses onCloseClick instead.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if (v.getId() == R.id.cancel_btn) {
            dismiss();
        } else if (v.getId() == R.id.add_btn) {
            String title = titleEdit.getText().toString();
            // Line breaks are removed so that a multi-line entry becomes one title, for example
            // "ab\ncd" becomes "abcd"; other whitespace stays.
            title = title.replaceAll("\n", "");
            title = title.replaceAll("\r", "");
            String logUrl = iconUrl;
            // The mode is decided by whether a category was passed in, not by index.
            if (category == null) {
                addCategory(title, logUrl);
            } else {
                updateCategory(title, logUrl);
            }
        } else if (v.getId() == R.id.btn_add_icon) {
            showIconTypeDialog();
        }
    }

    /**
     * Makes the window transparent, undimmed and padding-free so the layout draws edge to edge,
     * then wires up the views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_category_dialog);
        Window dialogWindow = getWindow();
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        ViewStyleHelper.setupDialogWindowDefault(this);

        StatusBarHelper.setTransparent(dialogWindow);
        // When the window's status bar color reads 0 after being made transparent, the activity's
        // status bar gets the primary dark color.
        if (StatusBarHelper.getStatusBarColor(dialogWindow) == 0) {
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
        }
        initViews();
    }
}
