/*
 * Builds a generic MVP dialog around one fixed layout: a title, a close button, left and right
 * buttons with a spacer between them, and a ViewStub where subclasses inflate their own content.
 * onCreate sets the layout, looks up every view and attaches the root and close click handlers, so
 * subclasses must call super.onCreate before using inflateContent, setTitle or the button setters,
 * which would otherwise meet null views. Button colors and the confirm background come from
 * resource-id fields that onCreate resets and that are resolved through SkinUtils only when a
 * button setter runs. Dialogs created with the soft-input theme skip the default window setup.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;

public class BaseCommonDialog<V extends BaseView, P extends BasePresenter<V>> extends BaseMvpDialog<V, P> {

    private TextView titleView;
    private View closeView;
    protected ColorFiltButton leftButton;
    protected ColorFiltButton rightButton;
    private View blankView;
    private ViewStub contentStub;
    protected AutoRelativeLayout rootLayout;
    protected AutoRelativeLayout commentParent;
    private AutoLinearLayout buttonContainer;
    private ImageView iconView;
    private TextView buttonTextView;
    private View imageButton;
    private View.OnClickListener closeListener;

    /**
     * Read by onRootClick; while false, a tap on the root layout is only tracked and the dialog
     * stays open.
     */
    private boolean dismissOnRootClick;
    /**
     * Set in the constructor when the theme is common_dialog_soft_input; onCreate then leaves
     * window styling to that theme.
     */
    boolean softInputMode = false;
    /**
     * Stored as resource ids and turned into real colors and drawables only when setCancelButton
     * or setConfirmButton runs.
     */
    private int confirmBackgroundRes = R.drawable.qipei_shape_dialog_confirm_btn;
    private int cancelTextColorRes = R.color.dialog_cancel_btn_text_color_portrait;
    private int confirmTextColorRes = R.color.dialog_confirm_btn_text_color_portrait;


    public BaseCommonDialog(BaseActivity activity, int theme) {
        super(activity, theme);
        if (theme == R.style.common_dialog_soft_input) {
            softInputMode = true;
        }

    }

    private void onRootClick(View v) {
        ClickTracker.onClick(v);
        if (dismissOnRootClick) {
            dismiss();
        }
    }

    private void resetButtonStyles() {
        confirmBackgroundRes = R.drawable.qipei_shape_dialog_confirm_btn;
        cancelTextColorRes = R.color.dialog_cancel_btn_text_color_portrait;
        confirmTextColorRes = R.color.dialog_confirm_btn_text_color_portrait;
    }

    /**
     * The caller's close listener runs first, while the dialog is still showing, and dismiss
     * follows whether or not a listener was given.
     */
    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        if (closeListener != null) {
            closeListener.onClick(v);
        }
        dismiss();
    }

    /**
     * A ViewStub inflates only once, since it removes itself from its parent, so a second call
     * throws IllegalStateException; the returned view replaces the stub in the layout.
     */
    protected View inflateContent(int layoutResId) {
        contentStub.setLayoutResource(layoutResId);
        return contentStub.inflate();
    }

    protected void setCancelButton(String text, android.view.View.OnClickListener mListener) {
        leftButton.setText(text);
        leftButton.setTextColor(SkinUtils.getColor(cancelTextColorRes));
        leftButton.setVisibility(android.view.View.VISIBLE);
        SkinUtils.setViewBackground(leftButton, R.drawable.qipei_shape_dialog_cancel_btn);
        leftButton.setOnClickListener(mListener);
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    protected void setConfirmButton(String text, android.view.View.OnClickListener mListener) {
        rightButton.setText(text);
        rightButton.setTextColor(SkinUtils.getColor(confirmTextColorRes));
        rightButton.setVisibility(android.view.View.VISIBLE);

        // The spacer copies the left button's visibility, so it shows only when a cancel button is
        // shown; setCancelButton must therefore run first for the spacer to appear.
        blankView.setVisibility(leftButton.getVisibility());

        SkinUtils.setViewBackground(rightButton, confirmBackgroundRes);
        rightButton.setOnClickListener(mListener);
    }

    protected void setCloseButtonVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        if (!softInputMode) {
            ViewStyleHelper.setupDialogWindowDefault(this);
        }
        // Restores the portrait defaults each time the dialog is created, before any button setter
        // reads them.
        resetButtonStyles();
        titleView = findViewById(R.id.common_dialog_title);
        closeView = findViewById(R.id.common_dialog_close);
        closeView.setOnClickListener(this::onCloseClick);
        leftButton = findViewById(R.id.common_dialog_left_button);
        rightButton = findViewById(R.id.common_dialog_right_button);
        imageButton = findViewById(R.id.common_dialog_img_btn);
        buttonTextView = findViewById(R.id.tv_btn_text);
        iconView = findViewById(R.id.iv_btn_icon);
        blankView = findViewById(R.id.common_dialog_blank);
        contentStub = findViewById(R.id.common_dialog_content);
        commentParent = findViewById(R.id.comment_dialog_parent);
        rootLayout = findViewById(R.id.common_dialog_root);

        buttonContainer = findViewById(R.id.common_dialog_button_content);

        rootLayout.setOnClickListener(this::onRootClick);
    }

    @Override
    protected P createPresenter() {

        return null;
    }

    /**
     * An overriding layout must contain every id looked up in onCreate, because closeView and
     * rootLayout get listeners at once and a missing id fails there with a NullPointerException.
     */
    public int getLayoutResId() {
        return R.layout.dialog_common_layout_port;
    }


}
