/*
 * A list-item holder for a header row inflated from main_header_layout, to which icon-and-text
 * buttons can be added. setView looks up the outer layout and the button container, applies the
 * stored background color and moves any queued views from pendingViews into the container in the
 * order they were queued. addButton attaches a new button directly when the container exists and
 * otherwise queues it. addCommonHeader inflates a ViewStub with a layout taken from another holder
 * and binds that holder to the result.
 */
package telvoria;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.common.customView.BaseImageButton;
import com.quanevan.tyty.qpinst.ui.common.customView.MainHeaderImageButton;

import java.util.ArrayList;
import java.util.List;

import ui.paging.ListItemHolder;

public class MainHeaderView extends ListItemHolder {

    protected LinearLayout allParent;

    protected LinearLayout headerContainer;

    /**
     * Views waiting for headerContainer; setView drains this list.
     */
    protected List<View> pendingViews = new ArrayList<>();

    public MainHeaderView() {
        super(R.layout.main_header_layout);
    }

    /**
     * Kept so a color set before setView is applied once the outer layout is found.
     */
    private int backgroundColor = R.color.ls_new_color_bg;

    @Override
    public void setView(View view) {
        super.setView(view);

        allParent = (LinearLayout) findView(R.id.all_parent);

        headerContainer = (LinearLayout) findView(R.id.header_btn_container);
        setBackgroundColor(backgroundColor);
        // The first element is taken and removed each round, so queued views are added in
        // insertion order until the list is empty.
        while (pendingViews.size() > 0) {
            View pending = pendingViews.get(0);
            headerContainer.addView(pending);
            pendingViews.remove(pending);
        }
    }

    public BaseImageButton addButton(@DrawableRes int iconResId, @StringRes int textResId) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a left margin is set; the dimension's pixel offset is scaled horizontally by
        // dimenScaler.scaleX before use.
        layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(getDimenPixel(R.dimen.main_header_button_left_margin)), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        MainHeaderImageButton button = new MainHeaderImageButton(headerContainer.getContext());
        button.setButtonIconResource(iconResId);
        button.setButtonText(textResId);
        button.setLayoutParams(layoutParams);

        if (headerContainer != null) {
            headerContainer.addView(button);
            pendingViews.remove(button);
        } else {
            pendingViews.add(button);
        }

        return button;
    }

    /**
     * Reads the resources through headerContainer, so it needs setView to have run first.
     */
    public int getDimenPixel(@DimenRes int resId) {
        return headerContainer.getContext().getResources().getDimensionPixelOffset(resId);
    }

    @SuppressLint("ResourceAsColor")
    public void setBackgroundColor(@ColorRes int color) {
        // The color is stored before the null check, so setView applies it later if the layout
        // does not exist yet.
        backgroundColor = color;
        if (allParent != null) {
            allParent.setBackgroundColor(color);
        }
    }

    /**
     * Unlike the color, a drawable is not stored, so a call before setView has no effect.
     */
    public void setBackground(Drawable drawable) {
        if (allParent != null) {
            allParent.setBackground(drawable);
        }
    }

    public void addCommonHeader(ListItemHolder holder) {
        // A ViewStub can be inflated only once and is then removed from the hierarchy, so a second
        // call no longer finds it here.
        ViewStub headerCommonStub = (ViewStub) findView(R.id.header_common_container);
        headerCommonStub.setLayoutResource(holder.getPosition());
        holder.setView(headerCommonStub.inflate());
    }


}
