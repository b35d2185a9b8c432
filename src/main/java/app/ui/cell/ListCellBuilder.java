/*
 * Builds one horizontal list row in code, without a layout file. Each constructor creates a
 * LinearLayout container and sets its height, padding, background and focus blocking. Each add
 * method then creates one column, adds it to the container in call order, and returns it for the
 * caller to fill. Columns get width 0 and a weight, so the row width is shared out in proportion
 * to the weights. Side margins come from getItemMargin, which reads marginEnabled at every call.
 * Once the columns are added, getContainer hands back the finished row.
 */
package app.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import resource.SkinUtils;

public class ListCellBuilder
{
    /**
     * This is resolved once, when the class loads, and gives the colour of every text added
     * through addMainText.
     */
    private static final int mainColorRes = AppBootstrap.isPortraitApp() ? R.color.ls_new_color_main : R.color.ls_new_color_main;
    /**
     * Starts true. The two- and three-argument constructors overwrite it before the padding is
     * set. Because every add method reads it through getItemMargin, changing it affects only the
     * columns added afterwards.
     */
    private boolean marginEnabled = true;
    private LinearLayout container;
    private Context context;
    /**
     * Taken from AppBootstrap.isPortraitApp() except in the three-argument constructor, where the
     * caller decides. It chooses the background in the constructors and updateBackground, and
     * whether addImageButton drops the image.
     */
    private boolean lightMode;

    /**
     * The check box is sized to a scaled 50 by 50 and placed inside a LinearLayout with the same
     * gravity. That wrapper, not the box, gets the weight and margins and goes into the row. Only
     * the box is returned.
     */
    private CheckBox createCheckBox(float weight, int px, @ColorInt int textColor, int gravity, int maxLine, TextUtils.TruncateAt ellipsize)
    {
        CheckBox item = new CheckBox(this.context);
        item.setWidth(SizeUtils.scaleHeight(50));
        item.setHeight(SizeUtils.scaleHeight(50));

        item.setButtonDrawable(SkinUtils.getDrawable(R.drawable.chooseuserselector));

        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        item.setGravity(gravity);
        item.setTextColor(textColor);
        // A negative maxLine skips setMaxLines and keeps the TextView default. The same rule holds
        // in addText.
        if (maxLine >= 0) {
            item.setMaxLines(maxLine);
        }
        item.setEllipsize(ellipsize);

        LinearLayout v = new LinearLayout(this.context);
        v.setGravity(gravity);

        // With width 0, LinearLayout shares the free width by weight alone. For example, weights 1
        // and 3 give the two columns 25% and 75% of the free width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = weight;
        params.leftMargin = getItemMargin();
        params.rightMargin = getItemMargin();
        v.setLayoutParams(params);
        v.addView(item);
        container.addView(v);
        return item;
    }

    /**
     * Returns a weighted RelativeLayout column that is not yet in the row. The caller adds its
     * child and then adds the wrapper to the container.
     */
    private RelativeLayout createWrapper(float weight)
    {
        RelativeLayout wrapper = new RelativeLayout(this.context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = weight;
        lp.leftMargin = getItemMargin();
        lp.rightMargin = getItemMargin();
        wrapper.setLayoutParams(lp);
        return wrapper;
    }

    private TextView addMainText(float weight, int textSize, int maxLine, TextUtils.TruncateAt ellipsize)
    {
        // All main text is centred and uses mainColorRes, taken through SkinUtils.
        return addText(weight, textSize, SkinUtils.getColor(mainColorRes), Gravity.CENTER, maxLine, ellipsize);

    }

    /**
     * The icon is centred in its column at the size of the list_circle_button dimens, and its
     * image is set through SkinUtils.
     */
    public ColorFiltImageView addIconView(float weight, @DrawableRes int drawable)
    {
        RelativeLayout wrapper = createWrapper(weight);
        ColorFiltImageView v = new ColorFiltImageView(context);
        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(ViewStyleHelper.getScaledDimenPx(this.context, R.dimen.list_circle_button_w), ViewStyleHelper.getScaledDimenDp(this.context, R.dimen.list_circle_button_h));
        vlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        v.setLayoutParams(vlp);
        SkinUtils.setImageResource(v, drawable);

        wrapper.addView(v);
        container.addView(wrapper);

        return v;
    }

    public DisguiseImageView addDefaultDisguiseImage(float weight) {
        // The default size is 100 by 100, scaled separately on each axis by dimenScaler.
        return addDisguiseImage(weight, AppBootstrap.appRuntime.dimenScaler.scaleX(100), AppBootstrap.appRuntime.dimenScaler.scaleY(100));
    }

    /**
     * Builds the same weighted wrapper as createWrapper, written out here. The image is centred at
     * the given pixel size.
     */
    public DisguiseImageView addDisguiseImage(float weight, int width, int height) {
        RelativeLayout imageWrapper = new RelativeLayout(this.context);
        LinearLayout.LayoutParams imageWrapperLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        imageWrapperLayoutParams.weight = weight;
        imageWrapperLayoutParams.leftMargin = getItemMargin();
        imageWrapperLayoutParams.rightMargin = getItemMargin();
        imageWrapper.setLayoutParams(imageWrapperLayoutParams);

        DisguiseImageView view = new DisguiseImageView(context);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(width, height);
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(imageLayoutParams);
        imageWrapper.addView(view);
        container.addView(imageWrapper);
        return view;
    }

    /**
     * Returns the wrapper, not the button. The button is child 0 and the mask icon's wrapper is
     * child 1, so a caller shows the mask through child 1. This column alone also sets gravity
     * CENTER on its LinearLayout params.
     */
    public RelativeLayout addIconButtonWithLabel(float weight, @StringRes int textResId, @DrawableRes int imageResId, @DrawableRes int maskImageResId) {
        RelativeLayout iconWrapper = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = weight;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = getItemMargin();
        layoutParams.rightMargin = getItemMargin();
        iconWrapper.setLayoutParams(layoutParams);

        VerticalImageButton button = new VerticalImageButton(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        button.setLayoutParams(lp);
        button.setStyle(SkinUtils.getString(textResId), imageResId);
        button.setImageResource(imageResId);
        // The button needs an id so the mask wrapper can be placed RIGHT_OF it. The rule resolves
        // among siblings, so rows that reuse the same id do not clash.
        button.setId(R.id.rl_group);
        iconWrapper.addView(button);

        // hidden mask icon placed to the right of the button
        RelativeLayout greatIconWrapper = new RelativeLayout(context);
        RelativeLayout.LayoutParams greatIconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // This gap is 12 raw pixels and is not scaled.
        greatIconLayoutParams.leftMargin = 12;
        greatIconLayoutParams.addRule(RelativeLayout.RIGHT_OF, button.getId());
        greatIconWrapper.setLayoutParams(greatIconLayoutParams);
        ColorFiltImageView greatIcon = new ColorFiltImageView(context);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        greatIcon.setLayoutParams(lp2);
        SkinUtils.setImageResource(greatIcon, maskImageResId);
        greatIconWrapper.addView(greatIcon);
        iconWrapper.addView(greatIconWrapper);
        // INVISIBLE rather than GONE keeps the mask's space reserved, so showing it later does not
        // move the button.
        greatIconWrapper.setVisibility(View.INVISIBLE);

        container.addView(iconWrapper);
        return iconWrapper;
    }

    public ImageView addScaledImage(float weight, int width, int height) {
        RelativeLayout imageWrapper = new RelativeLayout(this.context);
        LinearLayout.LayoutParams imageWrapperLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        imageWrapperLayoutParams.weight = weight;
        imageWrapperLayoutParams.leftMargin = getItemMargin();
        imageWrapperLayoutParams.rightMargin = getItemMargin();
        imageWrapper.setLayoutParams(imageWrapperLayoutParams);

        ImageView view = new ImageView(context);
        // FIT_XY stretches the image to exactly width by height and does not keep its aspect
        // ratio.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(width, height);
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(imageLayoutParams);
        imageWrapper.addView(view);
        container.addView(imageWrapper);
        return view;
    }

    /**
     * The corner radius is 2 scaled on the Y axis. type is passed to RoundImageView.setType
     * unchanged.
     */
    public ImageView addRoundImage(float weight, int width, int height, int type) {
        RelativeLayout imageWrapper = new RelativeLayout(this.context);
        LinearLayout.LayoutParams imageWrapperLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        imageWrapperLayoutParams.weight = weight;
        imageWrapperLayoutParams.leftMargin = getItemMargin();
        imageWrapperLayoutParams.rightMargin = getItemMargin();
        imageWrapper.setLayoutParams(imageWrapperLayoutParams);

        RoundImageView view = new RoundImageView(context);
        view.setBorderRadius(AppBootstrap.appRuntime.dimenScaler.scaleY(2));
        view.setType(type);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(width, height);
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(imageLayoutParams);
        imageWrapper.addView(view);
        container.addView(imageWrapper);
        return view;
    }

    /**
     * Returns the wrapper rather than the ImageView. CENTER_INSIDE only shrinks the drawable to
     * fit width by height and never enlarges it.
     */
    public RelativeLayout addImageWrapper(final float weight, final int width, final int height, @DrawableRes final int imageResId) {
        RelativeLayout imageWrapper = new RelativeLayout(this.context);
        LinearLayout.LayoutParams imageWrapperLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        imageWrapperLayoutParams.weight = weight;
        imageWrapperLayoutParams.leftMargin = getItemMargin();
        imageWrapperLayoutParams.rightMargin = getItemMargin();
        imageWrapper.setLayoutParams(imageWrapperLayoutParams);

        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(width, height);
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setImageResource(imageResId);
        view.setLayoutParams(imageLayoutParams);
        imageWrapper.addView(view);
        container.addView(imageWrapper);
        return imageWrapper;
    }

    public ImageView addHeadImage(float weight)
    {
        // A head image is a round image of type 0, sized by the content_list_cell_head dimens.
        return addRoundImage(weight, ViewStyleHelper.getScaledDimenPx(context, R.dimen.content_list_cell_head_w), ViewStyleHelper.getScaledDimenDp(context, R.dimen.content_list_cell_head_h), 0);
    }

    /**
     * px is an absolute pixel size because of COMPLEX_UNIT_PX. The TextView itself is the weighted
     * column, with no wrapper around it.
     */
    public TextView addText(float weight, int px, @ColorInt int textColor, int gravity, int maxLine, TextUtils.TruncateAt ellipsize)
    {
        TextView txt = new TextView(this.context);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        txt.setGravity(gravity);
        txt.setTextColor(textColor);
        if (maxLine >= 0) {
            txt.setMaxLines(maxLine);
        }
        txt.setEllipsize(ellipsize);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = weight;
        params.leftMargin = getItemMargin();
        params.rightMargin = getItemMargin();
        txt.setLayoutParams(params);
        container.addView(txt);
        return txt;
    }

    /**
     * A bare, unstyled button centred in its column; the caller sets its text and image.
     */
    public VerticalImageButton addButton(float weight)
    {
        VerticalImageButton b = new VerticalImageButton(this.context);

        RelativeLayout wrapper = createWrapper(weight);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        b.setLayoutParams(p);

        wrapper.addView(b);
        container.addView(wrapper);
        return b;
    }

    /**
     * The style comes from a string resource read through SkinUtils. No image resource is given.
     */
    public VerticalImageButton addStyledButton(float weight, @StringRes int buttonStyleRes) {
        VerticalImageButton b = new VerticalImageButton(this.context);

        RelativeLayout wrapper = createWrapper(weight);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        b.setLayoutParams(p);
        b.setStyle(SkinUtils.getString(buttonStyleRes));

        wrapper.addView(b);
        container.addView(wrapper);
        return b;
    }

    public VerticalImageButton addImageButton(float weight, @StringRes int textRes, @DrawableRes int drawableRes) {
        // In lightMode drawableRes is not used, and the button is styled from the text resource
        // alone through addStyledButton.
        if (lightMode) {
            return addStyledButton(weight, textRes);
        }
        RelativeLayout wrapper = createWrapper(weight);

        VerticalImageButton button = new VerticalImageButton(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        button.setLayoutParams(lp);
        button.setStyle(SkinUtils.getString(textRes), drawableRes);
        button.setImageResource(drawableRes);
        wrapper.addView(button);

        container.addView(wrapper);
        return button;
    }

    /**
     * Inflating with the container as parent but without attaching makes the layout read as
     * LinearLayout children. Its params are then replaced by a weight with no margins.
     */
    public View inflateView(float weight, @LayoutRes int itemLayoutRes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemLayout = inflater.inflate(itemLayoutRes, container, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = weight;
        itemLayout.setLayoutParams(params);
        container.addView(itemLayout);
        return itemLayout;
    }

    /**
     * The margins are used exactly as given and do not go through getItemMargin, so marginEnabled
     * has no effect here.
     */
    public View inflateViewWithMargins(float weight, @LayoutRes int itemLayoutRes, int leftMargin, int rightMargin) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemLayout = inflater.inflate(itemLayoutRes, container, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = weight;
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        itemLayout.setLayoutParams(params);
        container.addView(itemLayout);
        return itemLayout;
    }


    /**
     * Width 0 is replaced by the fixed width and no weight is set, so this column does not share
     * the free width.
     */
    public View inflateViewWithWidth(int width, @LayoutRes int itemLayoutRes)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemLayout = inflater.inflate(itemLayoutRes, container, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = width;
        itemLayout.setLayoutParams(params);
        container.addView(itemLayout);
        return itemLayout;
    }

    // returns null when the type has no text or image resource
    public VerticalImageButton addButtonByType(float weight, int type)
    {
        // Index 0 holds the text resource and index 1 the drawable. If either is 0 or less, no
        // column is added; for example, {textRes, 0} gives null.
        int[] styleRes = VerticalImageButton.getStyleResources(type);
        int textRes = styleRes[0];
        int drawableRes = styleRes[1];
        return textRes > 0 && drawableRes > 0 ? addImageButton(weight, textRes, drawableRes) : null;
    }

    /**
     * A button of the given type that fills its column; a type with no text or image gives a
     * plain button that the caller sets up, so the column is never left without one.
     */
    public VerticalImageButton addSizedButton(float weight, int type)
    {
        VerticalImageButton b = addButtonByType(weight, type);
        // Falling back to addButton still adds a weighted column, so the row layout keeps the same
        // number of columns either way.
        return b != null ? b : addButton(weight);
    }

    /**
     * The names other cells use for the builders above.
     */
    public TextView addText(float weight, int maxLine) {
        // maxLine follows addTextWithLines, so a negative value keeps the default line limit.
        return addTextWithLines(weight, maxLine);
    }

    public VerticalImageButton addButton(float weight, int type) {
        // This two-argument overload looks up a style by type; the one-argument addButton stays
        // unstyled.
        return addSizedButton(weight, type);
    }

    public VerticalImageButton addIconButton(float weight, @StringRes int textRes, @DrawableRes int drawableRes) {
        return addImageButton(weight, textRes, drawableRes);
    }

    /**
     * The button is child 0 and the (hidden) lock icon's wrapper child 1, as addIconButtonWithLabel.
     */
    public RelativeLayout addLockedButton(float weight, @StringRes int textRes, @DrawableRes int drawableRes, @DrawableRes int lockDrawableRes) {
        return addIconButtonWithLabel(weight, textRes, drawableRes, lockDrawableRes);
    }

    public View addLayout(float weight, @LayoutRes int itemLayoutRes) {
        return inflateView(weight, itemLayoutRes);
    }

    /**
     * The row height is fixed to the scaled list_cell_h. Only the left padding is set, using the
     * default marginEnabled of true. lightMode chooses a plain colour; otherwise a drawable is
     * used.
     */
    public ListCellBuilder(Context context)
    {
        lightMode = AppBootstrap.isPortraitApp();
        this.context = context;
        container = new LinearLayout(this.context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewStyleHelper.getScaledDimenDp(this.context, R.dimen.list_cell_h));
        container.setLayoutParams(lp);
        // Blocking descendant focus stops children such as check boxes and buttons from taking
        // focus away from the row.
        container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        container.setPadding(getItemMargin(), 0, 0, 0);
        if(lightMode){
            container.setBackgroundColor(SkinUtils.getColor(R.color.list_cell_bgColor));
        }else{
            container.setBackgroundResource(R.drawable.list_item_r20_white);
        }
    }

    public ListCellBuilder(Context context, boolean marginEnabled)
    {
        lightMode = AppBootstrap.isPortraitApp();
        this.context = context;

        // This must be set before the padding below, because getItemMargin reads it. With false,
        // the padding is 0 on both sides.
        this.marginEnabled = marginEnabled;

        container = new LinearLayout(this.context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewStyleHelper.getScaledDimenDp(this.context, R.dimen.list_cell_h));
        container.setLayoutParams(lp);
        container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        container.setPadding(getItemMargin(), 0, getItemMargin(), 0);

        updateBackground();
    }

    public ListCellBuilder(Context context, boolean marginEnabled, boolean lightMode)
    {
        this.lightMode = AppBootstrap.isPortraitApp();
        this.context = context;
        // The caller's value replaces the one from AppBootstrap before updateBackground reads it.
        this.lightMode = lightMode;
        this.marginEnabled = marginEnabled;

        container = new LinearLayout(this.context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewStyleHelper.getScaledDimenDp(this.context, R.dimen.list_cell_h));
        container.setLayoutParams(lp);
        container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        container.setPadding(getItemMargin(), 0, getItemMargin(), 0);

        updateBackground();
    }

    public void updateBackground() {
        // Both drawables are pressable backgrounds, chosen by lightMode. It replaces whatever
        // background the container had.
        container.setBackgroundResource(lightMode ? R.drawable.bg_btn_white_press : R.drawable.list_item_r20_white_click);
    }

    public void setMarginEnabled(boolean marginEnabled) {
        // Only columns added after this call pick up the change. The container padding set by the
        // constructor stays as it was.
        this.marginEnabled = marginEnabled;
    }

    /**
     * The height wraps its content, with a floor at the scaled contentListCellH. The background is
     * bg_btn_press whatever lightMode is, though lightMode still affects addImageButton.
     */
    public ListCellBuilder(Context context, @DimenRes int contentListCellH) {
        lightMode = AppBootstrap.isPortraitApp();
        this.context = context;
        container = new LinearLayout(this.context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setMinimumHeight(ViewStyleHelper.getScaledDimenDp(this.context, contentListCellH));
        container.setLayoutParams(lp);
        container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        container.setPadding(getItemMargin(), 0, getItemMargin(), 0);
        container.setBackground(SkinUtils.getDrawable(R.drawable.bg_btn_press));
    }

    public ListCellBuilder(Context context, int left, int top, int right, int bottom, @DimenRes int contentListCellH) {
        lightMode = AppBootstrap.isPortraitApp();
        this.context = context;
        container = new LinearLayout(this.context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setMinimumHeight(ViewStyleHelper.getScaledDimenDp(this.context, contentListCellH));
        container.setLayoutParams(lp);
        container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The padding is used exactly as given, so it ignores marginEnabled and scaling.
        container.setPadding(left, top, right, bottom);
        container.setBackground(SkinUtils.getDrawable(R.drawable.bg_btn_press));
    }

    public CheckBox addCheckBox(float weight)
    {
        // The check box shows one line of gray text at the scaled normal font size, cut off at the
        // end.
        return createCheckBox(weight, ViewStyleHelper.getScaledDimenDp(context, R.dimen.text_content_normal_font), SkinUtils.getColor(R.color.ls_color_gray), Gravity.CENTER, 1, TextUtils.TruncateAt.END);
    }

    public TextView addSingleLineText(float weight)
    {
        return addTextWithLines(weight, 1);
    }

    public TextView addTextWithLines(float weight, int maxLine)
    {
        // VersionSwitch.pickIntByMode chooses which dimen resource to use, and the result is
        // scaled into a pixel size for addMainText.
        int txtNormalSize = ViewStyleHelper.getScaledDimenDp(context, VersionSwitch.pickIntByMode(R.dimen.text_content_normal_font, R.dimen.font_size_t4));
        return addMainText(weight, txtNormalSize, maxLine, TextUtils.TruncateAt.END);
    }

    public View getContainer() {
        return container;
    }

    /**
     * Half of list_cell_item_margin in pixels is scaled on the X axis, or 0 when margins are off.
     * Each column gets this on both sides, so two neighbours sit about a full
     * list_cell_item_margin apart before scaling. For example, 20px gives 10 on each side, 20
     * between columns.
     */
    private int getItemMargin() {
        int margin = this.context.getResources().getDimensionPixelOffset(R.dimen.list_cell_item_margin) / 2;
        return marginEnabled ? AppBootstrap.appRuntime.dimenScaler.scaleX(margin) : 0;
    }
}
