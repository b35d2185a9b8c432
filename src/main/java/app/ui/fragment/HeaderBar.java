/*
 * Builds a configurable header bar row: a ListItemHolder whose layout is chosen by a version flag,
 * and into which callers add text and icon buttons, a confirm-before-toggle switch, search fields,
 * sheet menus and arbitrary views. Each add method builds its view with scaled layout params and
 * skin resources. It then appends the view to buttonContainer if setView has run, or queues it in
 * dataBuffer if not. setView finds the containers and drains the queue in order, so views added
 * before and after binding end up in call order. Sizes come from dimen pixels read by getDimenPx
 * and rescaled through dimenScaler or SizeUtils, and setSwitchState, the padding setters,
 * setContentBackground and inflateHeaderContainer reach the containers directly, so they need
 * setView to have run first.
 */
package app.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import callback.BooleanFinishListener;
import app.device.SizeUtils;
import ui.header.LegacyHeaderToolbar;
import app.helper.ViewStyleHelper;
import ui.paging.ListItemHolder;
import resource.SkinUtils;
import app.skin.listener.ButtonStyler;
import tracking.ClickTracker;
import app.version.VersionSwitch;

/**
 * The layout id goes to the ListItemHolder constructor; buttonContainer, contentContainer and
 * backContainer stay null until setView assigns them.
 */
public class HeaderBar extends ListItemHolder {
    /**
     * Assigned in setView from the dialog_content_back id; showBackContainer only makes it visible
     * and returns it.
     */
    LinearLayout backContainer;    //背景容器
    /**
     * Assigned in setView; setContentBackground paints it and getContentView exposes it.
     */
    private LinearLayout contentContainer;//内容容器
    /**
     * Starts false whatever initial value addSwitch is given; a confirmed toggle in addSwitch
     * inverts it and setSwitchState overwrites it with the requested state.
     */
    boolean switchOn = false;
    // 容器创建前添加的视图，在 setView 中加入容器
    List<View> dataBuffer = new ArrayList<>();
    /**
     * When true, addTextButton and addTextButtonWithSize turn a button whose text equals the
     * button_s_suo string into an icon button, and setView paints the content row white. Set only
     * by the one-argument constructor.
     */
    protected boolean locked;


    public HeaderBar() {
        // Both layouts must contain the container ids that setView looks up, because setView adds
        // queued views to buttonContainer without a null check. locked stays false here.
        super(VersionSwitch.pickIntByFlag(R.layout.header_bar_base, R.layout.header_base_port));
    }

    public HeaderBar(boolean locked) {
        super(VersionSwitch.pickIntByFlag(R.layout.header_bar_base, R.layout.header_base_port));
        // Stored before setView can run, so the white background applied there sees it.
        this.locked = locked;
    }

    //<editor-fold desc="切换">
    public LinearLayout addSwitch(String title, boolean value, final LegacyHeaderToolbar.SwitchListener listener) {
        // Inflated with no parent, so the root's XML layout params are dropped; only the switch
        // row found by id below is sized, placed in the bar and returned, while the button is
        // looked up from the same inflated tree.
        View view = LayoutInflater.from(getContainerContext()).inflate(R.layout.switch_layout, null);
        LinearLayout ll_select_lesson_switch_layout = (LinearLayout) view.findViewById(R.id.ll_select_lesson_switch_layout);
        TextView tv = (TextView) view.findViewById(R.id.switch_title);
        tv.setText(title);


        // The MATCH_PARENT height given here is replaced two lines down by the scaled
        // circular-button height, so only the wrap-content width survives; the left margin uses
        // scaleX and the top margin scaleY.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(R.dimen.button_screen_left_right_margin)), AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPx(R.dimen.button_top_margin_top)), 0, 0);
        layoutParam.height = SizeUtils.scaleWidth(getDimenPx(R.dimen.button_circular_big_h));
        layoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        ll_select_lesson_switch_layout.setLayoutParams(layoutParam);

        // Queued first and then moved straight into the container when it exists. The net effect
        // is the same as the if/else the other add methods use: queued before setView, appended
        // after it.
        dataBuffer.add(ll_select_lesson_switch_layout);
        if (buttonContainer != null) {
            buttonContainer.addView(ll_select_lesson_switch_layout);
            dataBuffer.remove(ll_select_lesson_switch_layout);
        }

        final ColorFiltButton czButton = (ColorFiltButton) view.findViewById(R.id.switch_icon);
        czButton.setSelected(value);
        // Runs after setSelected because the icon drawn is picked from isSelected at the time of
        // the call.
        refreshiconState(czButton);
        czButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every tap is reported to ClickTracker, even when no listener was passed and the
                // tap changes nothing.
                ClickTracker.onClick(v);
                // 切换按钮
                if (listener != null) {
                    // The toggle is two-phase. The listener gets the button's current state and decides
                    // through the callback. Only a true result flips switchOn and the button's
                    // selection, reports the new state and redraws the icon. On false, or if the
                    // callback is never called, nothing changes.
                    listener.onSwitchRequested(czButton.isSelected(), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isCannontent2) {
                            if (isCannontent2) {
                                switchOn = !switchOn;
                                czButton.setSelected(!czButton.selectedState);
                                listener.onSwitchChanged(czButton.selectedState);
                                refreshiconState(czButton);
                            }
                        }
                    });
                }
            }
        });
        // Returns the row, not the button; the button can be reached later through setSwitchState,
        // which finds it by R.id.switch_icon.
        return ll_select_lesson_switch_layout;
    }

    /**
     * Chooses the on or off drawable from isSelected and sets it as the background through
     * SkinUtils; addSwitch and setSwitchState call it after every selection change so the icon
     * matches the state.
     */
    private void refreshiconState(ColorFiltButton czButton) {
        int drawableRes = czButton.isSelected() ? R.drawable.swich_on_cion : R.drawable.swich_off_cion;
        SkinUtils.setViewBackground(czButton, drawableRes);
    }
    //</editor-fold>


    /**
     * 添加按钮图片
     */
    public ColorFiltButton addIconButton(@DrawableRes int resId) {
        // A fixed 42-unit square from createIconButtonParams, with the skin drawable set as the
        // background rather than as an image.
        ColorFiltButton button = new ColorFiltButton(getContainerContext());
        button.setBackground(SkinUtils.getDrawable(resId));
        button.setLayoutParams(createIconButtonParams());
        // The remove is a no-op for a view just created; the branch only decides between appending
        // now, after setView, and queueing for setView. The same pattern ends every add method
        // below.
        if (buttonContainer != null) {
            buttonContainer.addView(button);
            dataBuffer.remove(button);
        } else {
            dataBuffer.add(button);
        }
        return button;
    }

    public ColorFiltButton addStyledIconButton(ButtonStyler buttonStyler, @DrawableRes int resId, int marginTop) {
        ColorFiltButton button = new ColorFiltButton(getContainerContext());
        // buttonStyler is used without a null check, so it must be non-null here, unlike
        // addStyledTextButton, which falls back to the plain variant on null.
        buttonStyler.applyBackground(button, resId);
        // marginTop is unscaled; createButtonParams passes it through scaleY.
        button.setLayoutParams(createButtonParams(marginTop));
        if (buttonContainer != null) {
            buttonContainer.addView(button);
            dataBuffer.remove(button);
        } else {
            dataBuffer.add(button);
        }
        return button;
    }

    public ColorFiltImageView addImageButton(@DrawableRes int resId) {

        // Both MATCH_PARENT sizes are replaced below by the scaled circular-button size; both
        // margins go through scaleX.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(R.dimen.button_circle_padding)), AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(R.dimen.button_top_margin_top)), 0, 0);
        layoutParam.width = SizeUtils.scaleHeight(getDimenPx(R.dimen.button_circular_big_w));
        layoutParam.height = SizeUtils.scaleWidth(getDimenPx(R.dimen.button_circular_big_h));
        layoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        ColorFiltImageView imageVuew = new ColorFiltImageView(getContainerContext());
        imageVuew.setImageResource(resId);
        SkinUtils.setImageResource(imageVuew, resId);
        imageVuew.setLayoutParams(layoutParam);
        if (buttonContainer != null) {
            buttonContainer.addView(imageVuew);
            dataBuffer.remove(imageVuew);
        } else {
            dataBuffer.add(imageVuew);
        }
        return imageVuew;
    }

    /**
     * 添加按钮图片
     */
    public ColorFiltImageView addImageButtonWithMargin(@DrawableRes int resId, int margin_l) {

        // Same layout as addImageButton except that the left margin is the caller's margin_l,
        // scaled by scaleX, instead of button_circle_padding.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(margin_l), AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(R.dimen.button_top_margin_top)), 0, 0);
        layoutParam.width = SizeUtils.scaleHeight(getDimenPx(R.dimen.button_circular_big_w));
        layoutParam.height = SizeUtils.scaleWidth(getDimenPx(R.dimen.button_circular_big_h));
        layoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        ColorFiltImageView imageVuew = new ColorFiltImageView(getContainerContext());
        SkinUtils.setImageResource(imageVuew, resId);
        imageVuew.setLayoutParams(layoutParam);
        if (buttonContainer != null) {
            buttonContainer.addView(imageVuew);
            dataBuffer.remove(imageVuew);
        } else {
            dataBuffer.add(imageVuew);
        }
        return imageVuew;
    }

    public ColorFiltImageView addPaddedImageButton(@DrawableRes int resId, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(R.dimen.button_circle_padding)), AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(R.dimen.button_top_margin_top)), 0, 0);
        layoutParam.width = SizeUtils.scaleHeight(getDimenPx(R.dimen.button_circular_big_w));
        layoutParam.height = SizeUtils.scaleWidth(getDimenPx(R.dimen.button_circular_big_h));
        layoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        ColorFiltImageView imageVuew = new ColorFiltImageView(getContainerContext());
        SkinUtils.setImageResource(imageVuew, resId);
        // Picks one of two background drawables through VersionSwitch.pickIntByMode; the same
        // two-way choice selects colors, backgrounds and dimens in most add methods below.
        int bgDrawableRes = VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent, R.drawable.bg_button_common_portrait);
        SkinUtils.setViewBackground(imageVuew, bgDrawableRes);
        imageVuew.setLayoutParams(layoutParam);
        // The four paddings are applied as raw pixels with no scaling, unlike the margins above.
        imageVuew.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        if (buttonContainer != null) {
            buttonContainer.addView(imageVuew);
            dataBuffer.remove(imageVuew);
        } else {
            dataBuffer.add(imageVuew);
        }
        return imageVuew;
    }

    public ColorFiltImageView addSquareImageButton(@DrawableRes int resId, int right_paddong) {
        // One value for all four sides, e.g. 12 gives 12 px of padding on each side of the icon.
        return addPaddedImageButton(resId, right_paddong, right_paddong, right_paddong, right_paddong);
    }

    public View addTextView(String text) {
        // A plain label is the arrow variant with bgColorId 0, which leaves the container's
        // background untouched.
        return addTextWithArrow(text, 0);
    }

    public View addSearchTypeView() {
        // Inflated with no parent and given no params here. With the container present it is added
        // at match-parent width and wrap-content height; when queued, setView adds it with
        // whatever default params buttonContainer generates.
        View view = LayoutInflater.from(getContainerContext()).inflate(R.layout.view_type_search_port, null);
        if (buttonContainer != null) {
            buttonContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dataBuffer.remove(view);
        } else {
            dataBuffer.add(view);
        }
        return view;
    }


    public EditText addSearchBar(String hint, int margin, View.OnClickListener onClickListener) {

        RelativeLayout relativeLayout = new RelativeLayout(getContainerContext());
        // A white holder 112 units tall holds the 72-unit field, the search icon and the clear
        // icon laid over one another; the holder goes into the bar but the EditText is returned.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.scaleWidth(112));
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        relativeLayout.setGravity(RelativeLayout.CENTER_VERTICAL);

        EditText editText = new EditText(getContainerContext());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.scaleWidth(72));

        // margin is in pixels as given; it insets the field on both sides and is added to the
        // search icon's left offset below, so the icon keeps its place inside the field whatever
        // the margin.
        layoutParams1.leftMargin = margin;
        layoutParams1.rightMargin = margin;
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        editText.setBackground(SkinUtils.getDrawable(R.drawable.common_search_bg_portrait));
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setHint(hint);
        // The keyboard's action key is set to search; nothing here listens for that action, so
        // whoever holds the returned EditText handles it.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The left padding keeps typed text clear of the search icon, which starts 40 units past
        // margin and is 32 units wide, ending at 72; text starts at 82 units, before scaling.
        editText.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(82), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(60), 0);
        editText.setSingleLine();
        editText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        editText.setHintTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        editText.setTypeface(ViewStyleHelper.typeface);
        // getDimenPx gives the dimen in pixels and scaleY rescales it; COMPLEX_UNIT_PX stops
        // Android from scaling the size again as sp. The same pairing sets text sizes throughout
        // this class.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPx(R.dimen.font_size_t3)));
        relativeLayout.addView(editText, layoutParams1);

        ImageView searchIconIV = new ImageView(getContainerContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(SizeUtils.scaleHeight(32), SizeUtils.scaleHeight(32));
        layoutParams2.leftMargin = SizeUtils.scaleHeight(40) + margin;
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        SkinUtils.setImageResource(searchIconIV, R.drawable.icon_search_portrait);
        searchIconIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        relativeLayout.addView(searchIconIV, layoutParams2);

        ImageView clearIconIV = new ImageView(getContainerContext());
        // A fixed id lets the clear icon be found with findViewById from the bar or the holder.
        clearIconIV.setId(R.id.search_close_iv);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(SizeUtils.scaleHeight(43), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams3.rightMargin = SizeUtils.scaleHeight(52);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The 10-unit padding on each side shrinks the drawn icon inside its 43-unit-wide,
        // full-height touch area.
        int padding = SizeUtils.scaleWidth(10);
        clearIconIV.setPadding(padding, padding, padding, padding);
        SkinUtils.setImageResource(clearIconIV, R.drawable.icon_edit_close_portrait);
        clearIconIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Only the clear icon gets onClickListener; this method itself never empties the field
        // when the icon is tapped.
        clearIconIV.setOnClickListener(onClickListener);
        relativeLayout.addView(clearIconIV, layoutParams3);

        // 有输入时显示清除按钮
        EditTextLimiter.forEditText(editText).setMaxLength(Integer.MAX_VALUE, (l, end) -> updateClearVisibility(clearIconIV, l, end));

        if (buttonContainer != null) {
            buttonContainer.addView(relativeLayout);
            dataBuffer.remove(relativeLayout);
        } else {
            dataBuffer.add(relativeLayout);
        }

        return editText;
    }

    /**
     * Called from the limiter callback set up in addSearchBar, whose Integer.MAX_VALUE limit
     * leaves the callback as the part that matters. Visibility follows end: 0 gives GONE, which
     * also frees the icon's space, and any positive value, e.g. 3, gives VISIBLE.
     */
    private static void updateClearVisibility(ImageView clearIconIV, int length, int end) {
        int visibility = end > 0 ? View.VISIBLE : View.GONE;
        clearIconIV.setVisibility(visibility);
    }

    public EditText addDefaultSearchBar(String hint, View.OnClickListener onClickListener) {
        // The side margin is the constructure_margin_left_port dimen scaled by
        // SizeUtils.scaleHeight, handed to addSearchBar in pixels.
        int margin = SizeUtils.scaleHeight(getDimenPx(R.dimen.constructure_margin_left_port));
        return addSearchBar(hint, margin, onClickListener);
    }

    public View showBackContainer() {
        // Before setView the field is null, so this changes nothing and returns null.
        if (backContainer != null) {
            backContainer.setVisibility(View.VISIBLE);
        }
        return backContainer;
    }

    public View addIconLabel(String labelText, Drawable labelIcon) {

        // A 50-unit-tall row with a 23-unit top margin and a 10-unit right margin, holding the
        // icon then the text, vertically centered.
        LinearLayout linearLayout = new LinearLayout(getContainerContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.scaleWidth(50));
        layoutParams.topMargin = SizeUtils.scaleWidth(23);
        layoutParams.rightMargin = SizeUtils.scaleHeight(10);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);


        ImageView labelIconIv = new ImageView(getContainerContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(SizeUtils.scaleHeight(50), SizeUtils.scaleWidth(50));
        layoutParams2.leftMargin = SizeUtils.scaleHeight(16);
        layoutParams2.gravity = Gravity.CENTER;
        labelIconIv.setLayoutParams(layoutParams2);
        // The icon arrives as a Drawable rather than a resource id, so unlike the other icons here
        // it is not loaded through SkinUtils.
        labelIconIv.setImageDrawable(labelIcon);
        labelIconIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        linearLayout.addView(labelIconIv);

        TextView textView = new TextView(getContainerContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
        textView.setText(labelText);
        // The text is gray and kept to one line, with 4 units of padding before it and 10 after.
        textView.setMaxLines(1);
        textView.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(4), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), 0);
        textView.setTypeface(ViewStyleHelper.typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPx(R.dimen.font_text_t4)));
        linearLayout.addView(textView);

        if (buttonContainer != null) {
            buttonContainer.addView(linearLayout);
            dataBuffer.remove(linearLayout);
        } else {
            dataBuffer.add(linearLayout);
        }
        return linearLayout;
    }

    public TextView addTextWithIcons(@DrawableRes int startIcon, @DrawableRes int topIcon, @DrawableRes int endIcon, @DrawableRes int bottomIcon) {
        // Width becomes wrap-content and height the scaled circular-button height, replacing the
        // MATCH_PARENT values given to the constructor.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParam.height = SizeUtils.scaleWidth(getDimenPx(R.dimen.button_circular_big_h));
        layoutParam.gravity = Gravity.TOP;
        layoutParam.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(R.dimen.button_circle_padding)), AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(R.dimen.button_top_margin_top)), 0, 0);

        TextView textView = new TextView(getContainerContext());
        // The text size goes through ViewStyleHelper.scaleDp instead of the dimenScaler.scaleY
        // used elsewhere in this class.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(getDimenPx(R.dimen.font_text_t3)));
        textView.setGravity(Gravity.CENTER);
        SkinUtils.setTextColor(textView, R.color.ls_color_black);
        // Relative compound drawables place start and end by layout direction, so in a
        // right-to-left layout startIcon appears on the right. No text is set here, so only the
        // drawables show until the caller sets some.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(SkinUtils.getDrawable(startIcon), SkinUtils.getDrawable(topIcon), SkinUtils.getDrawable(endIcon), SkinUtils.getDrawable(bottomIcon));
        // The 10-unit gap separates each drawable from the text area.
        textView.setCompoundDrawablePadding(AppBootstrap.appRuntime.dimenScaler.scaleX(10));
        textView.setLayoutParams(layoutParam);
        if (buttonContainer != null) {
            buttonContainer.addView(textView);
            dataBuffer.remove(textView);
        } else {
            dataBuffer.add(textView);
        }
        return textView;
    }

    public View addTextWithArrow(String text, @ColorRes int bgColorId) {
        LinearLayout linearLayout = new LinearLayout(getContainerContext());
        // The row height is button_top_rect_h scaled by scaleWidth, with a 40-unit right margin;
        // the text and the arrow sit centered inside it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.scaleWidth(getDimenPx(R.dimen.button_top_rect_h)));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = SizeUtils.scaleHeight(40);
        linearLayout.setLayoutParams(layoutParams);

        TextView textView = new TextView(getContainerContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPx(R.dimen.font_size_t3)));
        textView.setTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        textView.setText(text);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.gravity = Gravity.CENTER;
        layoutParam.bottomMargin = SizeUtils.scaleWidth(1);
        textView.setLayoutParams(layoutParam);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // 6 units of padding on each side of the text, and the arrow adds another 6-unit gap
        // before its 24-unit square.
        int paddingH = SizeUtils.scaleHeight(6);
        textView.setPadding(paddingH, 0, paddingH, 0);
        linearLayout.addView(textView);

        ImageView img = new ImageView(getContainerContext());
        LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(SizeUtils.scaleHeight(24), SizeUtils.scaleHeight(24));
        layoutParam2.leftMargin = SizeUtils.scaleHeight(6);
        layoutParam2.gravity = Gravity.CENTER;
        img.setLayoutParams(layoutParam2);
        SkinUtils.setImageResource(img, R.drawable.icon_form_arrow_right_portrait);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearLayout.addView(img);

        if (buttonContainer != null) {
            // A nonzero bgColorId recolors the whole buttonContainer, not only this item, and only
            // when the container already exists; a queued item never applies its color.
            if (bgColorId != 0)
                buttonContainer.setBackgroundColor(SkinUtils.getColor(bgColorId));
            buttonContainer.addView(linearLayout);
            dataBuffer.remove(linearLayout);
        } else {
            dataBuffer.add(linearLayout);
        }

        return linearLayout;
    }

    public <T extends View> T addInflatedView(int resLayout) {
        // Inflated with no parent, so the params set below replace any root params from the XML.
        View view = LayoutInflater.from(getContainerContext()).inflate(resLayout, null);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(R.dimen.button_screen_left_right_margin)), 0, 0, 0);
        layoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(layoutParam);

        // Queue-then-move, like addSwitch: the view ends up queued before setView and appended
        // after it.
        dataBuffer.add(view);
        if (buttonContainer != null) {
            buttonContainer.addView(view);
            dataBuffer.remove(view);
        }

        // The cast to T is unchecked; asking for the wrong view type fails with ClassCastException
        // where the result is assigned, not here.
        return (T) view;
    }

    public SheetMenuControllerView addSheetMenu() {
        SheetMenuControllerView sheetMenuControllerView = new SheetMenuControllerView(getContainerContext());
        // setTextSize is given a dimen resource id here.
        sheetMenuControllerView.setTextSize(R.dimen.font_text_t6);
        SkinUtils.setViewBackground(sheetMenuControllerView, VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent, R.drawable.ls_qp_shape_solid_radius_10));
        // Wrap-content width and the full height of the container, centered.
        sheetMenuControllerView.setLayoutParams(createFullHeightParams());
        if (buttonContainer != null) {
            buttonContainer.addView(sheetMenuControllerView);
            dataBuffer.remove(sheetMenuControllerView);
        } else {
            dataBuffer.add(sheetMenuControllerView);
        }
        return sheetMenuControllerView;
    }

    public SheetMenuControllerView addTopRightSheetMenu() {
        SheetMenuControllerView sheetMenuControllerView = new SheetMenuControllerView(getContainerContext());
        SkinUtils.setViewBackground(sheetMenuControllerView, VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent, R.drawable.ls_qp_shape_solid_radius_10));
        sheetMenuControllerView.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);

        // Height is button_top_rect_h or button_top_rect_h54 by mode, scaled by scaleWidth; these
        // params are AutoLinearLayout's rather than LinearLayout's.
        AutoLinearLayout.LayoutParams layoutParams = new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.scaleWidth(getDimenPx(VersionSwitch.pickIntByMode(R.dimen.button_top_rect_h, R.dimen.button_top_rect_h54))));
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(R.dimen.button_screen_left_right_margin)), AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPx(R.dimen.button_top_margin_top)), 0, 0);
        // Top-right gravity; the 8-unit left padding set above offsets the menu's content inside
        // its background.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

        sheetMenuControllerView.setLayoutParams(layoutParams);
        if (buttonContainer != null) {
            buttonContainer.addView(sheetMenuControllerView);
            dataBuffer.remove(sheetMenuControllerView);
        } else {
            dataBuffer.add(sheetMenuControllerView);
        }
        return sheetMenuControllerView;
    }

    public SheetMenuControllerView addSheetMenuWithHeight(int height) {
        SheetMenuControllerView sheetMenuControllerView = new SheetMenuControllerView(getContainerContext());
        int bgDrawableRes = VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent, R.drawable.ls_qp_shape_solid_radius_10);
        SkinUtils.setViewBackground(sheetMenuControllerView, bgDrawableRes);
        // Sized like the text buttons by createTextButtonParams.
        sheetMenuControllerView.setLayoutParams(createTextButtonParams());
        if (buttonContainer != null) {
            buttonContainer.addView(sheetMenuControllerView);
            dataBuffer.remove(sheetMenuControllerView);
        } else {
            dataBuffer.add(sheetMenuControllerView);
        }
        return sheetMenuControllerView;
    }

    public SheetMenuControllerView addSheetMenuWithSize(int width, int textTheme) {
        SheetMenuControllerView sheetMenuControllerView = new SheetMenuControllerView(getContainerContext());
        int bgDrawableRes = VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent, R.drawable.ls_qp_shape_solid_radius_10);
        SkinUtils.setViewBackground(sheetMenuControllerView, bgDrawableRes);
        sheetMenuControllerView.setLayoutParams(createTextButtonParams());
        // textTheme is passed unchanged to setTextSize, where addSheetMenu passes a dimen resource
        // id.
        sheetMenuControllerView.setTextSize(textTheme);
        if (buttonContainer != null) {
            buttonContainer.addView(sheetMenuControllerView);
            dataBuffer.remove(sheetMenuControllerView);
        } else {
            dataBuffer.add(sheetMenuControllerView);
        }
        return sheetMenuControllerView;
    }

    public ColorFiltButton addTextButton(String text) {
        // In locked mode a button whose text equals the button_s_suo string becomes an icon button
        // with icon_search_dialog_portrait, and the text is dropped; in every other case the text
        // button below is built.
        if(locked){
            if(TextUtils.equals(text,SkinUtils.getString(R.string.button_s_suo))){
                return addIconButton(R.drawable.icon_search_dialog_portrait);
            }
        }
        ColorFiltButton button = new ColorFiltButton(getContainerContext());
        button.setGravity(Gravity.CENTER);
        // The text color is chosen by mode and resolved through SkinUtils.getColor.
        int textColorDrawableRes = VersionSwitch.pickIntByMode(R.color.ls_top_right_button_text_color, R.color.ls_color_white);
        button.setTextColor(SkinUtils.getColor(textColorDrawableRes));
        button.setText(text);
        button.setMaxLines(1);

        // Portrait apps get a fixed 20-unit side padding and no minimum width; the others get a
        // minimum width and side padding from dimens scaled by ViewStyleHelper.
        if (AppBootstrap.isPortraitApp()) {
            button.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
        } else {
            button.setMinWidth(ViewStyleHelper.getScaledDimenPx(getContainerContext(), R.dimen.button_top_rect_minWith));
            button.setPadding(ViewStyleHelper.getScaledDimenPx(getContainerContext(), R.dimen.button_top_rect_padding_left), 0, ViewStyleHelper.getScaledDimenPx(getContainerContext(), R.dimen.button_top_rect_padding_right), 0);
        }

        int bgDrawableRes = VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent, R.drawable.ls_qp_shape_solid_radius_10);
        SkinUtils.setViewBackground(button, bgDrawableRes);
        button.setTypeface(ViewStyleHelper.typeface);

        // textSize holds a dimen id, resolved by getDimenPx and then scaled.
        int textSize = VersionSwitch.pickIntByMode(R.dimen.text_top_button_font, R.dimen.font_size_t4);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPx(textSize)));

        // Wrap-content width, with the mode-dependent button height from createTextButtonParams.
        button.setLayoutParams(createTextButtonParams());

        if (buttonContainer != null) {
            buttonContainer.addView(button);
            dataBuffer.remove(button);
        } else {
            dataBuffer.add(button);
        }
        return button;
    }

    public ColorFiltButton addTextButtonWithSize(String text,@DimenRes int fontSize) {
        if(locked){
            if(TextUtils.equals(text,SkinUtils.getString(R.string.button_s_suo))){
                return addIconButton(R.drawable.icon_search_dialog_portrait);
            }
        }
        // Built as in addTextButton except that the second-mode text size is font_text_t7 instead
        // of font_size_t4.
        ColorFiltButton button = new ColorFiltButton(getContainerContext());
        button.setGravity(Gravity.CENTER);
        int textColorDrawableRes = VersionSwitch.pickIntByMode(R.color.ls_top_right_button_text_color, R.color.ls_color_white);
        button.setTextColor(SkinUtils.getColor(textColorDrawableRes));
        button.setText(text);
        button.setMaxLines(1);

        if (AppBootstrap.isPortraitApp()) {
            button.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
        } else {
            button.setMinWidth(ViewStyleHelper.getScaledDimenPx(getContainerContext(), R.dimen.button_top_rect_minWith));
            button.setPadding(ViewStyleHelper.getScaledDimenPx(getContainerContext(), R.dimen.button_top_rect_padding_left), 0, ViewStyleHelper.getScaledDimenPx(getContainerContext(), R.dimen.button_top_rect_padding_right), 0);
        }

        int bgDrawableRes = VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent, R.drawable.ls_qp_shape_solid_radius_10);
        SkinUtils.setViewBackground(button, bgDrawableRes);
        button.setTypeface(ViewStyleHelper.typeface);
        int textSize = VersionSwitch.pickIntByMode(R.dimen.text_top_button_font, R.dimen.font_text_t7);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPx(textSize)));
        button.setLayoutParams(createTextButtonParams());
        if (buttonContainer != null) {
            buttonContainer.addView(button);
            dataBuffer.remove(button);
        } else {
            dataBuffer.add(button);
        }
        return button;
    }

    public ColorFiltButton addStyledTextButton(ButtonStyler buttonStyler, String text) {
        // A null styler falls back to addTextButton, including its locked-mode icon swap; with a
        // styler there is no swap and the styler draws the background.
        if (buttonStyler == null) {
            return addTextButton(text);
        } else {
            ColorFiltButton button = new ColorFiltButton(getContainerContext());
            button.setGravity(Gravity.CENTER);
            int textColorDrawableRes = VersionSwitch.pickIntByMode(R.color.ls_top_right_button_text_color, R.color.ls_color_white);
            button.setTextColor(SkinUtils.getColor(textColorDrawableRes));
            button.setText(text);
            button.setMaxLines(1);

            if (AppBootstrap.isPortraitApp()) {
                button.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
            } else {
                button.setMinWidth(ViewStyleHelper.getScaledDimenPx(getContainerContext(), R.dimen.button_top_rect_minWith));
                button.setPadding(ViewStyleHelper.getScaledDimenPx(getContainerContext(), R.dimen.button_top_rect_padding_left), 0, ViewStyleHelper.getScaledDimenPx(getContainerContext(), R.dimen.button_top_rect_padding_right), 0);
            }

            int typeDrawableRes = VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent, R.drawable.ls_qp_shape_solid_radius_10);
            buttonStyler.applyBackground(button, typeDrawableRes);
            button.setTypeface(ViewStyleHelper.typeface);

            // Same text size choice as addTextButtonWithSize.
            int iconSize = VersionSwitch.pickIntByMode(R.dimen.text_top_button_font, R.dimen.font_text_t7);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPx(iconSize)));

            button.setLayoutParams(createTextButtonParams());

            if (buttonContainer != null) {
                buttonContainer.addView(button);
                dataBuffer.remove(button);
            } else {
                dataBuffer.add(button);
            }
            return button;
        }
    }

    public ColorFiltButton addStyledTextButtonWithSize(ButtonStyler buttonStyler, String text,@DimenRes int fontSize) {
        // Null falls back to addTextButtonWithSize; otherwise the second-mode text color is
        // ls_new_color_main and the background bg_button_common_portrait, unlike the other text
        // buttons.
        if(buttonStyler == null) {
            return addTextButtonWithSize(text,fontSize);
        } else {
            ColorFiltButton button = new ColorFiltButton(getContainerContext());
            button.setGravity(Gravity.CENTER);
            int textColorid = VersionSwitch.pickIntByMode(R.color.ls_top_right_button_text_color, R.color.ls_new_color_main);
            button.setTextColor(SkinUtils.getColor(textColorid));
            button.setText(text);
            button.setMaxLines(1);

            if (AppBootstrap.isPortraitApp()) {
                button.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
            } else {
                button.setMinWidth(ViewStyleHelper.getScaledDimenPx(getContainerContext(), R.dimen.button_top_rect_minWith));
                button.setPadding(ViewStyleHelper.getScaledDimenPx(getContainerContext(), R.dimen.button_top_rect_padding_left), 0, ViewStyleHelper.getScaledDimenPx(getContainerContext(), R.dimen.button_top_rect_padding_right), 0);
            }

            int bgDrawableRes = VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent, R.drawable.bg_button_common_portrait);
            buttonStyler.applyBackground(button, bgDrawableRes);
            button.setTypeface(ViewStyleHelper.typeface);

            int textSize = VersionSwitch.pickIntByMode(R.dimen.text_top_button_font, R.dimen.font_text_t7);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPx(textSize)));

            button.setLayoutParams(createTextButtonParams());

            if (buttonContainer != null) {
                buttonContainer.addView(button);
                dataBuffer.remove(button);
            } else {
                dataBuffer.add(button);
            }
            return button;
        }
    }

    public View addCustomView(View view) {
        // Any layout params the caller set on view are replaced by these: wrap width, full height
        // and a left margin of button_circle_padding.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPx(R.dimen.button_circle_padding)), 0, 0, 0);
        layoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(layoutParam);

        // The view must have no parent yet, because ViewGroup.addView throws IllegalStateException
        // for a view that already has one, whether here or later in setView.
        dataBuffer.add(view);
        if (buttonContainer != null) {
            buttonContainer.addView(view);
            dataBuffer.remove(view);
        }

        return view;
    }

    public boolean setSwitchState(boolean on) {
        // Requires setView and a prior addSwitch; findViewById returns the first R.id.switch_icon
        // in the container, so with several switches only that one is set.
        ColorFiltButton switchButton = buttonContainer.findViewById(R.id.switch_icon);
        switchButton.setSelected(on);
        refreshiconState(switchButton);
        // The listener is not called; only the button, its icon and switchOn change, and the
        // return value is always true.
        switchOn = on;
        return true;
    }

    private LinearLayout.LayoutParams createButtonParams(int margin_t) {
        // A square of button_top_rect_h on both sides, scaled by scaleWidth.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                SizeUtils.scaleWidth(getDimenPx(R.dimen.button_top_rect_h)),
                SizeUtils.scaleWidth(getDimenPx(R.dimen.button_top_rect_h))
        );

        // Special screens get a 10-unit left margin, the others 20; margin_t is scaled by scaleY.
        if (SizeUtils.isSpecialScreen())
            layoutParam.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleY(margin_t), 0, 0);
        else
            layoutParam.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleY(margin_t), 0, 0);
        layoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        return layoutParam;
    }

    public static LinearLayout.LayoutParams createIconButtonParams() {
        // Static and built from dimenScaler alone, so it needs no instance: a 42-unit square with
        // 17-unit margins, except 24 on the right.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(42), AppBootstrap.appRuntime.dimenScaler.scaleX(42));
        layoutParam.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(17), AppBootstrap.appRuntime.dimenScaler.scaleY(17), AppBootstrap.appRuntime.dimenScaler.scaleX(24), AppBootstrap.appRuntime.dimenScaler.scaleY(17));

        layoutParam.gravity = Gravity.CENTER;
        return layoutParam;
    }

    private LinearLayout.LayoutParams createTextButtonParams() {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin is 10 units on special screens and 20 otherwise; the top margin is
        // button_top_margin_top scaled by scaleY.
        if (SizeUtils.isSpecialScreen())
            layoutParam.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPx(R.dimen.button_top_margin_top)), 0, 0);
        else
            layoutParam.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPx(R.dimen.button_top_margin_top)), 0, 0);

        layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Height is button_top_rect_h or list_circle_button_h by mode, scaled by scaleWidth; the
        // width wraps the text.
        layoutParam.height = SizeUtils.scaleWidth(getDimenPx(VersionSwitch.pickIntByMode(R.dimen.button_top_rect_h,R.dimen.list_circle_button_h)));
        layoutParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        return layoutParam;
    }

    public static LinearLayout.LayoutParams createTitleParams() {
        // A fixed width of 83 units through scaleX and the full container height.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(83), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParam.gravity = Gravity.CENTER;
        return layoutParam;
    }

    private LinearLayout.LayoutParams createFullHeightParams() {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The constructor's wrap-content height is replaced by MATCH_PARENT, so the view spans the
        // container's height.
        layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.gravity = Gravity.CENTER;
        return layoutParam;
    }

    @Override
    public void setView(View view) {
        // The three containers are looked up only after super.setView has been given the view.
        super.setView(view);

        contentContainer = (LinearLayout) findView(R.id.header_bar_base_content_container);
        // From here on getContainerContext returns the container's context; views queued earlier
        // were built with AppBootstrap.appContext.
        buttonContainer = (LinearLayout) findView(R.id.header_bar_base_btn_container);
        backContainer = (LinearLayout) findView(R.id.dialog_content_back);

        // Takes from the front so queued views keep their add order; afterwards the queue is empty
        // and later adds go straight to the container.
        while (dataBuffer.size() > 0) {
            View remove = dataBuffer.get(0);
            buttonContainer.addView(remove);
            dataBuffer.remove(remove);
        }

        if(locked){
            // Needs contentContainer, so it must come after the lookups above.
            setContentBackground(R.color.white);
        }

    }

    public void inflateHeaderContainer(@LayoutRes int layoutId){
        // A ViewStub can be inflated only once, so this is meant for a single call made after
        // setView.
        ViewStub headerContainer = (ViewStub) findView(R.id.header_bar_base_header_container);
        // The layout must be set on the stub before inflate; the inflated view then takes the
        // stub's place in the bar.
        headerContainer.setLayoutResource(layoutId);
        headerContainer.inflate();
    }

    /**
     * The four arguments are unscaled. Left and right go through scaleWidth and top and bottom
     * through scaleHeight before being applied. Requires setView to have run.
     */
    public void setButtonContainerPadding(int l, int t, int r, int b) {
        // For example l=30 is applied as SizeUtils.scaleWidth(30) and t=30 as
        // SizeUtils.scaleHeight(30), so equal inputs can give different pixels when the two scale
        // factors differ.
        l = SizeUtils.scaleWidth(l);
        t = SizeUtils.scaleHeight(t);
        r = SizeUtils.scaleWidth(r);
        b = SizeUtils.scaleHeight(b);

        buttonContainer.setPadding(l, t, r, b);
    }

    /**
     * Reads through getContainerContext, so it also works before setView.
     * getDimensionPixelOffset truncates the pixel value toward zero.
     */
    public int getDimenPx(@DimenRes int id) {
        return getContainerContext().getResources().getDimensionPixelOffset(id);
    }

    /**
     * buttonContainer's context after setView; before it the app's, so the add methods can build
     * views for dataBuffer.
     */
    private Context getContainerContext() {
        return buttonContainer != null ? buttonContainer.getContext() : AppBootstrap.appContext;
    }

    protected void setContentBackground(@ColorRes int res) {
        // The color id is loaded through SkinUtils.getDrawable, so it follows the current skin;
        // requires setView.
        contentContainer.setBackground(SkinUtils.getDrawable(res));
    }

    public LinearLayout getButtonContainer() {
        // Null until setView.
        return buttonContainer;
    }

    /**
     * The bar's content row; null until setView.
     */
    public LinearLayout getContentView() {
        return contentContainer;
    }

    /**
     * Padding of the whole bar, in the same unscaled units as setButtonContainerPadding.
     */
    public void setHeaderPadding(int l, int t, int r, int b) {
        // Same scaling as setButtonContainerPadding, but applied to the holder's root view from
        // getView rather than to the button container.
        getView().setPadding(SizeUtils.scaleWidth(l), SizeUtils.scaleHeight(t), SizeUtils.scaleWidth(r), SizeUtils.scaleHeight(b));
    }

    /**
     * The space around the buttons; see setButtonContainerPadding.
     */
    public void setMargins(int l, int t, int r, int b) {
        // The result is padding inside buttonContainer, not margins on it.
        setButtonContainerPadding(l, t, r, b);
    }

    /**
     * Holds the view from the latest addSearchView call; getSearchContainer adds a view only while
     * this is null.
     */
    private View searchView;

    /**
     * Adds the search field with its type selector (view_type_search_port) to the bar; the
     * search helper binds it.
     */
    public View addSearchView() {
        // Each direct call adds another field and replaces the cached one; getSearchContainer adds
        // at most one.
        searchView = addSearchTypeView();
        return searchView;
    }

    /**
     * The search field of the bar, added on first use.
     */
    public View getSearchContainer() {
        return searchView != null ? searchView : addSearchView();
    }

    public View getSearchButton() {
        // Returns the same view as getSearchContainer, so whichever of the two is called first
        // adds the field.
        return getSearchContainer();
    }

    /**
     * Null until setView; each add method tests it to choose between adding now and queueing in
     * dataBuffer, and getContainerContext tests it to choose a Context.
     */
    LinearLayout buttonContainer;
}
