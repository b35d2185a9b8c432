/*
 * Title bar for a page, built on HeaderBar. A constructor records the title, whether a back arrow
 * is wanted and the locked flag; setView later inflates the matching layout and binds the title
 * view. Until setView runs, setTitle only stores the title in pendingTitle, which setView then
 * shows or hides. The add and get methods pass through to HeaderBar under the names pages call,
 * for right-side text and image buttons, sheet menus and the back button.
 */
package app.ui.fragment;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

public class HeaderTitleFragment extends HeaderBar {

    /**
     * Bound by setView; null before it.
     */
    private TextView titleView;
    /**
     * Title given before the view exists; setView reads it once.
     */
    private String pendingTitle;
    private boolean showLeftBack;
    /**
     * Set in setView; left as it was if the lookup throws.
     */
    private View backButtonView;

    public HeaderTitleFragment() {
    }

    /**
     * The string is resolved here, at construction, not when the view is bound.
     */
    public HeaderTitleFragment(@StringRes int titleRes) {
        this(SkinUtils.getString(titleRes));
    }

    public HeaderTitleFragment(String title) {
        this.pendingTitle = title;
    }

    public HeaderTitleFragment(String title, boolean showLeftBack) {
        this.pendingTitle = title;
        this.showLeftBack = showLeftBack;
    }

    /**
     * Passes locked to HeaderBar, which makes setView choose the dialog layout, a white background
     * and a scaled title size.
     */
    public HeaderTitleFragment(boolean locked) {
        super(locked);
    }

    public HeaderTitleFragment(String title, boolean showLeftBack, boolean locked) {
        super(locked);
        this.pendingTitle = title;
        this.showLeftBack = showLeftBack;
    }

    public void setTitle(String title) {

        // After setView the text goes straight to the view, which is made visible again because
        // setView hides it for an empty title or a portrait app.
        if (this.titleView != null) {
            this.titleView.setText(title);
            if (this.titleView.getVisibility() != View.VISIBLE) {
                this.titleView.setVisibility(View.VISIBLE);
            }
        } else {
            this.pendingTitle = title;
        }
    }

    @Override
    public View addCustomView(View customView) {
        return super.addCustomView(customView);
    }

    public TextView createTextView(String buttonText) {
        return super.addTextButton(buttonText);
    }

    public TextView createTextViewWithSize(String buttonText, @DimenRes int textSizeRes) {
        return super.addTextButtonWithSize(buttonText, textSizeRes);
    }

    /**
     * Text buttons on the right of the bar, under the names the pages use.
     */
    public ColorFiltButton addButton(String buttonText) {
        return super.addTextButton(buttonText);
    }

    public ColorFiltButton addRightButton(String buttonText) {
        return super.addTextButton(buttonText);
    }

    public ColorFiltButton addRightButton(String buttonText, @DimenRes int textSizeRes) {
        return super.addTextButtonWithSize(buttonText, textSizeRes);
    }

    public ColorFiltButton addRightTextButton(String buttonText) {
        return super.addTextButton(buttonText);
    }

    /**
     * A back arrow among the bar's buttons; the caller sets its click listener.
     */
    public ColorFiltImageView addBackButton() {
        return super.addImageButton(R.drawable.ls_new_style_back_btn);
    }

    public ColorFiltButton addButtonWithWidth(String buttonText, @DimenRes int sizeRes) {
        return super.addTextButtonWithSize(buttonText, sizeRes);
    }

    public ColorFiltImageView addRightImageButton(@DrawableRes int imageResId) {
        return super.addImageButton(imageResId);
    }

    public ColorFiltImageView addRightImageButton(@DrawableRes int imageResId, int marginPx) {
        return super.addImageButtonWithMargin(imageResId, marginPx);
    }

    /**
     * Portrait pages close with the back arrow, as addBackButton.
     */
    public ColorFiltImageView showCloseButton() {
        return addBackButton();
    }

    public ColorFiltImageView getBackButton() {
        return getBackImageButton();
    }

    public View getBackView() {
        return getBackButtonView();
    }

    /**
     * Margins around the title, in unscaled units (scaled as setButtonContainerPadding does).
     */
    public void setTitleMargins(int l, int t, int r, int b) {
        // Does nothing before setView, or when the title's parent gives no margin parameters.
        if (titleView != null && titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            params.setMargins(SizeUtils.scaleWidth(l), SizeUtils.scaleHeight(t), SizeUtils.scaleWidth(r), SizeUtils.scaleHeight(b));
            titleView.setLayoutParams(params);
        }
    }

    /**
     * Drawables around the title (0 for none); returns the title, which pages make clickable.
     */
    public TextView setTitleDrawables(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        // Needs setView to have run, since titleView is read without a null check.
        titleView.setCompoundDrawablesWithIntrinsicBounds(
                left != 0 ? SkinUtils.getDrawable(left) : null,
                top != 0 ? SkinUtils.getDrawable(top) : null,
                right != 0 ? SkinUtils.getDrawable(right) : null,
                bottom != 0 ? SkinUtils.getDrawable(bottom) : null);
        return titleView;
    }

    /**
     * The bar's layout, for pages that inflate it into a stub themselves and then bind it.
     */
    public int getLayoutRes() {
        return getLayoutId();
    }

    public int getLayoutResId() {
        return getLayoutId();
    }

    /**
     * Same as setView: the layout choice, the title and the back-button lookup are applied to the
     * given view.
     */
    public void bindView(View view) {
        setView(view);
    }

    /**
     * The whole bar, which pages hide and show.
     */
    public View getHeaderView() {
        return getView();
    }

    @Override
    public ColorFiltImageView addImageButton(@DrawableRes int imageResId) {
        return super.addImageButton(imageResId);
    }

    @Override
    public ColorFiltImageView addImageButtonWithMargin(@DrawableRes int imageResId, int marginPx) {
        return super.addImageButtonWithMargin(imageResId, marginPx);
    }

    /**
     * The cast assumes that the view under title_left_back_btn is a ColorFiltImageView.
     */
    public ColorFiltImageView getBackImageButton() {
        return (ColorFiltImageView) findView(R.id.title_left_back_btn);
    }

    @Override
    public SheetMenuControllerView addTopRightSheetMenu() {
        return super.addTopRightSheetMenu();
    }

    @Override
    public SheetMenuControllerView addSheetMenuWithHeight(int heightPx) {
        return super.addSheetMenuWithHeight(heightPx);
    }

    /**
     * Looks up the back arrow on each call; the new click listener replaces any earlier one.
     */
    public ColorFiltImageView setBackClickListener(View.OnClickListener clickListener) {
        ColorFiltImageView backButton = (ColorFiltImageView) findView(R.id.title_left_back_btn);
        backButton.setOnClickListener(clickListener);
        return backButton;
    }

    @Override
    public void setView(View rootView) {
        super.setView(rootView);
        // The back-arrow layout takes precedence over locked; locked only chooses the dialog
        // variant among the title-only layouts.
        if (this.showLeftBack) {
            inflateHeaderContainer(R.layout.header_title_left_back);
        } else {
            int layoutId = (this.locked ? R.layout.header_title_only_dialog : R.layout.header_title_only);
            // VersionSwitch's flag chooses between that layout and the portrait title-only one; if
            // it picks the portrait layout, locked has no effect on the layout.
            inflateHeaderContainer(VersionSwitch.pickIntByFlag(layoutId, R.layout.header_title_only_port));
        }

        this.titleView = (TextView) findView(R.id.header_title_tv);
        // Locked bars get a white background and a title size of ViewStyleHelper.baseSize scaled
        // by the app's horizontal scaler, in pixels.
        if (this.locked) {
            setContentBackground(R.color.white);
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(ViewStyleHelper.baseSize));
        }
        // In a portrait app the title starts hidden here; setTitle can still show it later.
        if (TextUtils.isEmpty(this.pendingTitle) || AppBootstrap.isPortraitApp()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(this.pendingTitle);
        }
        // An exception from the lookup is printed and ignored, and backButtonView keeps its
        // earlier value.
        try {
            backButtonView = (View) findView(R.id.title_left_back_btn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getBackButtonView() {
        return backButtonView;
    }

    public TextView getTitleView() {
        return titleView;
    }

}
