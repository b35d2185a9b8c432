/*
 * Fills the title slot of a header bar in one of two styles chosen by isNewStyle. That flag
 * defaults to whether the app runs in portrait, and the three- and four-argument constructors can
 * set it directly. Constructors only record the text. initContent later inflates the title layout
 * into the stub and writes the stored text into the view of the chosen style. The new style writes
 * through titleBar or centerTitle from the base class, and the old style through its own
 * titleView6. Every title setter therefore branches on isNewStyle and can only reach its view
 * after initContent has run.
 */
package ui.header;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;
import com.zhy.autolayout.AutoLinearLayout;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;

public class HeaderBarTitle extends HeaderBaseView {
    private SpannableString spannableTitle;
    private String title;
    /**
     * Assigned only in the old-style branch of initContent, so it stays null in the new style and
     * before initContent runs.
     */
    HeaderTextview titleView6;
    private boolean useButtonTitle;
    private View headerContainer2;
    /**
     * Defaults to the portrait check made at construction; constructors given an explicit style
     * overwrite it and also pass it to the base class.
     */
    private boolean isNewStyle = AppBootstrap.isPortraitApp();

    public HeaderBarTitle() {
    }

    public HeaderBarTitle(String title) {
        this.title = title;
    }

    public HeaderBarTitle(String title, boolean useButtonTitle) {
        this.title = title;
        this.useButtonTitle = useButtonTitle;
    }

    public HeaderBarTitle(String title,boolean useButtonTitle,boolean isNewStyle){
        super(isNewStyle);
        this.title = title;
        this.useButtonTitle = useButtonTitle;
        this.isNewStyle = isNewStyle;
    }

    @Override
    protected void initContent() {
        // Kept so setHeaderBackgroundColor2 can recolour it later, which means that method needs
        // initContent to have run first.
        this.headerContainer2 = (View) findView(R.id.header_base_container);
        // Dialog headers are always white; other headers take one of two values picked by mode,
        // the first being colour 0, which is fully transparent as an ARGB int.
        if (isDialog){
            headerContainer2.setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        }else {
            headerContainer2.setBackgroundColor(VersionSwitch.pickIntByMode(0, SkinUtils.getColor(R.color.ls_color_white)));
        }

        // The stub has to be inflated before the title text view can be looked up further down.
        ViewStub contentStub = (ViewStub) findView(R.id.header_base_title_stub);
        contentStub.setLayoutResource(R.layout.header_base_textview);
        contentStub.inflate();

        if (isNewStyle){
            // A spannable title wins over the plain string; with only a string, useButtonTitle
            // decides between the centred title and the bar title.
            if (spannableTitle != null) {
                setTitleBarSpannable(this.spannableTitle);
            } else {
                if (useButtonTitle) {
                    setCenterTitle(title);
                } else {
                    setTitleBarText(title);
                }
            }
        }else {
            titleView = (View) findView(R.id.header_base_title_tv);
            titleView6 = (HeaderTextview) titleView;
            titleView6.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // The left padding is a scaled dimension resource, while the right padding of 30 is
            // raw pixels.
            titleView6.setPadding(ViewStyleHelper.getScaledDimenPx(titleView.getContext(), R.dimen.title_margin_left), 0, 30, 0);
            titleView6.setTextColor(SkinUtils.getColor(R.color.tab_top_title_color_selected));
            // As in the new style, the spannable title takes priority over the string.
            titleView6.setText(spannableTitle != null ? spannableTitle : title);
            // Long titles keep their start and end and lose the middle.
            titleView6.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }

    }

    /**
     * Stores the text and writes it to the view of the current style, so those views must already
     * exist; spannableTitle is not cleared, so initContent would still prefer it.
     */
    public void setTitle(String title) {
        this.title = title;
        if (isNewStyle){
            // Writes only to the view of the current style. The centre title is used when
            // useButtonTitle is set.
            if (useButtonTitle) {
                setCenterTitle(title);
            } else {
                titleBar.setText(title);
            }
        }else {
            ((HeaderTextview) titleView).setText(title);
        }

    }


    /**
     * Lets the title scroll sideways instead of being cut. In the new style this does exactly what
     * enableWrapMarquee does; in the old style the view is stretched to full width and switched
     * from middle ellipsis to marquee.
     */
    public void enableFullWidthMarquee() {
        if (isNewStyle){
            titleBar.setHorizontallyScrolling(true);
            titleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
            titleBar.setFocusable(true);
        }else {
            AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(AutoLinearLayout.LayoutParams.MATCH_PARENT, AutoLinearLayout.LayoutParams.MATCH_PARENT);
            titleView6.setLayoutParams(params);
            titleView6.setGravity(Gravity.CENTER_VERTICAL);
            titleView6.setHorizontallyScrolling(true);
            titleView6.setMovementMethod(ScrollingMovementMethod.getInstance());
            titleView6.setFocusable(true);
            titleView6.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }

    }

    /**
     * Same as enableFullWidthMarquee except that, in the old style, the view takes only the width
     * of its text.
     */
    public void enableWrapMarquee() {
        if (isNewStyle){
            titleBar.setHorizontallyScrolling(true);
            titleBar.setMovementMethod(ScrollingMovementMethod.getInstance());
            titleBar.setFocusable(true);
        }else {
            AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(AutoLinearLayout.LayoutParams.WRAP_CONTENT, AutoLinearLayout.LayoutParams.MATCH_PARENT);
            titleView6.setLayoutParams(params);
            titleView6.setGravity(Gravity.CENTER_VERTICAL);
            titleView6.setHorizontallyScrolling(true);
            titleView6.setMovementMethod(ScrollingMovementMethod.getInstance());
            titleView6.setFocusable(true);
            titleView6.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    /**
     * Converts the dimension resource to scaled pixels and applies it in px units; returns quietly
     * if the view of the current style has not been created yet.
     */
    public void setTitleTextSize(@DimenRes int dimenId) {
        if (isNewStyle){
            if (titleBar == null) {
                return;
            }
            titleBar.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(titleBar.getContext(), dimenId));

        }else {
            if (titleView6 == null) {
                return;
            }
            titleView6.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(titleView6.getContext(), dimenId));
        }
    }

    /**
     * Only the old-style view is touched, so in the new style the call does nothing; the 100 px
     * left padding is not scaled.
     */
    public void setTitlePaddingLeft() {
        if (titleView6 != null)
            titleView6.setPadding(100, 0, 0, 0);
    }

    /**
     * All four sides, horizontal ones included, are scaled with the height factor; old style only,
     * and a no-op before initContent.
     */
    public void setTitlePadding2(int left, int top, int right, int bottom) {

        if (titleView6 == null) {
            return;
        }
        titleView6.setPadding(SizeUtils.scaleHeight(left), SizeUtils.scaleHeight(top), SizeUtils.scaleHeight(right), SizeUtils.scaleHeight(bottom));
    }

    /**
     * Colours whichever view shows the title: centerTitle when useButtonTitle is set in the new
     * style, otherwise titleBar, and titleView6 in the old style.
     */
    public void setTitleTextColor(int color) {
        if (isNewStyle){
            if (useButtonTitle) {
                centerTitle.setTextColor(color);
            } else {
                titleBar.setTextColor(color);
            }
        }else {
            titleView6.setTextColor(color);
        }
    }

    /**
     * Returns centerTitle whatever the style, so it can differ from getActiveTitleView.
     */
    public TextView getTextView() {
        return centerTitle;
    }

    public TextView getActiveTitleView() {
        // In the new style this is titleBar even when useButtonTitle routes the text to
        // centerTitle; in the old style it is null before initContent.
        return isNewStyle ? titleBar : titleView6;
    }

    /** Marks the title as styled by the screen itself (its own colour on its own bar), so the header leaves its look alone. */
    public void setCustomStyle(boolean customStyle) {
        TextView view = getActiveTitleView();
        // Only a HeaderTextview carries the custom-style flag; any other view is left unchanged.
        if (view instanceof HeaderTextview) {
            ((HeaderTextview) view).setIsCustomStyle(customStyle);
        }
    }

    /**
     * Leaves title null, so initContent shows the spannable text in either style.
     */
    public HeaderBarTitle(SpannableString spannableString) {
        this.spannableTitle = spannableString;
    }

    public HeaderBarTitle(@StringRes int stringId) {
        // The resource is resolved to text immediately and kept as a plain string.
        this(SkinUtils.getString(stringId));
    }

    public HeaderBarTitle(@StringRes int stringId, boolean useButtonTitle) {
        this(SkinUtils.getString(stringId), useButtonTitle);
    }

    public void setHeaderBackgroundColor2(@ColorRes int resId) {
        headerContainer2.setBackgroundColor(SkinUtils.getColor(resId));
    }

    public HeaderBarTitle(String title,boolean useButtonTitle,boolean isNewStyle,boolean isFragmentQT){
        super(isNewStyle,isFragmentQT);
        this.title = title;
        this.useButtonTitle = useButtonTitle;
        this.isNewStyle = isNewStyle;
    }

    /**
     * This and the methods below are aliases that forward to base-class or sibling methods under
     * other names.
     */
    public ColorFiltButton addActionButton(String name, @DimenRes int padding) {
        return addStyledButton(name, padding);
    }

    public View inflateRightView(@LayoutRes int layoutId) {
        return addInflatedView(layoutId);
    }

    public void setBarBackground(@DrawableRes int resId) {
        setHeaderBackgroundResource(resId);
    }

    /**
     * Does the same as setBarBackground; only that one carries the drawable annotation.
     */
    public void setBackgroundRes(int resId) {
        setHeaderBackgroundResource(resId);
    }

    public void setTitleColor(int color) {
        setTitleTextColor(color);
    }
}
