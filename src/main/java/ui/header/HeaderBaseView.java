/*
 * Builds a header bar for a list-item holder: a constructor picks one of several header layouts,
 * setView binds that layout's containers, and many helpers create styled buttons, text views,
 * sheet menus or inflated layouts and append them to the right, left, title or vertical container.
 * Sizes come from dimension resources read through dimenPx and scaled by
 * AppBootstrap.appRuntime.dimenScaler or SizeUtils, with some colors, drawables and dimens chosen
 * by VersionSwitch or the language setting. setView must run before any helper, because it binds
 * the containers and, through initHeader, finds headerContainer, which dimenPx and most helpers
 * read. Subclasses fill the header in initContent. A titlePaddingRemoved flag makes many helpers
 * zero the title container's right padding after they change the containers, and the close button
 * forwards clicks to an optional TabbarCallback.
 */
package ui.header;

import android.os.Build;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import layout.HeaderParams;

import app.version.VersionSwitch;

import app.helper.ViewStyleHelper;

import app.device.SizeUtils;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.ListItemHolder;

public abstract class HeaderBaseView extends ListItemHolder {
    /**
     * Row that most add* helpers append to. It is bound in setView, so calling those helpers
     * before setView fails on a null container.
     */
    public LinearLayout rightContainer;
    /**
     * Bound in setView. Only addLeftSheetMenu adds to it, and that call also makes it visible and
     * left-aligned.
     */
    public LinearLayout leftContainer;
    /**
     * Receives the rows built by addTextWithIcon. It may be null when the inflated layout has no
     * such id, and that method checks for this.
     */
    private LinearLayout verticalContainer;
    /**
     * Root of the header, found lazily by ensureContainerView. dimenPx reads resources through it,
     * so any helper that converts a dimension needs it to be set first.
     */
    private View headerContainer;
    protected TextView titleBar;
    public ColorFiltImageView closeButton;
    /**
     * Not set in setView. The title helpers and applyTitlePadding look it up on first use and
     * cache it here.
     */
    public ViewGroup titleContainer;
    protected TextView centerTitle;
    protected ImageView centerIcon;
    public AutoRelativeLayout titleCover;
    protected View titleView;
    /**
     * Read when the close button is clicked, not when the click listener is set up, so it can be
     * assigned before or after setView.
     */
    private TabbarCallback clickListener;
    /**
     * When true, applyTitlePadding zeroes the title container's right padding. Setting it has no
     * effect until the next call that runs applyTitlePadding.
     */
    private boolean titlePaddingRemoved = false;
    /**
     * Defaults to the app-wide value. The constructors that take an orientation overwrite it, and
     * the button helpers read it to decide min widths and padding.
     */
    private boolean isPortrait = AppBootstrap.isPortraitApp();
    /**
     * Only checked by addTextButton, which swaps one text button for an icon button in dialog
     * headers.
     */
    protected boolean isDialog;

    /**
     * Chooses between the base and portrait layouts through VersionSwitch.pickIntByFlag.
     * isPortrait keeps its app-wide default here and is not derived from the layout that was
     * chosen.
     */
    public HeaderBaseView(){
        super(VersionSwitch.pickIntByFlag(R.layout.activityview_header_base,R.layout.activityview_header_base_port));
    }

    /**
     * true selects the portrait layout, false the base layout, and the flag is stored for the
     * button helpers.
     */
    public HeaderBaseView(boolean isPortrait){
        super(isPortrait?R.layout.activityview_header_base_port:R.layout.activityview_header_base);
        this.isPortrait = isPortrait;
    }

    /**
     * Portrait takes precedence. (true, true) inflates the portrait layout but still stores
     * isDialog = true. (false, true) inflates the dialog layout, and (false, false) inflates the
     * base layout.
     */
    public HeaderBaseView(boolean isPortrait,boolean isDialog){
        super(isPortrait?R.layout.activityview_header_base_port:isDialog?R.layout.activityview_header_base_dialog:R.layout.activityview_header_base);
        this.isPortrait = isPortrait;
        this.isDialog = isDialog;
    }

    /**
     * 生成顶部button样式
     */
    private LinearLayout.LayoutParams createTopButtonParams() {
        // Shared by the right-side text and button helpers. The left and top margins come from
        // dimens scaled on X and Y.
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)), AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.button_top_margin_top)), 0, 0);
        topLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The height dimen is one of two ids picked by VersionSwitch.pickIntByMode. It is
        // converted to pixels and then scaled with SizeUtils.scaleWidth.
        topLayoutParams.height = SizeUtils.scaleWidth(dimenPx(VersionSwitch.pickIntByMode(R.dimen.button_top_rect_h,R.dimen.button_top_rect_h54)));
        topLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        return topLayoutParams;
    }

    /**
     * 生成标题栏button样式
     */
    private LinearLayout.LayoutParams createCenterButtonParams() {
        // Layout used for buttons placed in the title container. It has only a scaled left margin
        // and a fixed 50-unit height scaled by SizeUtils.scaleWidth, and it is centered, not
        // top-aligned.
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)), 0, 0, 0);
        topLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        topLayoutParams.height = SizeUtils.scaleWidth(50);
        topLayoutParams.gravity = Gravity.CENTER;
        return topLayoutParams;
    }

    /**
     * Adds a circular image button with a skinned background to the right container. The four
     * padding values are applied as given, in raw pixels, without scaling.
     */
    public ColorFiltImageView addRightPaddedImageButton(@DrawableRes int resourceID, int startPadding, int topPadding, int endPadding, int bottomPadding) {
        ColorFiltImageView imageView = new ColorFiltImageView(headerContainer.getContext());
        SkinUtils.setImageResource(imageView,resourceID);
        // Width and height come from the circular-button dimens. The width is scaled with
        // scaleHeight and the height with scaleWidth.
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(SizeUtils.scaleHeight(dimenPx(R.dimen.button_circular_big_w)),
                SizeUtils.scaleWidth(dimenPx(R.dimen.button_circular_big_h)));
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)), AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.button_top_margin_top)), 0, 0);
        SkinUtils.setViewBackground(imageView,VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent,R.drawable.bg_button_common_portrait));
        imageView.setLayoutParams(layoutParams);
        imageView.setPadding(startPadding,topPadding,endPadding,bottomPadding);
        rightContainer.addView(imageView);
        // Runs after the view is added, so a header with titlePaddingRemoved set keeps a zero
        // right padding on its title.
        applyTitlePadding();
        return imageView;
    }

    /**
     * Convenience form that applies the same raw padding on all four sides.
     */
    public ColorFiltImageView addPaddedImageButton(@DrawableRes int resourceID,int padding) {
        ColorFiltImageView imageView =addRightPaddedImageButton(resourceID,padding,padding,padding,padding);
        return imageView;
    }

    /**
     * Builds a white text view with compound drawables, top-aligned, with a height taken from the
     * circular-button height dimen. It does not call applyTitlePadding.
     */
    public TextView addDrawableTextView(@DrawableRes int topDrawableRes,@DrawableRes int leftDrawbaleRes, @DrawableRes int bottomDrawableRes ,@DrawableRes int rightDrawableRes ) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = SizeUtils.scaleWidth(dimenPx( R.dimen.button_circular_big_h));
        layoutParams.gravity = Gravity.TOP;
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(dimenPx(R.dimen.button_circle_padding)), AppBootstrap.appRuntime.dimenScaler.scaleX(dimenPx(R.dimen.button_top_margin_top)), 0, 0);

        TextView timeButton = new TextView(rightContainer.getContext());
        timeButton.setGravity(Gravity.CENTER);
        // The font size is converted from the dimen through ViewStyleHelper.scaleDp, while most
        // other helpers use dimenScaler.scaleY.
        timeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(dimenPx(R.dimen.text_top_button_font)));
        SkinUtils.setTextColor(timeButton, R.color.ls_color_white);
        timeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(SkinUtils.getDrawable(topDrawableRes), SkinUtils.getDrawable(leftDrawbaleRes), SkinUtils.getDrawable(bottomDrawableRes), SkinUtils.getDrawable(rightDrawableRes));
        timeButton.setCompoundDrawablePadding(AppBootstrap.appRuntime.dimenScaler.scaleX(10));
        timeButton.setLayoutParams(layoutParams);
        rightContainer.addView(timeButton);
        return timeButton;
    }

    /**
     * Public counterpart of createTopButtonParams that takes a caller-supplied left margin, scaled
     * on X. Its height always uses the button_top_rect_h dimen, with no mode switch.
     */
    public LinearLayout.LayoutParams createTopMarginParams(final int leftMargin) {
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(leftMargin), AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.button_top_margin_top)), 0, 0);
        topLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        topLayoutParams.height = SizeUtils.scaleWidth(dimenPx(R.dimen.button_top_rect_h));
        topLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        return topLayoutParams;
    }

    /**
     * Adds a framed text button on the right. The font dimen depends on whether
     * AppBootstrap.kidsSetting.language equals eLan.ch, and the text color and background are each
     * picked from two ids by VersionSwitch.pickIntByMode.
     */
    public ColorFilterTextView addRightFramedTextButton(String name) {
        ColorFilterTextView button = new ColorFilterTextView(rightContainer.getContext());
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx( (AppBootstrap.kidsSetting.language == eLan.ch )?R.dimen.text_top_button_font:R.dimen.text_button_name_mini_font)));
        button.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_top_right_button_text_color,R.color.ls_color_white)));
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setText(name);
        // Raw pixels: this horizontal padding of 40 is not passed through either scaler.
        int padding = 40;
        button.setPadding(padding,0,padding,0);
        SkinUtils.setViewBackground(button,VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent,R.drawable.bg_button_common_portrait));
        button.setLayoutParams(createTopButtonParams());
        rightContainer.addView(button);
        applyTitlePadding();
        return button;
    }


    /**
     * Plain text button in the theme color with no background or padding, using the shared
     * top-button layout.
     */
    public ColorFilterTextView addRightTextButton(String name) {
        ColorFilterTextView button = new ColorFilterTextView(rightContainer.getContext());
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.text_top_button_font)));
        button.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setText(name);
        button.setLayoutParams(createTopButtonParams());
        rightContainer.addView(button);
        applyTitlePadding();
        return button;
    }


    /**
     * Null is ignored. After a removal the title padding rule is applied again, so the title keeps
     * its zero right padding when the flag is set.
     */
    public void removeRightView(View view) {
        if (null == view)
            return;
        rightContainer.removeView(view);
        applyTitlePadding();
    }

    /**
     * Text button drawn on a black-frame background with 20% click alpha. A minimum width is set
     * only when the header is not portrait.
     */
    public ColorFiltButton addRightBlackButton(String name) {
        ColorFiltButton button = new ColorFiltButton(rightContainer.getContext());
        button.setGravity(Gravity.CENTER);
        button.setClickAlpha20(true);
        button.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
        button.setText(name);
        button.setMaxLines(1);
        if((!isPortrait))
            button.setMinWidth(ViewStyleHelper.getScaledDimenPx( rightContainer.getContext(),R.dimen.button_top_rect_minWith));
        // This horizontal padding, 28 before scaling, is scaled on X.
        int padding = AppBootstrap.appRuntime.dimenScaler.scaleX(28);
        button.setPadding(padding,0,padding,0);
        SkinUtils.setViewBackground(button,R.drawable.bg_button_black_frame);
        button.setTypeface(ViewStyleHelper.typeface);
        // Font selection: when the language is eLan.ch, VersionSwitch.pickIntByMode picks between
        // two dimens; any other language uses the mini button font.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(( AppBootstrap.kidsSetting.language == eLan.ch) ?VersionSwitch.pickIntByMode(R.dimen.text_top_button_font,R.dimen.font_text_t7):R.dimen.text_button_name_mini_font)));
        button.setLayoutParams(createTopButtonParams());
        rightContainer.addView(button);
        applyTitlePadding();
        return button;
    }

    /**
     * resId 0 selects a default background picked by mode. Any other value is used as the
     * background drawable.
     */
    public ColorFiltButton addRightStyledButton(String name, @DimenRes int padding,@DrawableRes int resId) {
        ColorFiltButton button = new ColorFiltButton(rightContainer.getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_top_right_button_text_color,R.color.ls_color_white)));
        button.setText(name);
        button.setMaxLines(1);
        if((!isPortrait))
            button.setMinWidth(ViewStyleHelper.getScaledDimenPx( rightContainer.getContext(),R.dimen.button_top_rect_minWith));
        // A portrait header gets 20 units of horizontal padding scaled on X. Otherwise the left
        // and right padding come from the dimen resources through ViewStyleHelper.
        button.setPadding(isPortrait?AppBootstrap.appRuntime.dimenScaler.scaleX(20): ViewStyleHelper.getScaledDimenPx( rightContainer.getContext(),R.dimen.button_top_rect_padding_left), 0, isPortrait?AppBootstrap.appRuntime.dimenScaler.scaleX(20): ViewStyleHelper.getScaledDimenPx( rightContainer.getContext(),R.dimen.button_top_rect_padding_right), 0);
        SkinUtils.setViewBackground(button,resId==0? VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent,R.drawable.bg_button_common_portrait):resId);
        button.setTypeface(ViewStyleHelper.typeface);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(( AppBootstrap.kidsSetting.language == eLan.ch) ?VersionSwitch.pickIntByMode(R.dimen.text_top_button_font,R.dimen.font_text_t7):R.dimen.text_button_name_mini_font)));
        button.setLayoutParams(createTopButtonParams());
        rightContainer.addView(button);
        applyTitlePadding();
        return button;
    }

    public ColorFiltButton addStyledButton(String name, @DimenRes int padding) {
        // Delegates to addRightStyledButton and supplies a nonzero background picked by mode.
        return addRightStyledButton(name,padding,VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent,R.drawable.ls_qp_shape_solid_radius_10));
    }
    public TextView addTimeButton(String text) {
        // Uses a fixed background drawable, so the resId == 0 default in addTimeTextButton never
        // applies on this path.
        return addTimeTextButton(text,R.drawable.bg_button_common_white_transparent);
    }

    /**
     * Text button with a clock drawable at its right end. It gets a minimum width only in a
     * non-portrait header, and it does not call applyTitlePadding.
     */
    public TextView addTimeTextButton(String text,@DrawableRes int resId) {
        TextView timeButton = new TextView(rightContainer.getContext());
        timeButton.setText(text);
        timeButton.setGravity(Gravity.CENTER);
        timeButton.setMaxLines(1);
        if((!isPortrait))
            timeButton.setMinWidth(ViewStyleHelper.getScaledDimenPx( rightContainer.getContext(),R.dimen.button_top_time_minWith));
        timeButton.setPadding(ViewStyleHelper.getScaledDimenPx( rightContainer.getContext(),R.dimen.constructure_middle_h),0,ViewStyleHelper.getScaledDimenPx( rightContainer.getContext(),R.dimen.constructure_middle_h),0 );
        timeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(( AppBootstrap.kidsSetting.language == eLan.ch) ?VersionSwitch.pickIntByMode(R.dimen.text_top_button_font,R.dimen.font_text_t7):R.dimen.text_button_name_mini_font)));
        timeButton.setLayoutParams(createTopButtonParams());
        timeButton.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_top_right_button_text_color,R.color.ls_color_white)));
        timeButton.setCompoundDrawablesWithIntrinsicBounds(null,null, SkinUtils.getDrawable(R.drawable.clock_in_time_down),null);
        // As in the other helpers, 0 selects a background picked by mode, and any other id is used
        // as given.
        SkinUtils.setViewBackground(timeButton,resId==0? VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent,R.drawable.bg_button_common_portrait):resId);
        rightContainer.addView(timeButton);
        return timeButton;
    }

    /**
     * Inflates a layout into the right container with wrap-content width, full height and a scaled
     * left margin.
     */
    public View addInflatedView(@LayoutRes int resourceId) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(dimenPx(R.dimen.button_circle_padding)),0, 0, 0);
        // The layout is inflated with a null root, so layout params from its XML root are not
        // applied. That is why explicit params are set on the next line.
        View inflateContainer = LayoutInflater.from(rightContainer.getContext()).inflate(resourceId, null);
        inflateContainer.setLayoutParams(layoutParams);

        rightContainer.addView(inflateContainer);
        return inflateContainer;
    }

    /**
     * Inflates a composite button: a container sized from textWidth scaled on X and a fixed 72
     * units scaled on Y, an optional icon, and a single-line label.
     */
    public View addLongerButtonWithImage(final String text, final int textWidth,@DrawableRes int btnResId,@DrawableRes int drawableResId) {
        LayoutInflater inflater = LayoutInflater.from(rightContainer.getContext());
        View longerContainer = inflater.inflate(R.layout.layout_longer_btn_img_with_dots, null, false);

        AutoRelativeLayout detailContainer = longerContainer.findViewById(R.id.detail_container);
        detailContainer.getLayoutParams().width = AppBootstrap.appRuntime.dimenScaler.scaleX(textWidth);
        detailContainer.getLayoutParams().height = AppBootstrap.appRuntime.dimenScaler.scaleY(72);
        // btnResId 0 falls back to a background picked by mode.
        SkinUtils.setViewBackground(detailContainer,btnResId==0?VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent,R.drawable.bg_button_common_portrait):btnResId);
        ImageView imageView = longerContainer.findViewById(R.id.iv_icon);
        // drawableResId 0 hides the icon entirely, with View.GONE, so it takes no space in the
        // row.
        if(drawableResId!=0) {
            imageView.setVisibility(View.VISIBLE);
            SkinUtils.setImageResource(imageView,drawableResId);
        } else {
            imageView.setVisibility(View.GONE);
        }
        TextView longerButton = longerContainer.findViewById(R.id.longer_btn);
        longerButton.setText(text);
        longerButton.setMaxLines(1);
        longerButton.setTypeface(ViewStyleHelper.typeface);
        longerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,  AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx((AppBootstrap.kidsSetting.language == eLan.ch) ?R.dimen.text_top_button_font:R.dimen.text_button_name_mini_font)));
        rightContainer.addView(longerContainer);
        return longerContainer;
    }

    /**
     * Text-only form of the composite button. It takes its size from the inflated layout and
     * returns the container, not the inner button.
     */
    public View addLongerTextButton(final String text) {
        LayoutInflater inflater = LayoutInflater.from(rightContainer.getContext());
        View longerContainer = inflater.inflate(R.layout.layout_longer_btn_with_dots, null, false);
        ColorFiltButton longerButton = longerContainer.findViewById(R.id.longer_btn);
        longerButton.setText(text);
        longerButton.setTypeface(ViewStyleHelper.typeface);
        longerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(( AppBootstrap.kidsSetting.language == eLan.ch) ?R.dimen.text_top_button_font:R.dimen.text_button_name_mini_font)));
        rightContainer.addView(longerContainer);
        return longerContainer;
    }

    /**
     * Unlike the other inflating helpers, this returns the inner icon view, so the caller can
     * attach click handling to it directly.
     */
    public ColorFiltImageView addLongerIconButton(@DrawableRes int resId) {
        View longerContainer = LayoutInflater.from(rightContainer.getContext()).inflate(R.layout.layout_longer_icon_with, null, false);
        ColorFiltImageView longerIcon = longerContainer.findViewById(R.id.longer_btn);
        SkinUtils.setImageResource(longerIcon,resId);
        rightContainer.addView(longerContainer);
        return longerIcon;
    }

    /**
     * Returns the inflated container. The view with id longer_btn is cast to ColorFiltImageView,
     * so the layout must declare it with that type.
     */
    public View addLongerIconWithDots(int resId) {
        View longerContainer = LayoutInflater.from(rightContainer.getContext()).inflate(R.layout.layout_longer_icon_with_dots, null, false);
        SkinUtils.setImageResource((ColorFiltImageView) longerContainer.findViewById(R.id.longer_btn),resId);
        rightContainer.addView(longerContainer);
        return longerContainer;
    }

    /**
     * In a dialog header the string R.string.button_s_suo becomes an icon button. Every other
     * string becomes a styled text button with the default background.
     */
    public ColorFiltButton addTextButton(int stringRes) {
        if(isDialog&&stringRes== R.string.button_s_suo)
            return addRightIconButton(R.drawable.icon_search_dialog_portrait);
        return addStyledButton(SkinUtils.getString(stringRes),0);
    }

    /**
     * Alias of addTextButton(int).
     */
    public ColorFiltButton addStringButton(@StringRes int stringRes) {
        return addTextButton(stringRes);
    }

    /**
     * Alias of addTextButton(int).
     */
    public ColorFiltButton addButton(@StringRes int stringRes) {
        return addTextButton(stringRes);
    }

    /**
     * Alias of addStyledButton.
     */
    public ColorFiltButton addButton(String name, @DimenRes int padding) {
        return addStyledButton(name, padding);
    }

    /**
     * Alias of addStyledButton.
     */
    public ColorFiltButton addTextButton(String name, @DimenRes int padding) {
        return addStyledButton(name, padding);
    }

    /**
     * Alias of addStyledButton.
     */
    public ColorFiltButton addRightTextButton(String name, @DimenRes int padding) {
        return addStyledButton(name, padding);
    }

    /**
     * A string resource gives a text button, any other resource an image button.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T addRightButton(int resId) {
        // getResourceTypeName gives the resource type, such as "string" or "drawable". The
        // caller's T must match the branch taken, ColorFiltButton for strings and
        // ColorFiltImageView otherwise, or the unchecked cast fails at the caller's assignment.
        boolean isText = "string".equals(rightContainer.getResources().getResourceTypeName(resId));
        return (T) (isText ? addTextButton(resId) : addRightImageButton(resId));
    }

    /**
     * Alias of addInflatedView.
     */
    public View addRightLayout(@LayoutRes int layoutId) {
        return addInflatedView(layoutId);
    }

    /**
     * Alias of addInflatedView; the inflated view is also added to the right container.
     */
    public View inflateView(@LayoutRes int layoutId) {
        return addInflatedView(layoutId);
    }

    /**
     * Alias of addRightSheetMenuWithWidth.
     */
    public SheetMenuControllerView addRightSheetMenuSized(boolean isArrowAdded, @DimenRes int widthRes) {
        return addRightSheetMenuWithWidth(isArrowAdded, widthRes);
    }

    /**
     * Alias of addRightSheetMenuDefault.
     */
    public SheetMenuControllerView addRightSheetMenu(boolean isArrowAdded, int startPadding, int topPadding,
                                                     int endPadding, int bottomPadding) {
        return addRightSheetMenuDefault(isArrowAdded, startPadding, topPadding, endPadding, bottomPadding);
    }

    /**
     * Alias of setView, so it also binds the views and runs initHeader.
     */
    public void bindView(View view) {
        setView(view);
    }

    public ColorFiltImageView getBackButton() {
        return closeButton;
    }

    /**
     * Alias of setCloseButtonIcon.
     */
    public void setBackIcon(@DrawableRes int resId) {
        setCloseButtonIcon(resId);
    }

    /**
     * Inverts the flag for setCloseButtonHidden, so a hidden back button keeps its layout space.
     */
    public void setBackVisible(boolean visible) {
        setCloseButtonHidden(!visible);
    }

    /**
     * Alias of setClickListener.
     */
    public void setTabbarCallback(TabbarCallback callback) {
        setClickListener(callback);
    }

    /**
     * The drawable is set as the button background, not as an image, and the layout comes from
     * HeaderParams.iconButtonParams.
     */
    public ColorFiltButton addRightIconButton(@DrawableRes int resId) {
        ColorFiltButton button = new ColorFiltButton(headerContainer.getContext());
        button.setBackground(SkinUtils.getDrawable(resId));
        button.setLayoutParams(HeaderParams.iconButtonParams());
        // With no right container the button is still created and returned, but it is not attached
        // to the header.
        if (rightContainer!=null) {
            rightContainer.addView(button);
        }
        return button;
    }

    /**
     * Image button sized from the list-circle dimens, with left and top margins from the px_36 and
     * px_32 dimens, both scaled with scaleY.
     */
    public ColorFiltImageView addListCircleButton(@DrawableRes int resourceID){
        ColorFiltImageView imageView = new ColorFiltImageView(headerContainer.getContext());
        SkinUtils.setImageResource(imageView,resourceID);
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(SizeUtils.scaleHeight(dimenPx(R.dimen.list_circle_button_w)),
                SizeUtils.scaleWidth(dimenPx(R.dimen.list_circle_button_h)));
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.px_36)), AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.px_32)), 0, 0);
        imageView.setLayoutParams(layoutParams);
        rightContainer.addView(imageView);
        applyTitlePadding();
        return imageView;

    }

    /**
     * Adds a sheet menu to the left container. resId -1 keeps the menu's own background, and
     * resIconId is passed to setspinnerIcon.
     */
    public SheetMenuControllerView addLeftSheetMenu(boolean isArrowAdded, int leftPadding, int topPadding,
                                                    int rightPadding, int buttomPadding, int minWidth, int resId,int resIconId){
        SheetMenuControllerView sheetMenuControllerView = new SheetMenuControllerView(headerContainer.getContext());
        sheetMenuControllerView.setspinnerIcon(resIconId);
        sheetMenuControllerView.setTextColor(R.color.ls_color_theme);
        sheetMenuControllerView.setPadding(leftPadding,topPadding,rightPadding,buttomPadding);
        // The height dimen is picked by mode and scaled with SizeUtils.scaleHeight, where the
        // right-side menus use scaleWidth.
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(AutoLinearLayout.LayoutParams.WRAP_CONTENT,
                SizeUtils.scaleHeight(dimenPx( VersionSwitch.pickIntByMode(R.dimen.button_top_rect_h,R.dimen.button_top_rect_h54))));
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)),AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.button_top_margin_top)), 0, 0);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        sheetMenuControllerView.setLayoutParams(layoutParams);
        if(resId!=-1) {
            SkinUtils.setViewBackground(sheetMenuControllerView, resId);
        }
        sheetMenuControllerView.setArrowHidden(isArrowAdded);
        // minWidth is scaled with SizeUtils.scaleHeight, and the max width is fixed at 276 units
        // scaled on X.
        sheetMenuControllerView.setMinimumWidth(SizeUtils.scaleHeight(minWidth));
        sheetMenuControllerView.setMaxWidth(AppBootstrap.appRuntime.dimenScaler.scaleX(276));
        // The left container is made visible here, which is why this helper can be used when the
        // layout starts with that container hidden.
        leftContainer.setVisibility(View.VISIBLE);
        leftContainer.setGravity(Gravity.LEFT);
        leftContainer.addView(sheetMenuControllerView);
        applyTitlePadding();
        return sheetMenuControllerView;
    }

    /**
     * The margins are applied in raw pixels without scaling, and bgRes -1 keeps the default
     * background.
     */
    public SheetMenuControllerView addSheetMenuAt(boolean isArrowAdded, int leftMargin,int topMargin,
                                                  @DrawableRes int bgRes) {
        SheetMenuControllerView sheetMenuControllerView = new SheetMenuControllerView(headerContainer.getContext());
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(AutoLinearLayout.LayoutParams.WRAP_CONTENT,
                SizeUtils.scaleWidth(dimenPx(VersionSwitch.pickIntByMode(R.dimen.button_top_rect_h,R.dimen.button_top_rect_h54))));
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);
        layoutParams.gravity = Gravity.TOP| Gravity.RIGHT;
        sheetMenuControllerView.setLayoutParams(layoutParams);
        if(bgRes!=-1)
            SkinUtils.setViewBackground(sheetMenuControllerView,bgRes);
        sheetMenuControllerView.setArrowHidden(isArrowAdded);
        rightContainer.addView(sheetMenuControllerView);
        applyTitlePadding();
        return sheetMenuControllerView;
    }

    /**
     * Right sheet menu with a left padding of 8 units scaled on X, standard top-button margins and
     * a background picked by mode.
     */
    public SheetMenuControllerView addRightSheetMenuPadded(boolean isArrowAdded){
        SheetMenuControllerView sheetMenuControllerView = new SheetMenuControllerView(headerContainer.getContext());
        sheetMenuControllerView.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(8),0,0,0);
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(AutoLinearLayout.LayoutParams.WRAP_CONTENT,
                SizeUtils.scaleWidth(dimenPx(VersionSwitch.pickIntByMode(R.dimen.button_top_rect_h,R.dimen.button_top_rect_h54))));
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)), AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.button_top_margin_top)), 0, 0);
        layoutParams.gravity = Gravity.TOP| Gravity.RIGHT;
        sheetMenuControllerView.setLayoutParams(layoutParams);
        SkinUtils.setViewBackground(sheetMenuControllerView,VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent,R.drawable.ls_qp_shape_solid_radius_10));
        sheetMenuControllerView.setArrowHidden(isArrowAdded);
        rightContainer.addView(sheetMenuControllerView);
        applyTitlePadding();
        return sheetMenuControllerView;
    }

    /**
     * A width dimen that resolves to more than 0 pixels gives a fixed scaled width. For example, a
     * dimen of 0 resolves to 0, so the menu falls back to WRAP_CONTENT.
     */
    public SheetMenuControllerView addRightSheetMenuWithWidth(boolean isArrowAdded, @DimenRes int widthRes){
        SheetMenuControllerView sheetMenuControllerView = new SheetMenuControllerView(headerContainer.getContext());
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(dimenPx(widthRes) > 0 ? SizeUtils.scaleWidth(dimenPx(widthRes)) : AutoLinearLayout.LayoutParams.WRAP_CONTENT,
                SizeUtils.scaleWidth(dimenPx(R.dimen.button_top_rect_h)));
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)), AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.button_top_margin_top)), 0, 0);
        layoutParams.gravity = Gravity.TOP| Gravity.RIGHT;
        sheetMenuControllerView.setLayoutParams(layoutParams);
        SkinUtils.setViewBackground(sheetMenuControllerView,VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent,R.drawable.bg_button_common_portrait));
        sheetMenuControllerView.setArrowHidden(isArrowAdded);
        rightContainer.addView(sheetMenuControllerView);
        applyTitlePadding();
        return sheetMenuControllerView;
    }

    /**
     * Delegates with a background picked by mode, which is never -1, so a background is always set
     * on this path.
     */
    public SheetMenuControllerView addRightSheetMenuDefault(boolean isArrowAdded,int startPadding, int topPadding,
                                                            int endPadding, int bottomPadding){
        return addRightSheetMenuCustom(isArrowAdded,startPadding,topPadding,endPadding,bottomPadding,VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent,R.drawable.ls_qp_shape_solid_radius_10));
    }

    /**
     * The caller supplies the padding in raw pixels, and bgRes -1 leaves the background unset.
     */
    public SheetMenuControllerView addRightSheetMenuCustom(boolean isArrowAdded,int leftPadding, int topPadding,
                                                            int rightPadding, int buttomPadding,int bgRes){
        SheetMenuControllerView sheetMenuControllerView = new SheetMenuControllerView(headerContainer.getContext());
        sheetMenuControllerView.setPadding(leftPadding,topPadding,rightPadding,buttomPadding);
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(AutoLinearLayout.LayoutParams.WRAP_CONTENT,
                SizeUtils.scaleWidth(dimenPx(VersionSwitch.pickIntByMode(R.dimen.button_top_rect_h,R.dimen.button_top_rect_h54))));
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)), AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.button_top_margin_top)), 0, 0);
        layoutParams.gravity = Gravity.TOP| Gravity.RIGHT;
        sheetMenuControllerView.setLayoutParams(layoutParams);
        if(bgRes!=-1)
            SkinUtils.setViewBackground(sheetMenuControllerView,bgRes);
        sheetMenuControllerView.setArrowHidden(isArrowAdded);
        rightContainer.addView(sheetMenuControllerView);
        applyTitlePadding();
        return sheetMenuControllerView;
    }

    /**
     * Unlike the other sheet menus, this one has no margins: it fills the container height and is
     * centered vertically.
     */
    public SheetMenuControllerView addRightSheetMenu(boolean isArrowAdded){
        SheetMenuControllerView sheetMenuControllerView = new SheetMenuControllerView(headerContainer.getContext());
        LinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(AutoLinearLayout.LayoutParams.WRAP_CONTENT,
                AutoLinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        sheetMenuControllerView.setLayoutParams(layoutParams);
        SkinUtils.setViewBackground(sheetMenuControllerView,VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent,R.drawable.ls_qp_shape_solid_radius_10));
        sheetMenuControllerView.setArrowHidden(isArrowAdded);
        rightContainer.addView(sheetMenuControllerView);
        applyTitlePadding();
        return sheetMenuControllerView;
    }
    /**
     * resId 0 or below leaves the image empty, so the caller can set it later. The size comes from
     * the circular-button dimens.
     */
    public ColorFiltImageView addRightImageButton(@DrawableRes int resId) {
        ColorFiltImageView button = new ColorFiltImageView(headerContainer.getContext());
        if (resId > 0)
            SkinUtils.setImageResource(button,resId);
        LinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(SizeUtils.scaleHeight(dimenPx(R.dimen.button_circular_big_w)),
                SizeUtils.scaleWidth(dimenPx(R.dimen.button_circular_big_h)));
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)), AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.button_top_margin_top)), 0, 0);
        button.setLayoutParams(layoutParams);
        rightContainer.addView(button);
        applyTitlePadding();
        return button;
    }

    /**
     * Adds a 44-unit square image to the title container. Its right margin is the caller's value
     * scaled on X.
     */
    public ColorFiltImageView addTitleImageButton(int resId , int rightMargin) {
        if(titleContainer==null)
            titleContainer = findView(R.id.header_base_title_container);
        ColorFiltImageView button = new ColorFiltImageView(headerContainer.getContext());
        if (resId > 0)
            SkinUtils.setImageResource(button,resId);
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(SizeUtils.scaleHeight(44),
                SizeUtils.scaleWidth(44));
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(dimenPx(R.dimen.button_screen_left_right_margin)), 0,  AppBootstrap.appRuntime.dimenScaler.scaleX(rightMargin), 0);
        button.setLayoutParams(layoutParams);
        titleContainer.addView(button);
        applyTitlePadding();
        return button;
    }

    /**
     * w, h and the right margin of 30 are scaled, but marginBottom is applied in raw pixels.
     */
    public ColorFiltImageView addRightImageView(int iconRes ,int w ,int h,int marginBottom) {
        ColorFiltImageView button = new ColorFiltImageView(headerContainer.getContext());
        if (iconRes > 0)
            SkinUtils.setImageResource(button,iconRes);
        LinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(w),
                AppBootstrap.appRuntime.dimenScaler.scaleY(h));
        layoutParams.setMargins(0, 0,AppBootstrap.appRuntime.dimenScaler.scaleX(30), marginBottom);
        layoutParams.gravity = Gravity.CENTER_VERTICAL ;
        button.setLayoutParams(layoutParams);
        rightContainer.addView(button);
        applyTitlePadding();
        return button;
    }

    /**
     * With no title bar in the layout, nothing is changed and null is returned.
     */
    public TextView setTitleBarSpannable(SpannableString content) {
        if (titleBar != null) {
            titleBar.setText(content);
            titleBar.setVisibility(View.VISIBLE);
        }
        return titleBar;
    }

    /**
     * Same contract as setTitleBarSpannable, taking plain text.
     */
    public TextView setTitleBarText(String string) {
        if (titleBar != null) {
            titleBar.setText(string);
            titleBar.setVisibility(View.VISIBLE);
        }
        return titleBar;
    }

    /**
     * Shows the center title and hides the left title bar. Each view is skipped when the layout
     * lacks it, and the return value can be null.
     */
    public TextView setCenterTitle(String string) {
        if (centerTitle != null) {
            centerTitle.setText(string);
            centerTitle.setVisibility(View.VISIBLE);
        }
        if (titleBar != null)
            titleBar.setVisibility(View.GONE);
        return centerTitle;
    }

    public LinearLayout getRightContainer() {
        return rightContainer;
    }

    /**
     * Shortcut for addTextWithIcon with right gravity.
     */
    public View addTextWithArrow(String content) {
        return addTextWithIcon(content,Gravity.RIGHT);
    }

    /**
     * Builds a horizontal row with a text label followed by a right-arrow icon. The gravity
     * argument is ORed with CENTER_VERTICAL.
     */
    public View addTextWithIcon(String content,int gravity) {
        LinearLayout singleRecommendTextView = new LinearLayout(rightContainer.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                SizeUtils.scaleWidth(dimenPx(R.dimen.button_top_rect_h)));
        layoutParams.gravity = gravity| Gravity.CENTER_VERTICAL;
        // This right margin, 40 units scaled with scaleHeight, and the icon size below are scaled
        // with SizeUtils.
        layoutParams.rightMargin = SizeUtils.scaleHeight(40);
        singleRecommendTextView.setLayoutParams(layoutParams);

        TextView textView = new TextView(rightContainer.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.text_top_button_font)));
        textView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        textView.setText(content);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(textParams);
        int paddingHorizontal = SizeUtils.scaleHeight(6);
        textView.setPadding(paddingHorizontal,0,paddingHorizontal,0);
        singleRecommendTextView.addView(textView);

        ImageView imageView = new ImageView(rightContainer.getContext());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(SizeUtils.scaleHeight(14),
                SizeUtils.scaleHeight(20));
        iconParams.leftMargin = SizeUtils.scaleHeight(6);
        iconParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(iconParams);
        SkinUtils.setImageResource(imageView,R.drawable.icon_more_right_portrait);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        singleRecommendTextView.addView(imageView);
        // The row is attached only when the vertical container exists, but it is returned either
        // way, so the caller can place it elsewhere.
        if(verticalContainer!=null)
            verticalContainer.addView(singleRecommendTextView);
        return singleRecommendTextView;
    }

    /**
     * Finds headerContainer at most once. Later calls keep the cached view.
     */
    protected void ensureContainerView() {
        if (headerContainer == null) {
            headerContainer = findView(R.id.header_base_container);
        }
    }

    /**
     * Hook where subclasses add their buttons and titles. It runs from initHeader after
     * headerContainer is bound, so dimenPx works inside it.
     */
    protected abstract void initContent();


    /**
     * Does nothing before the container has been found, unlike setHeaderBackgroundColor, which
     * looks it up first.
     */
    public void setHeaderBackgroundResource(int resId) {
        if (headerContainer != null) {
            headerContainer.setBackgroundResource(resId);
        }
    }

    /**
     * Does nothing before the container has been found.
     */
    public void setHeaderVisibility(int visibility) {
        if (headerContainer != null) {
            headerContainer.setVisibility(visibility);
        }
    }

    /**
     * Looks up the container first, so it works once a view is set even if initHeader has not run
     * yet.
     */
    public void setHeaderBackgroundColor(int color) {
        ensureContainerView();
        headerContainer.setBackgroundColor(color);
    }

    /**
     * ensureContainerView must come first, because initContent usually calls helpers that read
     * headerContainer through dimenPx.
     */
    public void initHeader() {
        ensureContainerView();
        initContent();
    }

    @Override
    public void setView(View view) {
        // super.setView must run first, because findView resolves ids against the view it stores.
        super.setView(view);
        titleCover = findView(R.id.rl_title_cover);
        rightContainer = findView(R.id.header_base_right_container);
        leftContainer = findView(R.id.header_base_left_container);
        verticalContainer = findView(R.id.header_base_vertical_container);
        titleBar = findView(R.id.header_base_title_bar);
        centerTitle = findView(R.id.header_base_center_title);
        centerIcon = findView(R.id.header_base_center_icon);
        {
            // The layout must contain header_base_btn, since the listener is set on it without a
            // null check.
            closeButton = findView(R.id.header_base_btn);
            closeButton.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                if (clickListener!=null){
                    // The listener is read at click time, so a callback set after setView still
                    // receives the dismiss.
                    clickListener.onDismiss2();
                }
            });
        }
        // Runs last, so initContent in a subclass sees every field bound above.
        initHeader();
    }


    public void setClickListener(TabbarCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * No-op when the layout has no close button.
     */
    public void setCloseButtonIcon(int resId) {
        if (closeButton != null)
            SkinUtils.setImageResource(closeButton,resId);
    }

    public void setCloseButtonHidden(boolean hidden) {
        if (closeButton == null)
            return;
        // INVISIBLE rather than GONE, so the title keeps the same horizontal position whether or
        // not the button is shown.
        closeButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public void setTitlePaddingRemoved(boolean removed) {
        titlePaddingRemoved = removed;
    }

    /**
     * Zeroes only the right padding and keeps the other three sides, so calling it repeatedly
     * gives the same result.
     */
    private void applyTitlePadding() {
        if (!titlePaddingRemoved)
            return;
        if (titleContainer == null)
            titleContainer = findView(R.id.header_base_title_container);
        int paddingLeft = titleContainer.getPaddingLeft();
        int paddingTop = titleContainer.getPaddingTop();
        int paddingBottom = titleContainer.getPaddingBottom();
        titleContainer.setPadding(paddingLeft, paddingTop, 0, paddingBottom);
    }

    /**
     * The four values are scaled with SizeUtils.scaleHeight. If titlePaddingRemoved is set, the
     * next applyTitlePadding call zeroes the right side again.
     */
    public void setTitlePadding(int paddingLeftDp,int paddingTopDp,int paddingRightDp,int paddingBottomDp) {
        if(titleContainer==null)
            titleContainer = findView(R.id.header_base_title_container);
        titleContainer.setPadding(SizeUtils.scaleHeight(paddingLeftDp),SizeUtils.scaleHeight(paddingTopDp),SizeUtils.scaleHeight(paddingRightDp),SizeUtils.scaleHeight(paddingBottomDp));
    }

    /**
     * Borderless theme-colored button in the title container, with 40 units of left padding scaled
     * on X.
     */
    public ColorFiltButton addTitleButton(final String name, int rightMargin,@DrawableRes int reswIdth) {
        if(titleContainer==null)
            titleContainer = findView(R.id.header_base_title_container);

        ColorFiltButton button = new ColorFiltButton(titleContainer.getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextColor(SkinUtils.getColor(R.color.ls_new_color_theme));
        button.setText(name);
        button.setMaxLines(1);
        button.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(40), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(0), 0);
        button.setTypeface(ViewStyleHelper.typeface);
        button.setBackground(null);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.font_size_t2)));
        LinearLayout.LayoutParams params = createCenterButtonParams();
        // A positive rightMargin replaces the default margin, scaled with scaleHeight. For
        // example, 32 gives SizeUtils.scaleHeight(32).
        if(rightMargin>0){
            params.rightMargin= SizeUtils.scaleHeight(rightMargin);
        }
        button.setLayoutParams(params);
        titleContainer.addView(button);
        // applyTitlePadding runs only when no right margin was given. With rightMargin 32 it is
        // skipped, so the title padding is left untouched.
        if(rightMargin<=0)
            applyTitlePadding();
        return button;
    }

    /**
     * Text-view counterpart of addTitleButton. It uses the same margin rule and title-padding
     * rule.
     */
    public TextView addTitleTextView(final String name, int rightMargin) {
        if(titleContainer==null)
            titleContainer = findView(R.id.header_base_title_container);
        ColorFilterTextView button = new ColorFilterTextView(titleContainer.getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        button.setText(name);
        button.setMaxLines(1);
        button.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
        button.setTypeface(ViewStyleHelper.typeface);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.font_size_t2)));
        LinearLayout.LayoutParams params = createCenterButtonParams();
        if(rightMargin>0){
            params.rightMargin= SizeUtils.scaleHeight(rightMargin);
        }
        button.setLayoutParams(params);
        titleContainer.addView(button);
        if(rightMargin<=0)
            applyTitlePadding();
        return button;
    }

    /**
     * Uses a right margin of 32, so applyTitlePadding is skipped for this button.
     */
    public ColorFiltButton addDefaultTitleButton(final String name) {
        return addTitleButton(name,32,0);
    }

    /**
     * Uses the caller's margin; 0 or below keeps the default margin and applies the title padding.
     */
    public ColorFiltButton addTitleButtonWithMargin(final String name, int rightMargin) {

        return addTitleButton(name,rightMargin,0);
    }
    /**
     * resWidth is used as a background drawable, and 0 selects the solid round default. The button
     * has a minimum width of 150 scaled with scaleWidth.
     */
    public ColorFiltButton addTitleTextButton(final String name,@DrawableRes int resWidth,int topMargin,int leftMargin) {
        if(titleContainer==null)
            titleContainer = findView(R.id.header_base_title_container);

        ColorFiltButton button = new ColorFiltButton(rightContainer.getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        button.setText(name);
        button.setMaxLines(1);
        button.setMinWidth(SizeUtils.scaleWidth(150));
        int padding = 20;
        button.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(padding), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(padding), 0);
        SkinUtils.setViewBackground(button,resWidth==0?R.drawable.ls_qp_bg_btn_solid_round:resWidth);
        button.setTypeface(ViewStyleHelper.typeface);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(dimenPx(R.dimen.font_size_t2)));
        LinearLayout.LayoutParams params = createCenterButtonParams();
        // topMargin and leftMargin replace the values from createCenterButtonParams in raw pixels,
        // without scaling.
        params.topMargin = topMargin;
        params.leftMargin = leftMargin;
        button.setLayoutParams(params);
        titleContainer.addView(button);
        return button;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void centerTitleText() {
        if(titleContainer==null)
            titleContainer = findView(R.id.header_base_title_container);
        AutoRelativeLayout.LayoutParams params1= (AutoRelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        // Full width, with the RIGHT_OF rule removed, lets the container span the whole header, so
        // centered text lands in the middle of the bar and not in the space beside the left views.
        params1.width = AutoRelativeLayout.LayoutParams.MATCH_PARENT;
        params1.removeRule(RelativeLayout.RIGHT_OF);
        titleContainer.setLayoutParams(params1);
        // titleView takes precedence when set. Otherwise the header_base_title_tv child is
        // centered, and if neither exists nothing changes.
        if (titleView!=null){
            ((TextView)titleView).setGravity(Gravity.CENTER);
        }else if(titleContainer.findViewById(R.id.header_base_title_tv)!=null){
            ((TextView)titleContainer.findViewById(R.id.header_base_title_tv)).setGravity(Gravity.CENTER);
        }
    }

    /**
     * Uses getDimensionPixelOffset, which truncates the dimension to whole pixels. headerContainer
     * must already be bound, or this call fails.
     */
    private int dimenPx(@DimenRes int resID){
        return headerContainer.getResources().getDimensionPixelOffset(resID);
    }
}
