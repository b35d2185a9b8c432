/*
 * Base for headers built from the shared header layout, which holds a left header button, title
 * areas and a right-hand row that code can fill with text buttons. setView looks up the child
 * views, wires the header button and then calls initViews, which caches the container and hands
 * off to the subclass's setupHeader. Button creation reads dimensions through the container's
 * resources, so it only works after setView has run. Sizes go through the app's dimension scaler,
 * and styles are picked per portrait or landscape mode via VersionSwitch.
 */
package ui.header;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.paging.ListItemHolder;

public abstract class HeaderBase2 extends ListItemHolder {

    /**
     * Cached root container; it is also the source of resources for getDimenPixels.
     */
    private View containerView;

    public ColorFiltImageView headerButton;

    private ViewGroup titleContainer;
    private LinearLayout rightContainer, verticalContainer;
    protected TextView titleBar, centerTitle;
    protected ImageView centerIcon;

    /**
     * Receives onDismiss2 when the header button is tapped; it may stay null.
     */
    private TabbarCallback callback;
    /**
     * Subclasses set this to whichever title or tab view they inflate.
     */
    protected View currentView;

    /**
     * Gate for adjustTitlePadding; while it is false, adding buttons leaves the title padding
     * alone.
     */
    private boolean titlePaddingEnabled = false;

    public HeaderBase2() {
        super(R.layout.activityview_header_base);
    }

    @Override
    public void setView(View var1) {
        super.setView(var1);

        rightContainer = (LinearLayout) findView(R.id.header_base_right_container);
        verticalContainer = (LinearLayout) findView(R.id.header_base_vertical_container);
        titleBar = (TextView) findView(R.id.header_base_title_bar);
        centerTitle = (TextView) findView(R.id.header_base_center_title);
        centerIcon = (ImageView) findView(R.id.header_base_center_icon);

        // The button is bound before initViews, so subclass setup already sees a wired
        // headerButton.
        bindHeaderButton();
        initViews();
    }

    public void initViews() {
        initContainer();
        setupHeader();
    }

    protected abstract void setupHeader();

    protected void initContainer() {
        // The view is looked up once, and later calls reuse the cached view.
        if (containerView == null) {
            containerView = (View) this.findView(R.id.header_base_container);
        }
    }

    private void bindHeaderButton() {
        headerButton = (ColorFiltImageView) findView(R.id.header_base_btn);
        headerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Without a callback the tap is only tracked and nothing else happens.
                if (callback != null) {
                    callback.onDismiss2();
                }
            }
        });
    }

    private int getDimenPixels(@DimenRes int id) {
        // Returns the dimension as a whole-pixel offset, before the callers apply any extra
        // scaling.
        return containerView.getResources().getDimensionPixelOffset(id);
    }


    public ColorFiltButton createButtonByRes(@StringRes int stringRes) {
        // Passing 0 as the font size selects the language-based default size in createButton.
        return createButtonByText(SkinUtils.getString(stringRes), 0);
    }

    public ColorFiltButton createButtonByText(String text, @DimenRes int fontSize) {
        // The background is chosen here per mode, so the zero-background fallback in createButton
        // is not reached through this path.
        return createButton(text, fontSize, VersionSwitch.pickIntByMode(
                R.drawable.bg_button_common_white_transparent,
                R.drawable.ls_qp_shape_solid_radius_10));
    }

    public ColorFiltButton createButton(String text, @DimenRes int fontSize, @DrawableRes int bgResId) {
        ColorFiltButton btn = new ColorFiltButton(rightContainer.getContext());
        {
            btn.setGravity(Gravity.CENTER);
            btn.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(
                    R.color.ls_top_right_button_text_color, R.color.ls_color_white)));
            btn.setText(text);
            btn.setMaxLines(1);

            // The minimum width applies only to the landscape app.
            if (!AppBootstrap.isPortraitApp()) {
                btn.setMinWidth(ViewStyleHelper.getScaledDimenPx(rightContainer.getContext(), R.dimen.button_top_rect_minWith));
            }
            // Portrait uses a fixed 20 design units scaled horizontally, while landscape reads the
            // padding dimensions instead.
            int padLeft = AppBootstrap.isPortraitApp() ? AppBootstrap.appRuntime.dimenScaler.scaleX(20) : ViewStyleHelper.getScaledDimenPx(rightContainer.getContext(), R.dimen.button_top_rect_padding_left);
            int padRight = AppBootstrap.isPortraitApp() ? AppBootstrap.appRuntime.dimenScaler.scaleX(20) : ViewStyleHelper.getScaledDimenPx(rightContainer.getContext(), R.dimen.button_top_rect_padding_right);
            btn.setPadding(padLeft, 0, padRight, 0);
            // A bgResId of 0 means the mode's default button background is used.
            SkinUtils.setViewBackground(btn, bgResId == 0 ? VersionSwitch.pickIntByMode(
                    R.drawable.bg_button_common_white_transparent, R.drawable.bg_button_common_portrait) : bgResId);
            btn.setTypeface(ViewStyleHelper.typeface);
            // A non-zero fontSize is used as given. Otherwise Chinese text uses the mode-specific
            // top button size, and every other language gets the smaller mini font.
            int textSize = fontSize != 0 ? fontSize : (AppBootstrap.kidsSetting.language == eLan.ch ? VersionSwitch.pickIntByMode(R.dimen.text_top_button_font, R.dimen.font_text_t7) : R.dimen.text_button_name_mini_font);
            // The chosen dimension is read in pixels and then scaled vertically, so the text size
            // follows the screen height.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPixels(textSize)));
            btn.setLayoutParams(createButtonLayoutParams());

            // Each call appends one more button to the right row, in call order.
            this.rightContainer.addView(btn);
            adjustTitlePadding();

        }

        return btn;
    }

    private void adjustTitlePadding() {
        if (!titlePaddingEnabled) {
            return;
        }
        // The title container is looked up lazily on first use and then cached.
        if (titleContainer == null) {
            titleContainer = (ViewGroup) this.findView(R.id.header_base_title_container);
        }

        int left = titleContainer.getPaddingLeft();
        int top = titleContainer.getPaddingTop();
        int bottom = titleContainer.getPaddingBottom();
        // Only the right padding is cleared; left, top and bottom are carried over unchanged.
        int right = 0;
        titleContainer.setPadding(left, top, right, bottom);
    }

    private LinearLayout.LayoutParams createButtonLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        {
            // The left and top margins are scaled from design dimensions. Right and bottom stay 0,
            // so neighbouring buttons are spaced by their left margins alone.
            int l = AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPixels(R.dimen.button_screen_left_right_margin));

            int t = AppBootstrap.appRuntime.dimenScaler.scaleY(getDimenPixels(R.dimen.button_top_margin_top));
            params.setMargins(l, t, 0, 0);
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // The height comes from a mode-specific dimension scaled by SizeUtils.scaleWidth,
            // while the width wraps the text.
            params.height = SizeUtils.scaleWidth(getDimenPixels(VersionSwitch.pickIntByMode(R.dimen.button_top_rect_h,
                    R.dimen.button_top_rect_h54)));
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        }
        return params;
    }

    public void setCallback(TabbarCallback callback) {
        this.callback = callback;
    }
}
