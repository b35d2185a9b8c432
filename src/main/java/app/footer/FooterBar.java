/*
 * Builds a footer of icon buttons and full-width text buttons in code and places them in a
 * LinearLayout found in the inflated layout. Buttons created before setView are queued in
 * pendingViews and attached in creation order once the container is found; later buttons go
 * straight into the container. Sizes come from dimen resources scaled through SizeUtils or
 * dimenScaler. Context and resources come from the container once it exists, or from the app
 * context before that.
 */
package app.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;

import app.version.VersionSwitch;

import resource.SkinUtils;

import ui.paging.ListItemHolder;

import app.helper.ViewStyleHelper;

public class FooterBar extends ListItemHolder {

    private LinearLayout container;

    // Buttons created before the container view exists; attached in setView
    private List<View> pendingViews = new ArrayList<>();

    public FooterBar() {
        // Picks one of two layout ids according to a VersionSwitch flag.
        super(VersionSwitch.pickIntByFlag(R.layout.footer_bar_base, R.layout.footer_bar_base_port));
    }

    /**
     * Only the MATCH_PARENT width, WRAP_CONTENT height and centered gravity survive in the
     * text-button methods, which overwrite the height and all margins.
     */
    private LinearLayout.LayoutParams createFullWidthParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.leftMargin = SizeUtils.scaleHeight(getDimenPixelSize(R.dimen.constructure_margin_left_port));
        params.rightMargin = SizeUtils.scaleHeight(getDimenPixelSize(R.dimen.constructure_margin_right_port));
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Square button whose side is create_btn_size scaled by width. The left margin is 10 on
     * special screens and 20 otherwise, the right margin comes from the caller, the top is 0 and
     * the bottom 15, all passed through dimenScaler.
     */
    private LinearLayout.LayoutParams createButtonParams(int right) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                SizeUtils.scaleWidth(getDimenPixelSize(R.dimen.create_btn_size)),
                SizeUtils.scaleWidth(getDimenPixelSize(R.dimen.create_btn_size)));
        if(SizeUtils.isSpecialScreen())
            params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleY(0), AppBootstrap.appRuntime.dimenScaler.scaleX(right), AppBootstrap.appRuntime.dimenScaler.scaleY(15));
        else
            params.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleY(0), AppBootstrap.appRuntime.dimenScaler.scaleX(right), AppBootstrap.appRuntime.dimenScaler.scaleY(15));
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        return params;
    }

    @Override
    public void setView(View convertView) {
        super.setView(convertView);
        container = (LinearLayout) findView(R.id.header_bar_base_btn_container);

        // Drains from the front so buttons appear in the order they were created. A later setView
        // finds the queue empty and does not re-add earlier buttons.
        while (pendingViews.size() > 0) {
            View button = pendingViews.get(0);
            container.addView(button);
            pendingViews.remove(button);
        }
    }

    public ColorFiltButton addIconButton(@DrawableRes int drawable, int right) {
        // Reads the context from container, or from the app before setView.
        ColorFiltButton button = new ColorFiltButton(getContext());
        SkinUtils.setViewBackground(button, drawable);
        button.setLayoutParams(createButtonParams(right));

        // Once the container exists, the button is added directly instead of queued.
        if (container != null) {
            container.addView(button);
            pendingViews.remove(button);
        } else {
            this.pendingViews.add(button);
        }
        return button;
    }
    public ColorFiltButton addIconButton(@DrawableRes int drawable) {
        // The default right margin is 20, which createButtonParams scales with scaleX.
        return addIconButton(drawable, 20);
    }
    private ColorFiltButton actionButton;

    /** The footer's single action button (the default add button), made on first use. */
    public ColorFiltButton getActionButton() {
        // Created once and reused; calling addDefaultButton directly adds another button on each
        // call.
        if (actionButton == null) {
            actionButton = addDefaultButton();
        }
        return actionButton;
    }

    /**
     * Same as setView, including attaching queued buttons.
     */
    public void bindView(View convertView) {
        setView(convertView);
    }

    public ColorFiltButton addDefaultButton() {
        return addIconButton(R.drawable.icon_add_portrait);
    }
    public ColorFiltButton addButtonWithIcon(int right) {
        return addIconButton(R.drawable.icon_add_portrait, right);
    }

    public ColorFiltButton addTextButton(String title) {
        ColorFiltButton button = new ColorFiltButton(getContext());

        LinearLayout.LayoutParams lp = createFullWidthParams();
        // Height is the bottom-button dimen scaled by width. The margins set below replace those
        // from createFullWidthParams: activity_padding_port on both sides and 15 top and bottom,
        // each scaled by height.
        lp.height = SizeUtils.scaleWidth(getDimenPixelSize(R.dimen.common_bottom_btn_height_port));
        int padding_left = SizeUtils.scaleHeight(getDimenPixelSize(R.dimen.activity_padding_port));
        int padding_vertical = SizeUtils.scaleHeight(15);
        lp.setMargins(padding_left, padding_vertical, padding_left, padding_vertical);
        button.setLayoutParams(lp);
        button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        button.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        button.setText(title);
        button.setMaxLines(1);
        SkinUtils.setViewBackground(button, R.drawable.ls_qp_shape_solid_radius_10);
        button.setTypeface(ViewStyleHelper.typeface);
        // Text size is font_size_t2 scaled with ViewStyleHelper.scaleDp, whereas the overload
        // below scales text_button_bottom_font with SizeUtils.scaleWidth.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(getDimenPixelSize(R.dimen.font_size_t2)));

        int margin = SizeUtils.scaleWidth(14);
        button.setPadding(0, margin, 0, margin);


        if (container != null) {
            container.addView(button);
            // The container's background turns white only when a text button is added directly;
            // buttons attached later by setView leave it unchanged.
            SkinUtils.setViewBackgroundDrawable(container, R.color.white);
            pendingViews.remove(button);
        } else {
            this.pendingViews.add(button);
        }

        return button;
    }

    /**
     * Same as the one-argument version, except the caller gives the raw horizontal margin, scaled
     * by height, and a different font dimen is used.
     */
    public ColorFiltButton addTextButton(String title, int paddingLeft) {
        ColorFiltButton button = new ColorFiltButton(getContext());
        LinearLayout.LayoutParams lp = createFullWidthParams();
        lp.height = SizeUtils.scaleWidth(getDimenPixelSize(R.dimen.common_bottom_btn_height_port));
        int padding_left = SizeUtils.scaleHeight(paddingLeft);
        int padding_vertical = SizeUtils.scaleHeight(15);
        lp.setMargins(padding_left, padding_vertical, padding_left, padding_vertical);
        button.setLayoutParams(lp);
        button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        button.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        button.setText(title);
        button.setMaxLines(1);
        SkinUtils.setViewBackground(button, R.drawable.ls_qp_shape_solid_radius_10);
        button.setTypeface(ViewStyleHelper.typeface);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.scaleWidth(getDimenPixelSize(R.dimen.text_button_bottom_font)));

        int margin = SizeUtils.scaleWidth(14);
        button.setPadding(0, margin, 0, margin);

        if (container != null) {
            container.addView(button);
            SkinUtils.setViewBackgroundDrawable(container, R.color.white);
            pendingViews.remove(button);
        } else {
            this.pendingViews.add(button);
        }

        return button;
    }
    /**
     * Reads the app's resources before setView. getDimensionPixelOffset truncates the dimension to whole pixels.
     */
    public int getDimenPixelSize(@DimenRes int dimenResId) {
        int dimen = getContext().getResources().getDimensionPixelOffset(dimenResId);
        return dimen;
    }

    /** The container's context, or the app's before setView. */
    private Context getContext() {
        return container != null ? container.getContext() : AppBootstrap.appContext;
    }
}
