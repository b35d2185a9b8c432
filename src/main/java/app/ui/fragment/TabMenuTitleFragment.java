/*
 * Builds the tab-menu header that TabMenuPageFragment uses. setView lets HeaderBar take the view,
 * and then initTitle inflates a header layout chosen by mode and finds the tab menu, the title
 * text and the back button. Most other methods are public wrappers over HeaderBar builders, giving
 * the page class the names it calls for buttons, sheet menus and texts. addTextButton2 narrows the
 * tab menu to its content width and adds a centered text button to the custom container, sized and
 * padded for portrait or landscape.
 */
package app.ui.fragment;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;

public class TabMenuTitleFragment extends HeaderBar {
    protected TabMenu tabMenu;
    protected TextView titleText;
    protected ColorFiltImageView backButton;

    public TabMenuTitleFragment() {
        super();
    }

    public TabMenuTitleFragment(boolean useDialogHeaderView) {
        super(useDialogHeaderView);
    }

    /**
     * The top margin and the height are scaled from dimensions. The height is the mode-picked
     * button height minus the button's right padding, passed through scaleWidth: with 60 and 10
     * before scaling, scaleWidth receives 50.
     */
    private AutoFrameLayout.LayoutParams buildButtonLayoutParams() {
        AutoFrameLayout.LayoutParams layoutParams = new AutoFrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int topMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(R.dimen.dialog_live_bottom_button_left_right_margin));
        layoutParams.setMargins(0, topMargin, 0, 0);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = SizeUtils.scaleWidth(getDimenPx(VersionSwitch.pickIntByMode(R.dimen.button_top_rect_h, R.dimen.list_circle_button_h)) - getDimenPx(R.dimen.button_top_rect_padding_right));
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        return layoutParams;
    }

    /**
     * Keeps the menu's existing params and only sets the width to WRAP_CONTENT; when the menu has
     * no params, new ones with a match-parent height are created.
     */
    private void resetTabMenuLayout() {
        TabMenu tabMenu = (TabMenu) findView(R.id.tab_menu);
        AutoRelativeLayout.LayoutParams layoutParam = (AutoRelativeLayout.LayoutParams) tabMenu.getLayoutParams();
        if (layoutParam == null) {
            layoutParam = new AutoRelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        tabMenu.setLayoutParams(layoutParam);
    }

    public TextView addTextButton2(String title) {
        resetTabMenuLayout();

        FrameLayout titleButtonContainer = (FrameLayout) findView(R.id.custom);
        TextView title_button = new TextView(getContentView().getContext());
        // The text size is a mode-picked dimension scaled on the x axis and applied below in raw
        // pixels.
        int b = AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(VersionSwitch.pickIntByMode(R.dimen.text_top_button_font, R.dimen.font_text_t7)));

        title_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, b);
        // Portrait uses 20dp padding on each side; landscape uses a scaled minimum width and left
        // and right paddings taken from dimensions.
        if (AppBootstrap.isPortraitApp()) {
            title_button.setPadding(AppBootstrap.appRuntime.dimenScaler.dpToPx(20), 0, AppBootstrap.appRuntime.dimenScaler.dpToPx(20), 0);
        } else {
            title_button.setMinWidth(ViewStyleHelper.getScaledDimenPx(buttonContainer.getContext(), R.dimen.button_top_rect_minWith));
            title_button.setPadding(ViewStyleHelper.getScaledDimenPx(buttonContainer.getContext(), R.dimen.button_top_rect_padding_left), 0, ViewStyleHelper.getScaledDimenPx(buttonContainer.getContext(), R.dimen.button_top_rect_padding_right), 0);
        }
        title_button.setText(title);
        SkinUtils.setTextColor(title_button, R.color.ls_new_color_assist);
        title_button.setGravity(Gravity.CENTER);
        AutoFrameLayout.LayoutParams layout_params = buildButtonLayoutParams();
        title_button.setLayoutParams(layout_params);
        // The button sits in the custom container with the margins from buildButtonLayoutParams
        // and is returned so the caller can attach a click handler.
        titleButtonContainer.addView(title_button);
        return title_button;
    }

    protected void initTitle() {
        // The layout depends on mode; this must run after the base setView, because it inflates
        // into the header container.
        int timeContainerId = VersionSwitch.pickIntByMode(R.layout.header_menu, R.layout.header_menu_port);
        inflateHeaderContainer(timeContainerId);

        tabMenu = (TabMenu) findView(R.id.tab_menu);
        titleText = (TextView) findView(R.id.title_left_text);
        // When locked, the menu takes the dialog style and the title text uses the scaled base
        // size.
        if (locked) {
            tabMenu.setSubTabDialogStyle();
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(ViewStyleHelper.baseSize));
        }
        backButton = (ColorFiltImageView) findView(R.id.title_left_back_btn);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        initTitle();
    }

    /**
     * These public overrides forward to HeaderBar unchanged.
     */
    @Override
    public ColorFiltImageView addImageButton(@DrawableRes int iconResId) {
        return super.addImageButton(iconResId);
    }

    @Override
    public SheetMenuControllerView addSheetMenuWithHeight(int maxHeight) {
        return super.addSheetMenuWithHeight(maxHeight);
    }

    @Override
    public ColorFiltButton addTextButtonWithSize(String text, @DimenRes int textSizeResId) {
        return super.addTextButtonWithSize(text, textSizeResId);
    }

    @Override
    public SheetMenuControllerView addTopRightSheetMenu() {
        return super.addTopRightSheetMenu();
    }

    @Override
    public SheetMenuControllerView addSheetMenuWithSize(int width, int height) {
        return super.addSheetMenuWithSize(width, height);
    }

    /**
     * Resolves the string id through the skin and then adds a text button.
     */
    public ColorFiltButton createButton(int stringId) {
        return super.addTextButton(SkinUtils.getString(stringId));
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TabMenu getTabMenu() {
        return tabMenu;
    }

    public ColorFiltImageView getBackButton() {
        return backButton;
    }

    /**
     * The names the tab pages use for the builders of the bar.
     */
    public ColorFiltButton addRightButton(String text) {
        return super.addTextButton(text);
    }

    public ColorFiltButton createTextButton(String text) {
        return super.addTextButton(text);
    }

    public ColorFiltImageView createImageButton(@DrawableRes int iconResId, int margin) {
        return super.addImageButtonWithMargin(iconResId, margin);
    }

    /**
     * Passes width and height unchanged to addSheetMenuWithSize.
     */
    public SheetMenuControllerView createSortMenu(int width, int height) {
        return addSheetMenuWithSize(width, height);
    }

    /**
     * Compact pages use the plain HeaderBar sheet menu, which takes no size arguments.
     */
    public SheetMenuControllerView addCompactSheetMenu() {
        return super.addSheetMenu();
    }

    public TextView addTextViewWithDrawables(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        return super.addTextWithIcons(start, top, end, bottom);
    }

    /**
     * Same builder as addTextViewWithDrawables; each argument is the drawable id for one side of
     * the text.
     */
    public TextView createDrawableTitle(@DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        return super.addTextWithIcons(start, top, end, bottom);
    }

    /**
     * An icon button; a positive height is given to it once it has layout params.
     */
    public ColorFiltButton addStyledButton(BaseActivity activity, @DrawableRes int iconResId, int height) {
        ColorFiltButton button = super.addIconButton(iconResId);
        ViewGroup.LayoutParams params = button.getLayoutParams();
        // With a height of zero or less, or a button without layout params, the button keeps the
        // height that addIconButton gave it.
        if (height > 0 && params != null) {
            params.height = height;
            button.setLayoutParams(params);
        }
        return button;
    }

    /**
     * Exposes the bar's root view through getView.
     */
    public View getBarView() {
        return getView();
    }
}
