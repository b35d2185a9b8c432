/*
 * Builds a standard dialog frame around content that subclasses supply: a bold title, a close
 * button, a content slot backed by a ViewStub, and a row of cancel, confirm or image buttons.
 * onCreate inflates the portrait or landscape layout, binds the frame views, applies the width and
 * margin rules, and wires the close button and the root-area clicks. Subclasses then fill the
 * title, content and buttons through the protected setters. Those setters dereference views bound
 * in onCreate, so they only work after it; the public show/hide helpers null-check instead and do
 * nothing before then.
 */
package com.quanevan.tyty.common.customView;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.common.UI.base.BaseView;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import app.ui.events.ClickProxyInstaller;
import app.version.VersionSwitch;
import resource.SkinUtils;

public class CommonDialog<V extends BaseView, P extends BasePresenter<V>> extends BaseMvpDialog<V, P> {
    private TextView titleView;

    private View closeButton;
    protected ColorFiltButton leftButton;
    protected ColorFiltButton rightButton;

    private View imgButton;
    private TextView btnText;
    private ImageView btnIcon;

    private ViewStub contentStub;
    private AutoLinearLayout buttonContainer;

    protected AutoRelativeLayout parentLayout;
    protected AutoRelativeLayout rootLayout;

    private View contentView;
    /**
     * Starts from the app-wide orientation flag. The two-argument constructor or setStyleFlag can
     * override it before onCreate.
     */
    private boolean portrait = AppBootstrap.isPortraitApp();

    private View blankView;

    /**
     * These three resource fields are computed when the fields are initialized, which happens
     * before a constructor body sets portrait. refreshStyle recomputes them in onCreate so that a
     * flag set later still takes effect.
     */
    private int confirmBtnBg = portrait ?
            R.drawable.qipei_shape_dialog_confirm_btn
            : R.drawable.new_shape_dialog_confirm_btn;

    private int cancelTextColor = portrait ?
            R.color.dialog_cancel_btn_text_color_portrait
            : R.color.ls_new_color_assist;

    private int confirmTextColor = portrait ?
            R.color.dialog_confirm_btn_text_color_portrait
            : R.color.ls_dialog_confirm_color;

    /**
     * Must run before any button setter reads the style fields; onCreate calls it right after the
     * window setup.
     */
    private void refreshStyle() {
        confirmBtnBg = portrait ?
                R.drawable.qipei_shape_dialog_confirm_btn
                : R.drawable.new_shape_dialog_confirm_btn;

        cancelTextColor = portrait ?
                R.color.dialog_cancel_btn_text_color_portrait
                : R.color.ls_new_color_assist;

        confirmTextColor = portrait ?
                R.color.dialog_confirm_btn_text_color_portrait
                : R.color.ls_dialog_confirm_color;
    }

    public CommonDialog(BaseActivity context) {
        super(context, R.style.common_dialog_style);
    }

    public CommonDialog(BaseActivity context, boolean portrait) {
        super(context, R.style.common_dialog_style);

        this.portrait = portrait;
    }

    /** Sets the style flag (portrait look) the constructor can also set; call before onCreate, whose refreshStyle applies it. */
    protected void setStyleFlag(boolean portrait) {
        this.portrait = portrait;
    }

    public CommonDialog(BaseActivity context, int themeResId) {
        super(context, themeResId);

        // the soft-input theme manages its own window setup
        if (themeResId == R.style.common_dialog_soft_input) {
            // With this flag set, onCreate skips ViewStyleHelper.setupDialogWindowDefault so the
            // soft-input theme keeps its own window settings.
            softInput = true;
        }
    }

    public int getBottomMargin() {
        // onCreate scales this value with SizeUtils.scaleWidth and passes it as the top margin of
        // the button row. Subclasses override it to change that gap.
        return 30;
    }

    public boolean needsFixedWidth() {
        // When a subclass returns true, onCreate sets the parent layout's width to the scaled
        // getFixedWidthDp value.
        return false;
    }

    public ColorFiltButton getLeftButton() {
        return leftButton;
    }

    public ColorFiltButton getRightButton() {
        return rightButton;
    }

    public int getLayoutRes() {
        // Picks the frame layout from the portrait flag. All the view ids bound in onCreate must
        // exist in both layouts.
        return portrait ? R.layout.dialog_common_layout_port : R.layout.dialog_common_layout;
    }

    /**
     * 宽度 dp
     */
    public int getFixedWidthDp() {
        // Used only when needsFixedWidth returns true. onCreate converts it with
        // dimenScaler.scaleX.
        return 740;
    }

    protected boolean hasCustomWidth() {
        // When true, onCreate sizes the parent from R.dimen.dialog_common_width. If
        // needsFixedWidth is also true, the fixed width is applied afterwards and wins.
        return false;
    }

    /** Whether the dialog fills the content area with its own views; false for the common one. */
    protected boolean hasCustomContent() {
        return false;
    }

    /** Switches the button row between its normal and its decorated look; the common dialog has only the normal one. */
    public void setButtonMode(boolean decorateMode) {
    }

    protected void setButtonsVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden button row takes no space.
        buttonContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Defaults to false, so tapping the root area does nothing until setDismissOnRootClick(true)
     * is called.
     */
    private boolean cancelable;

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        // The cancel listener runs before dismiss, so it still sees the dialog showing. Only this
        // close button calls it; root-area clicks do not.
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
        dismiss();
    }

    private void onRootClick(View v) {
        ClickTracker.onClick(v);
        if (cancelable) {
            dismiss();
        }
    }

    /* views */

    protected void setLeftButtonStyle(String text, View.OnClickListener listener) {
        // The text color comes from cancelTextColor, which depends on the portrait flag. The
        // background is whichever of the two cancel drawables VersionSwitch.pickIntByFlag selects.
        this.leftButton.setText(text);
        leftButton.setTextColor(SkinUtils.getColor(cancelTextColor));
        leftButton.setVisibility(View.VISIBLE);
        SkinUtils.setViewBackground(leftButton,
                VersionSwitch.pickIntByFlag(R.drawable.new_shape_dialog_cancel_btn,
                        R.drawable.qipei_shape_dialog_cancel_btn));
        leftButton.setOnClickListener(listener);
    }

    protected void setLeftButtonText(String text, View.OnClickListener listener) {
        this.leftButton.setText(text);
        leftButton.setTextColor(SkinUtils.getColor(cancelTextColor));
        leftButton.setVisibility(View.VISIBLE);
        SkinUtils.setViewBackground(leftButton,
                VersionSwitch.pickIntByFlag(R.drawable.new_shape_dialog_cancel_btn,
                        R.drawable.qipei_shape_dialog_cancel_btn));
        leftButton.setOnClickListener(listener);
    }

    protected void setLeftButtonColor(String text, int txtColoer, View.OnClickListener listener) {
        this.leftButton.setText(text);
        // txtColoer is passed straight to setTextColor, so it must be a resolved color value, not
        // a resource id. The background is left as it is.
        this.leftButton.setTextColor(txtColoer);
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setOnClickListener(listener);
    }

    protected void setLeftButtonWithBg(String text, int txtColoer, View.OnClickListener listener) {
        this.leftButton.setText(text);
        this.leftButton.setTextColor(txtColoer);
        this.leftButton.setVisibility(View.VISIBLE);

        // The background is always this one drawable, whatever VersionSwitch or the portrait flag
        // would choose.
        SkinUtils.setViewBackground(leftButton, R.drawable.new_shape_dialog_cancel_btn);

        this.leftButton.setOnClickListener(listener);
    }

    protected void setRightButtonStyle(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setTextColor(SkinUtils.getColor(confirmTextColor));
        rightButton.setVisibility(View.VISIBLE);
        // The spacer copies the left button's visibility at this moment, so it only appears
        // between two buttons. Set up the left button first, or the spacer keeps its earlier
        // state.
        blankView.setVisibility(leftButton.getVisibility());
        SkinUtils.setViewBackground(rightButton, confirmBtnBg);
        rightButton.setOnClickListener(listener);
    }

    protected void setRightButtonText(String text, View.OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setTextColor(SkinUtils.getColor(confirmTextColor));
        rightButton.setVisibility(View.VISIBLE);
        // Unlike setRightButtonStyle, this leaves the spacer's visibility unchanged.
        SkinUtils.setViewBackground(rightButton, confirmBtnBg);
        rightButton.setOnClickListener(listener);
    }

    protected void setImgButtonStyle(String text, View.OnClickListener listener) {
        btnText.setText(text);
        // Text-only variant of the image button: the icon is hidden and the text is white. Like
        // the confirm button, the spacer follows the left button's visibility.
        btnIcon.setVisibility(View.GONE);
        btnText.setTextColor(SkinUtils.getColor(R.color.white));
        imgButton.setVisibility(View.VISIBLE);
        blankView.setVisibility(leftButton.getVisibility());
        imgButton.setOnClickListener(listener);
    }

    protected void setImgButtonIcon(String text, @DrawableRes int icon, View.OnClickListener listener) {
        // The icon variant shows btnIcon with the given drawable and otherwise matches
        // setImgButtonStyle.
        SkinUtils.setImageResource(btnIcon, icon);
        btnText.setText(text);
        btnText.setTextColor(SkinUtils.getColor(R.color.white));
        btnIcon.setVisibility(View.VISIBLE);
        imgButton.setVisibility(View.VISIBLE);
        blankView.setVisibility(leftButton.getVisibility());
        imgButton.setOnClickListener(listener);
    }

    protected void setRightButtonBg(int bgRes) {
        SkinUtils.setViewBackground(rightButton, bgRes);
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    protected void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected View inflateContent(int resource) {
        // A ViewStub can be inflated only once, because inflating removes it from its parent. A
        // second call on the same dialog therefore fails. This also requires onCreate to have run
        // with the common frame.
        contentStub.setLayoutResource(resource);
        View view = contentStub.inflate();
        int paddingX = AppBootstrap.appRuntime.dimenScaler.scaleX(40);
        // Replaces whatever padding the inflated layout declared: 40 units scaled by scaleX on the
        // left and right, and zero on the top and bottom.
        view.setPadding(paddingX, 0, paddingX, 0);
        return view;
    }

    public void setContentMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // In portrait this does nothing; the portrait layout keeps its XML margins.
        if (portrait) {
            return;
        }

        if (null != buttonContainer) {
            ViewGroup.LayoutParams params = buttonContainer.getLayoutParams();
            // Despite the name, only the button row's margins change. They apply only when its
            // params are AutoConstraintLayout or AutoLinearLayout params; any other params type is
            // left untouched.
            if(params instanceof AutoConstraintLayout.LayoutParams){
                ((AutoConstraintLayout.LayoutParams)params).setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                buttonContainer.setLayoutParams(params);
            }
            else if(params instanceof AutoLinearLayout.LayoutParams){
                ((AutoLinearLayout.LayoutParams)params).setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                buttonContainer.setLayoutParams(params);
            }
        }
    }

    /**
     * Set only by the theme constructor, and read in onCreate.
     */
    boolean softInput = false;

    public void setBlankWidth(int width) {
        if (null != blankView) {
            // Replaces the spacer's layout params outright with a fixed width and full height,
            // dropping any weight or margins the layout gave it.
            blankView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** Hides the cancel side of the button row (see hideLeftButton). */
    protected void hideButtons() {
        hideLeftButton();
    }

    /** {@link #inflateContent} under the name some dialogs call it by. */
    protected View setContentLayout(int resource) {
        return inflateContent(resource);
    }

    public void hideLeftButton() {
        // Also hides the spacer so the confirm button does not keep an empty gap beside it. Before
        // onCreate both fields are null and nothing happens.
        if (null != leftButton) {
            leftButton.setVisibility(View.GONE);
        }
        if (null != blankView) {
            blankView.setVisibility(View.GONE);
        }
    }

    /** Shows or hides the cancel button of the button row; call it once the dialog is created. */
    public void setShowLeftButton(boolean show) {
        if (null != leftButton) {
            leftButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (null != blankView) {
            blankView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows or hides the confirm button of the button row; call it once the dialog is created. */
    public void setShowRightButton(boolean show) {
        if (null != rightButton) {
            rightButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Whether the dialog is built in the common frame (title, close button, button row); a dialog
     * that sets its own whole layout turns it off before it is created.
     */
    private boolean useCommonFrame = true;

    protected void setUseCommonFrame(boolean useCommonFrame) {
        // Must be called before onCreate. With false, onCreate binds no frame views, so the frame
        // setters and setContentMargins find null fields.
        this.useCommonFrame = useCommonFrame;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        // Invoked only by the close button, before the dialog dismisses.
        this.cancelListener = cancelListener;
    }

    /* lifecycle override */
    private View.OnClickListener cancelListener;

    @Override
    protected P createPresenter() {
        // The common dialog has no presenter.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        // Without the common frame, the subclass sets its own content. contentView then stays null
        // and show skips the click hook.
        if (!useCommonFrame) {
            return;
        }

        // Inflated with a null parent, so the layout's root layout_* attributes are not applied.
        // Sizing comes from setContentView and the width rules below.
        contentView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        setContentView(contentView);

        if (!softInput) {
            ViewStyleHelper.setupDialogWindowDefault(this);
        }

        // Recomputes the button styles now, so a portrait flag changed after construction is
        // honored.
        refreshStyle();

        titleView = (TextView) findViewById(R.id.common_dialog_title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        closeButton = findViewById(R.id.common_dialog_close);
        closeButton.setOnClickListener(this::onCloseClick);
        leftButton = (ColorFiltButton) findViewById(R.id.common_dialog_left_button);
        rightButton = (ColorFiltButton) findViewById(R.id.common_dialog_right_button);

        imgButton = findViewById(R.id.common_dialog_img_btn);
        btnText = (TextView) findViewById(R.id.tv_btn_text);
        btnIcon = (ImageView) findViewById(R.id.iv_btn_icon);

        blankView = findViewById(R.id.common_dialog_blank);

        contentStub = (ViewStub) findViewById(R.id.common_dialog_content);
        parentLayout = (AutoRelativeLayout) findViewById(R.id.comment_dialog_parent);

        rootLayout = (AutoRelativeLayout) findViewById(R.id.common_dialog_root);

        buttonContainer = (AutoLinearLayout) findViewById(R.id.common_dialog_button_content);

        if (hasCustomWidth()) {
            // The width comes from a dimension resource scaled for the current activity; the
            // height wraps its content.
            int ww = ViewStyleHelper.getScaledDimenPx(getActivity(), R.dimen.dialog_common_width);
            AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(ww, AutoRelativeLayout.LayoutParams.WRAP_CONTENT);
            parentLayout.setLayoutParams(params);
        }

        if (needsFixedWidth()) {

            // For example, QuickChosenDialog returns 568 here, which scaleX converts for this
            // screen. A later rule never overrides it.
            AutoRelativeLayout.LayoutParams params = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(getFixedWidthDp()),
                    AutoRelativeLayout.LayoutParams.WRAP_CONTENT);
            parentLayout.setLayoutParams(params);
        }

        // By default the button row gets a top margin of scaleWidth(30) and a bottom margin of
        // scaleWidth(32). In portrait this call has no effect.
        setContentMargins(0, SizeUtils.scaleWidth(getBottomMargin()), 0, SizeUtils.scaleWidth(32));

        // The landscape style gets a scaled title font size and a top-rounded background on the
        // title view.
        if (!portrait) {
            TextView tv = titleView;
            float px = ViewStyleHelper.getScaledDimen(tv.getContext(), R.dimen.font_text_px_28);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            SkinUtils.setViewBackgroundDrawable(tv, R.drawable.dialog_bg_ls_white_new_top_radius);
        }

        // The root area's clicks dismiss the dialog only when the dismiss flag is set.
        this.rootLayout.setOnClickListener((v) -> onRootClick(v));
    }

    @Override
    public void show() {
        // On first show, super.show creates the dialog through onCreate, so contentView is set by
        // the time it is checked here.
        super.show();
        if (contentView != null) {
            ClickProxyInstaller.create().hookViews(contentView);
        }
    }

    public void setDismissOnRootClick(boolean cancelable) {
        this.cancelable = cancelable;
    }
}
