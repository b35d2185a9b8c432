/*
 * Provides a reusable dialog frame with a title bar, a close button, a content slot filled from a
 * ViewStub, and left and right action buttons. onCreate picks a phone or large-screen layout,
 * looks up every frame view and applies sizes, margins and backgrounds. Subclasses call
 * super.onCreate first, then fill the slot with inflateContent and set the title and buttons
 * through the protected setters. Those setters touch views found in onCreate, so they only work
 * after it has run with useContentView still true. Taps on the close button and on the blank root
 * area go through two private handlers that record the click before deciding whether to dismiss.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import app.device.SizeUtils;
import app.torlelix.DeviceInfo;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.version.VersionSwitch;

public class CommonDialog2<V extends BaseView, P extends BasePresenter<V>> extends BaseMvpDialog<V, P> {

    protected AutoRelativeLayout dialogParent;//dialog父容器
    protected ColorFiltButton leftButton;
    protected ColorFiltButton rightButton;
    protected AutoRelativeLayout dialogRoot;//dialog根容器

    private AutoLinearLayout buttonContainer;
    private TextView titleView;
    private View closeButton;
    private ViewStub contentStub;
    private View imgButton;
    private TextView buttonText;
    private ImageView iconView;
    private View blankView;

    private boolean cancelOnBlankTap;

    /**
     * Run by onConfirmClick before the dialog dismisses; when it is null the dialog only
     * dismisses.
     */
    private View.OnClickListener mainClickListener;

    /**
     * When true, onCreate skips the default window setup, so set it before the dialog is shown.
     */
    boolean useCustomTheme = false;

    /** Whether onCreate builds the common frame (title, content slot, buttons); a dialog that sets its own whole view turns it off. */
    private boolean useContentView = true;

    protected void setUseContentView(boolean useContentView) {
        this.useContentView = useContentView;
    }

    /**
     * Style resources used by the button setters; resetDefaults restores them on each onCreate
     * before any button is styled.
     */
    private int buttonBackgroundRes = R.drawable.bg_button_common;
    private int cancelColorRes = R.color.ls_dialog_cancel_color;
    private int confirmColorRes = R.color.ls_dialog_confirm_color;


    public CommonDialog2(BaseActivity activity) {
        super(activity, R.style.common_dialog_style);
    }

    private void resetDefaults() {
        buttonBackgroundRes = R.drawable.bg_button_common;
        cancelColorRes = R.color.ls_dialog_cancel_color;
        confirmColorRes = R.color.ls_dialog_confirm_color;
    }

    /**
     * Records the click, runs mainClickListener if one is set, then dismisses whether or not a
     * listener ran.
     */
    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        if (null != mainClickListener) {
            mainClickListener.onClick(view);
        }
        this.dismiss();
    }

    /**
     * cancelOnBlankTap starts false, so a tap on the blank area only records the click unless the
     * flag has been turned on.
     */
    private void onBlankClick(View view) {
        ClickTracker.onClick(view);
        if (cancelOnBlankTap) {
            dismiss();
        }
    }

    /**
     * Despite the name, the margins go to the button row container. They apply only when its
     * layout params are AutoConstraintLayout or AutoLinearLayout params; other params types, or a
     * container not yet found, leave it unchanged.
     */
    public void setContentMargins(int left, int top, int right, int bottom) {
        if (buttonContainer != null) {
            ViewGroup.LayoutParams lp = buttonContainer.getLayoutParams();
            if (lp instanceof AutoConstraintLayout.LayoutParams) {
                ((AutoConstraintLayout.LayoutParams) lp).setMargins(left, top, right, bottom);
                buttonContainer.setLayoutParams(lp);
            } else if (lp instanceof AutoLinearLayout.LayoutParams) {
                ((AutoLinearLayout.LayoutParams) lp).setMargins(left, top, right, bottom);
                buttonContainer.setLayoutParams(lp);
            }
        }
    }

    /**
     * Call once, after onCreate: the stub is null before that, and a ViewStub removes itself from
     * its parent when inflated, so a second call throws IllegalStateException.
     */
    protected View inflateContent(int layoutId) {
        contentStub.setLayoutResource(layoutId);
        return contentStub.inflate();
    }

    /**
     * Builds new params from the current ones, passes 905 and WRAP_CONTENT to b, installs them,
     * and reapplies the rounded-top title background. Requires onCreate to have run.
     */
    protected void applyWidePopupStyle() {
        AutoRelativeLayout.LayoutParams dialogParentLayoutParams = (AutoRelativeLayout.LayoutParams) dialogParent.getLayoutParams();
        dialogParentLayoutParams = new AutoRelativeLayout.LayoutParams(dialogParentLayoutParams);
        dialogParentLayoutParams.b(905, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogParent.setLayoutParams(dialogParentLayoutParams);
        SkinUtils.setViewBackgroundDrawable(titleView, R.drawable.dialog_bg_ls_white_new_top_radius);
    }

    /**
     * The pad layout is used on a television, on a large screen, or when isProduct17 is true;
     * onCreate tests the same three conditions before its custom-width step.
     */
    public int getLayoutId() {
        if (ScreenUtils.isTelevision(getActivity()) || DeviceInfo.isLargeScreen(getActivity()) || AppBootstrap.isProduct17()) {
            return R.layout.dialog_common_live_layout_pad;
        } else {
            return R.layout.dialog_common_live_layout;
        }
    }

    // Only called on subclasses that override it
    public boolean hasCustomWidth() {
        throw null;
    }

    // Only called on subclasses that override it
    public int getCustomWidth() {
        throw null;
    }

    protected void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both the cancel color and the assist color are set on the text; the later call, the assist
     * color, is what shows.
     */
    protected void setLeftButton(String text, View.OnClickListener listener) {
        leftButton.setText(text);
        leftButton.setTextColor(SkinUtils.getColor(cancelColorRes));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        SkinUtils.setViewBackground(leftButton, VersionSwitch.pickIntByFlag(R.drawable.new_shape_dialog_cancel_btn, R.drawable.qipei_shape_dialog_cancel_btn));
        leftButton.setOnClickListener(listener);
    }

    /**
     * The blank spacer copies the left button's visibility, so the gap between the two buttons
     * shows only when the left button is visible.
     */
    protected void setRightButton(String text, View.OnClickListener listener) {
        this.rightButton.setText(text);
        this.rightButton.setTextColor(SkinUtils.getColor(confirmColorRes));
        rightButton.setVisibility(View.VISIBLE);
        blankView.setVisibility(leftButton.getVisibility());
        SkinUtils.setViewBackground(rightButton, VersionSwitch.pickIntByFlag(R.drawable.new_shape_dialog_confirm_btn, R.drawable.bg_button_common));
        rightButton.setOnClickListener(listener);

    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    /** Hides the button row's extra image button; the left and right buttons stay as set. */
    protected void hideButtons() {
        if (imgButton != null) {
            imgButton.setVisibility(View.GONE);
        }
    }


    /**
     * setSkinEnabled runs before super.onCreate so the base dialog sees it during its own
     * creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        // With useContentView off, no frame view is looked up and every view field stays null, so
        // the frame setters must not be called.
        if (!useContentView) {
            return;
        }
        setContentView(getLayoutId());
        if (!useCustomTheme) {
            ViewStyleHelper.setupDialogWindowDefault(this);
        }
        resetDefaults();
        titleView = findViewById(R.id.common_dialog_title);
        closeButton = findViewById(R.id.common_dialog_close);
        setCloseVisible(true);
        // The close button uses the confirm handler, so it also runs mainClickListener before
        // dismissing.
        closeButton.setOnClickListener(this::onConfirmClick);

        leftButton = (ColorFiltButton) findViewById(R.id.common_dialog_left_button);
        rightButton = (ColorFiltButton) findViewById(R.id.common_dialog_right_button);
        imgButton = findViewById(R.id.common_dialog_img_btn);
        buttonText = findViewById(R.id.tv_btn_text);
        iconView = findViewById(R.id.iv_btn_icon);
        blankView = findViewById(R.id.common_dialog_blank);
        contentStub = (ViewStub) findViewById(R.id.common_dialog_content);
        dialogParent = (AutoRelativeLayout) findViewById(R.id.comment_dialog_parent);
        dialogRoot = (AutoRelativeLayout) findViewById(R.id.common_dialog_root);
        buttonContainer = (AutoLinearLayout) findViewById(R.id.common_dialog_button_content);


        // On these devices a subclass can set the dialog width through hasCustomWidth and
        // getCustomWidth; the value is scaled horizontally and the height wraps its content.
        if (ScreenUtils.isTelevision(getActivity()) || DeviceInfo.isLargeScreen(getActivity()) || AppBootstrap.isProduct17()) {
            if (hasCustomWidth()) {
                AutoRelativeLayout.LayoutParams dialogParentLayoutParams = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(getCustomWidth()), ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogParent.setLayoutParams(dialogParentLayoutParams);
            }
        }

        // Gives the button row a scaled 30-unit margin above and below, with none at the sides.
        setContentMargins(0, SizeUtils.scaleWidth(30), 0, SizeUtils.scaleWidth(30));
        // The dimension is already in pixels after scaling, so the size is set with
        // COMPLEX_UNIT_PX so it is not converted a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(titleView.getContext(), (R.dimen.text_dialog_title_font)));
        SkinUtils.setViewBackgroundDrawable(titleView, R.drawable.dialog_bg_ls_white_new_top_radius);

        // The root fills the area around the card, so taps there reach onBlankClick.
        dialogRoot.setOnClickListener(v -> {
            onBlankClick(v);
        });
    }
}
