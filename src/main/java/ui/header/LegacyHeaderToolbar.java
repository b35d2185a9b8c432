/*
 * Extends the legacy header row with a right-hand strip of buttons, icons, a search field and an
 * on/off switch, all placed into the text container found in setView. Each add method builds its
 * view with scaled layout parameters and attaches it at once. If setView has not run yet, it parks
 * the view in pendingViews, and setView later attaches the parked views in the order they were
 * added. The switch asks a SwitchListener for permission before it flips, and setSwitchState
 * restyles two on/off text views found in the activity. The stored activity is used to create
 * every view and to read dimension resources.
 */
package ui.header;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import layout.LayoutParamsFactory;
import resource.SkinUtils;
import app.util.OrientationUtils;

import java.util.ArrayList;
import java.util.List;

/** 顶部操作条
 *
 *  @deprecated 请勿新增类似的 Toolbar
 *
 * @see LegacyHeaderPage
 * */
@Deprecated
public class LegacyHeaderToolbar extends LegacyHeaderPage {
    /**
     * Same container id as the parent's textContainer; once non-null, views are attached directly
     * instead of being parked.
     */
    private LinearLayout textContainer2;
    /** 容器尚未就绪时暂存的 View */
    private List<View> pendingViews = new ArrayList<>();
    private Activity activity;
    boolean switchOn = false;
    SwitchListener switchListener;

    public LegacyHeaderToolbar(Activity activity, String title) {
        super(title);
        this.activity = activity;
    }

    /**
     * 搜索栏容器的布局参数
     */
    private LinearLayout.LayoutParams createHeaderParams() {
        // Height is 70 scaled by the width factor, and both side margins use the same padding
        // resource scaled by the height factor, centred in the strip.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.scaleWidth(70));
        int sizePx = SizeUtils.scaleHeight(
                getDimenPixel(R.dimen.activity_padding3));
        layoutParams.leftMargin = sizePx;
        layoutParams.rightMargin = sizePx;
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    @Override
    public void setView(View view) {
        // The parent binds the title first; the container is looked up here because add calls made
        // earlier had nowhere to attach their views.
        super.setView(view);
        textContainer2 = (LinearLayout) findView(R.id.header_text_container);

        // Always takes index 0 and then removes it, so parked views attach in insertion order:
        // views a then b added before setView end up as a followed by b, leaving the list empty.
        while (pendingViews.size() > 0) {
            View pending = pendingViews.get(0);
            textContainer2.addView(pending);
            pendingViews.remove(pending);
        }
    }


    public ColorFiltImageView addIconView(@DrawableRes int iconId) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins come from the left/right and top button dimensions; the MATCH_PARENT size is
        // then replaced by the big circular button dimensions.
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPixel(R.dimen.button_screen_left_right_margin)), AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPixel(R.dimen.button_top_margin_top)), 0, 0);
        layoutParams.width = SizeUtils.scaleHeight(getDimenPixel(R.dimen.button_circular_big_w));
        layoutParams.height = SizeUtils.scaleWidth(getDimenPixel(R.dimen.button_circular_big_h));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ColorFiltImageView btnIcon = new ColorFiltImageView(activity);
        SkinUtils.setImageResource(btnIcon, iconId);

        btnIcon.setLayoutParams(layoutParams);
        // Parking first and removing right after attaching means the list keeps the view only when
        // there is no container yet.
        pendingViews.add(btnIcon);

        if (textContainer2!=null) {
            textContainer2.addView(btnIcon);
            pendingViews.remove(btnIcon);
        }

        return btnIcon;
    }



    /**
     * Parks the button only in the else branch, with the same net effect as the other add methods;
     * after a direct attach the remove finds nothing.
     */
    public ColorFiltButton addDrawableButton(@DrawableRes int resId) {
        ColorFiltButton btn = new ColorFiltButton(activity);
        btn.setBackground(SkinUtils.getDrawable(resId));
        btn.setLayoutParams(LayoutParamsFactory.createIconButtonParams());
        if (textContainer2!=null) {
            textContainer2.addView(btn);
            pendingViews.remove(btn);
        }else {
            pendingViews.add(btn);
        }
        return btn;
    }



    public ColorFiltButton addTextButton(@StringRes int title) {

        // In compact style the search label is swapped for the search drawable, so that call
        // returns an icon button rather than a text button.
        if (this.isCompactStyle && title == R.string.button_s_suo) {
            return addDrawableButton(R.drawable.icon_search_dialog_portrait);
        }

        int marginBottom = 0;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Portrait buttons get a bottom margin equal to the scaled top margin and are centred
        // vertically further down; other orientations use top-centre gravity.
        if (AppBootstrap.isPortraitApp()) {
            marginBottom = AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPixel(R.dimen.button_top_margin_top));
        }
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPixel(R.dimen.button_screen_left_right_margin)), AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPixel(R.dimen.button_top_margin_top)), 0, marginBottom);
        // Height comes from one of two dimension resources picked by mode, then scaled by the
        // width factor.
        layoutParams.height = SizeUtils.scaleWidth(getDimenPixel(VersionSwitch.pickIntByMode(R.dimen.button_circular_big_h,R.dimen.button_top_rect_h54)));

        layoutParams.gravity = AppBootstrap.isPortraitApp() ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ColorFiltButton btn = new ColorFiltButton(activity);
        // Portrait buttons size to their text plus 20 scaled px on each side; otherwise a minimum
        // width and dimension-based side padding apply.
        if (AppBootstrap.isPortraitApp()) {
            btn.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
        } else {
            btn.setMinWidth(ViewStyleHelper.getScaledDimenPx(activity, R.dimen.button_top_rect_minWith));
            btn.setPadding(
                    ViewStyleHelper.getScaledDimenPx(activity, R.dimen.button_top_rect_padding_left),
                    0,
                    ViewStyleHelper.getScaledDimenPx(activity, R.dimen.button_top_rect_padding_right),
                    0);
        }
        SkinUtils.setViewBackground(btn, VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent,R.drawable.ls_qp_shape_solid_radius_10));
        SkinUtils.setText(btn, title);
        btn.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_top_right_button_text_color, R.color.ls_new_color_main)));
        btn.setMaxLines(1);

        btn.setTypeface(ViewStyleHelper.typeface);
        btn.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPixel(VersionSwitch.pickIntByMode(R.dimen.text_top_button_font,R.dimen.font_text_t7)))
        );
        btn.setLayoutParams(layoutParams);

        pendingViews.add(btn);

        if (textContainer2!=null) {

            // Set only on the direct-attach path; views drained later in setView do not change the
            // container gravity.
            if (AppBootstrap.isPortraitApp()){
                textContainer2.setGravity(Gravity.END);
            }

            textContainer2.addView(btn);
            pendingViews.remove(btn);
        }

        return btn;
    }



    /**
     * Same styling as addTextButton, but with a fixed width from widthId and top-centre gravity in
     * every orientation, and without the compact search swap or the gravity change.
     */
    public ColorFiltButton addTextButtonWithWidth(@StringRes int title, @DimenRes int widthId) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPixel(R.dimen.button_screen_left_right_margin)), AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPixel(R.dimen.button_top_margin_top)), 0, 0);

        layoutParams.width = SizeUtils.scaleHeight(getDimenPixel(widthId));
        layoutParams.height = SizeUtils.scaleWidth(
                getDimenPixel(VersionSwitch.pickIntByMode(R.dimen.button_circular_big_h,R.dimen.button_top_rect_h54))
        );

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ColorFiltButton btn = new ColorFiltButton(activity);
        ImageUtils.setBackgroundWithPadding(btn, VersionSwitch.pickIntByMode(R.drawable.bg_button_common_white_transparent,R.drawable.ls_qp_shape_solid_radius_10));
        if (!AppBootstrap.isPortraitApp()) {
            btn.setMinWidth(ViewStyleHelper.getScaledDimenPx(activity, R.dimen.button_top_rect_minWith));
        }
        SkinUtils.setText(btn, title);
        btn.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.ls_top_right_button_text_color, R.color.ls_new_color_main)));
        btn.setMaxLines(1);
        // Portrait uses 10 scaled px of side padding, half of what addTextButton uses.
        btn.setPadding(AppBootstrap.isPortraitApp() ? AppBootstrap.appRuntime.dimenScaler.scaleX(10)
                : ViewStyleHelper.getScaledDimenPx(activity, R.dimen.button_top_rect_padding_left),
                0,
                AppBootstrap.isPortraitApp() ? AppBootstrap.appRuntime.dimenScaler.scaleX(10)
                        : ViewStyleHelper.getScaledDimenPx(activity, R.dimen.button_top_rect_padding_right),
                0);
        btn.setTypeface(ViewStyleHelper.typeface);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPixel(VersionSwitch.pickIntByMode(R.dimen.text_top_button_font,R.dimen.font_text_t7))));
        btn.setLayoutParams(layoutParams);

        pendingViews.add(btn);

        if (textContainer2!=null) {
            textContainer2.addView(btn);
            pendingViews.remove(btn);
        }

        return btn;
    }



    /**
     * Builds a rounded bar holding a search icon, a text field and a hidden clear icon. It
     * attaches or parks the bar like the other add methods and returns the field so the caller can
     * attach listeners. iconClick goes to the clear icon, not to the search icon.
     */
    public EditText addSearchBar(String searchHint, View.OnClickListener iconClick) {

        LinearLayout searchBarContainer = new LinearLayout(activity);
        LinearLayout.LayoutParams containerLayoutParams = createHeaderParams();
        searchBarContainer.setLayoutParams(containerLayoutParams);
        SkinUtils.setViewBackground(searchBarContainer, R.drawable.common_search_bg_portrait);


        ImageView searchIcon = new ImageView(activity);
        LinearLayout.LayoutParams searchIconLayout = new LinearLayout.LayoutParams(SizeUtils.scaleHeight(30), SizeUtils.scaleHeight(30));
        searchIconLayout.leftMargin = SizeUtils.scaleHeight(30);
        searchIconLayout.gravity = Gravity.CENTER;
        searchIcon.setLayoutParams(searchIconLayout);
        SkinUtils.setImageResource(searchIcon, R.drawable.icon_search_portrait);
        searchIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        searchBarContainer.addView(searchIcon);

        EditText editText = new EditText(activity);
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(editLayoutParams);
        ((LinearLayout.LayoutParams)editText.getLayoutParams()).weight = 1.0f;
        editText.setBackground(null);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setHint(searchHint);
        // Makes the keyboard show a search action instead of enter.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
        editText.setSingleLine();
        editText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        editText.setHintTextColor(SkinUtils.getColor(R.color.ls_new_color_assist));
        editText.setTypeface(ViewStyleHelper.typeface);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPixel(R.dimen.font_text_px_24)));
        searchBarContainer.addView(editText);

        ImageView closeIcon = new ImageView(activity);
        // The id lets callers find the clear icon later; it starts GONE and stays hidden until
        // they show it.
        closeIcon.setId(R.id.search_close_iv);
        LinearLayout.LayoutParams closeLayoutParams = new LinearLayout.LayoutParams(SizeUtils.scaleHeight(43), LinearLayout.LayoutParams.MATCH_PARENT);
        closeLayoutParams.rightMargin = SizeUtils.scaleHeight(20);
        closeLayoutParams.gravity = Gravity.CENTER;
        // The icon is 43 scaled px wide and as tall as the bar, while 10 scaled px of padding on
        // every side shrinks the drawn image inside that area.
        int spScale = SizeUtils.scaleWidth(10);
        closeIcon.setPadding(spScale, spScale, spScale, spScale);
        closeIcon.setLayoutParams(closeLayoutParams);
        SkinUtils.setImageResource(closeIcon, R.drawable.icon_close_portrait);
        closeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeIcon.setOnClickListener(iconClick);
        closeIcon.setVisibility(View.GONE);
        searchBarContainer.addView(closeIcon);

        if (textContainer2 != null) {
            textContainer2.addView(searchBarContainer);
            pendingViews.remove(searchBarContainer);
        } else {
            pendingViews.add(searchBarContainer);
        }
        return editText;
    }

    /**
     * Inflates the switch layout without a parent and adds its inner switch row to the strip,
     * attached or parked. It wires the switch button so that a tap asks the listener before
     * anything changes. The switchOn parameter sets only the initial selection and icon.
     */
    public LinearLayout createSwitch(Context context, final String title,final boolean switchOn, boolean showNewTag,SwitchListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.switch_layout,null);
        LinearLayout llSwitchLayout = view.findViewById(R.id.ll_select_lesson_switch_layout);
        TextView tvSwitchTitle = view.findViewById(R.id.switch_title);
        tvSwitchTitle.setText(title);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPixel(R.dimen.button_screen_left_right_margin)),
                                 AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPixel(R.dimen.button_top_margin_top)),
                                 0, 0);
        layoutParams.height = SizeUtils.scaleWidth(getDimenPixel(R.dimen.button_circular_big_h));
        layoutParams.gravity =  Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        llSwitchLayout.setLayoutParams(layoutParams);
        pendingViews.add(llSwitchLayout);

        if (textContainer2!=null) {
            textContainer2.addView(llSwitchLayout);
            pendingViews.remove(llSwitchLayout);
        }

        ColorFiltButton btOnOff = view.findViewById(R.id.switch_icon);
        btOnOff.setSelected(switchOn);
        updateSwitchIcon(btOnOff);

        ImageView newTag = view.findViewById(R.id.switch_new_tag);
        newTag.setVisibility(showNewTag?View.VISIBLE:View.GONE);
        // Glide loads the tag image into the view only when the tag is shown.
        if (showNewTag){
            com.bumptech.glide.Glide.with(context)
                    .load(R.drawable.ls_tyty_mall_new_tag_icon_gif)
                    .into(newTag);
        }

        // The tap is recorded first, then the listener receives the current selection and a
        // callback. Only a true answer sets the selection to the negation of the button's
        // selectedState, passes selectedState to onSwitchChanged and swaps the icon. Without a
        // listener a tap changes nothing.
        btOnOff.setOnClickListener(v -> {
            tracking.ClickTracker.onClick(v);
            if (listener!=null){
                listener.onSwitchRequested(btOnOff.isSelected(), flag -> {
                    if (flag){
                        btOnOff.setSelected(!btOnOff.selectedState);
                        listener.onSwitchChanged(btOnOff.selectedState);
                        updateSwitchIcon(btOnOff);
                    }
                });
            }
        });
        return llSwitchLayout;
    }

    /**
     * Chooses the on or off background from the button's selected flag, so it must run after every
     * selection change.
     */
    private void updateSwitchIcon(ColorFiltButton view){
        SkinUtils.setViewBackground(view, view.isSelected() ? R.drawable.swich_on_cion : R.drawable.swich_off_cion);
    }

    /**
     * Attaches any caller-built view to the strip, or parks it until setView, and returns that
     * same view.
     */
    public View addView(View view) {
        pendingViews.add(view);

        if (textContainer2!=null) {
            textContainer2.addView(view);
            pendingViews.remove(view);
        }

        return view;
    }

    /**
     * Works on two text views looked up in the whole activity, not in this header. It returns
     * false without notifying anyone if either is missing. switchListener must be non-null for a
     * successful call.
     */
    public boolean setSwitchState(boolean isOnSelected) {
        TextView tvSwitchOn = (TextView) activity.findViewById(R.id.tv_switch_on);
        TextView tvSwitchOff = (TextView) activity.findViewById(R.id.tv_switch_off);

        if (tvSwitchOff==null || tvSwitchOn==null){
            return false;
        }

        switchListener.onSwitchChanged(isOnSelected);
        updateSwitchStyle(tvSwitchOn, tvSwitchOff, isOnSelected);
        return true;
    }

    /**
     * The chosen side gets the selected background, picked by mode, and white text; the other side
     * gets the unselected background and an orientation-dependent colour. For example,
     * isOnSelected false gives tv_switch_off the selected look.
     */
    private void updateSwitchStyle(TextView tvSwitchOn, TextView tvSwitchOff,boolean isOnSelected) {
        tvSwitchOn.setBackground(SkinUtils.getDrawable(
                isOnSelected ? VersionSwitch.pickIntByMode(
                        R.drawable.shape_switch_selected,
                        R.drawable.bg_button_common_portrait
                ) : R.drawable.shape_switch_unselected));
        tvSwitchOn.setTextColor(SkinUtils.getColor(
                isOnSelected
                        ? R.color.ls_color_white
                        : OrientationUtils.pickByOrientation(R.color.ls_new_style_left_button_color,
                        R.color.ls_new_style_left_button_color_portrait)));
        tvSwitchOff.setBackground(SkinUtils.getDrawable(isOnSelected
                ? R.drawable.shape_switch_unselected
                : VersionSwitch.pickIntByMode(
                R.drawable.shape_switch_selected,
                R.drawable.bg_button_common_portrait
        )));
        tvSwitchOff.setTextColor(SkinUtils.getColor(
                isOnSelected
                        ? OrientationUtils.pickByOrientation(R.color.ls_new_style_left_button_color,
                        R.color.ls_new_style_left_button_color_portrait)
                        : R.color.ls_color_white));
    }

    public LegacyHeaderToolbar(Activity activity, String title, boolean isCompactStyle) {
        super(title, isCompactStyle);
        this.activity = activity;
    }

    private int getDimenPixel(@DimenRes int res) {
        // getDimensionPixelOffset truncates the dimension to an int, and the value is still
        // unscaled, so callers apply their own scaling.
        return activity.getResources().getDimensionPixelOffset(res);
    }

    public View getContentView() {
        return getView();
    }

    /**
     * The close control of the portrait header.
     */
    public View getRightButton() {
        return getCloseSubview();
    }

    /**
     * Same as getRightButton: shows and returns the existing close area rather than creating a
     * button.
     */
    public View addCloseButton() {
        return getCloseSubview();
    }

    public ColorFiltButton addTextButton(@StringRes int title, @DimenRes int widthId) {
        return addTextButtonWithWidth(title, widthId);
    }

    public interface SwitchListener {
        /**
         * Called on each tap; the implementation permits the flip by calling the finish listener
         * with true, and any other answer leaves the switch as it is.
         */
        void onSwitchRequested(boolean isCurrentOn,BooleanFinishListener finishListener);
        void onSwitchChanged(boolean isOn);
    }
}
