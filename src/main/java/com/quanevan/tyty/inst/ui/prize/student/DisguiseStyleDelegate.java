/*
 * Shows a row of product-style buttons in a RecyclerView and reports which one the user picks. The
 * style list comes from the payment service, and one extra entry titled button_q_bu is put in
 * front of it. Each button is coloured by whether its position equals selectedIndex. A click
 * stores that position, passes the style to the StyleSelectListener and redraws the row so the
 * highlight moves. The delegate serves as both the loader and the holder binder of its
 * RecyclerViewBinder. The constructor wires these together and refresh() starts the fetch.
 */
package com.quanevan.tyty.inst.ui.prize.student;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.mall.model.ProductStyle;
import com.quanevan.service.mall.model.ProductStyleResponse;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.ViewHolderBinder;

public class DisguiseStyleDelegate implements PagedLoader<ProductStyle>, ViewHolderBinder<ProductStyle, DisguiseStyleDelegate.DisguiseStyleCell> {

    private RecyclerViewBinder<ProductStyle, DisguiseStyleCell> styleBinder;
    private RecyclerView styleList;
    BaseActivity activity;
    private StyleSelectListener listener;
    /**
     * Starts at 0, so the prepended entry at position 0 is highlighted before any click.
     */
    private int selectedIndex;

    public DisguiseStyleDelegate(BaseActivity context, RecyclerView styleList, StyleSelectListener listener) {
        activity = context;
        this.styleList = styleList;
        styleBinder = new RecyclerViewBinder<ProductStyle, DisguiseStyleCell>(context, styleList, null, 1, 1);
        // The delegate is passed twice because it supplies the rows through loadPage and draws
        // them through createHolder and bindHolder.
        styleBinder.setup(this, this, -1);
        this.listener = listener;
    }

    public void refresh() {
        if (styleBinder != null) {
            styleBinder.refresh();
        }
    }

    @Override
    public DisguiseStyleCell createHolder(ViewGroup parent, int viewType) {
        return new DisguiseStyleCell(parent, viewType);
    }

    @Override
    public void bindHolder(DisguiseStyleCell holder, int position, ProductStyle productStyle) {

        // The selected position gets ele_tab_s with white text and every other position gets
        // ele_tab_n with the theme colour. Selection is by position and not by style.
        SkinUtils.setViewBackgroundDrawable(holder.titleButton, (selectedIndex == position ? R.drawable.ele_tab_s : R.drawable.ele_tab_n));
        SkinUtils.setTextColor(holder.titleButton, (selectedIndex == position ? R.color.ls_color_white : R.color.ls_color_theme));
        holder.titleButton.setText(productStyle.title);

        // The handler captures the position from bind time. The list is redrawn after each click,
        // so the captured position stays in step with the cell.
        holder.titleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // With no listener, a click changes nothing, including the highlight.
                if (listener != null) {
                    selectedIndex = position;
                    listener.onStyleSelected(productStyle);
                    // Redraws every row so the previously selected button goes back to the
                    // unselected look.
                    styleBinder.notifyDataChanged();
                }
            }
        });
    }

    @Override
    public void loadPage(int start, int count, ListCallback<ProductStyle> callback) {

        // start and count are not forwarded, so the whole style list arrives in one call and
        // becomes a single page.
        ServiceRegistry.paymentService.getProductStyles(new ServiceCallback<ProductStyleResponse>() {
            @Override
            public void onResult(ProductStyleResponse result, Exception ex) {

                if (ErrorHandler.handleResponse(activity, result, ex, "", false, true)) {

                    // an extra leading entry with the button_q_bu title
                    ProductStyle productStyle = new ProductStyle();
                    productStyle.title = SkinUtils.getString(R.string.button_q_bu);
                    // Only the title is set on the inserted entry. The pages pass its style field
                    // unchanged to their product queries.
                    result.productStyles.add(0, productStyle);
                    callback.complete(result.productStyles, null);
                } else {
                    // On failure the binder gets no list, only a ServiceResult wrapping the
                    // exception.
                    callback.complete(null, new ServiceResult(ex));
                }
            }
        });
    }

    /**
     * Drops the held references. Once styleBinder is null, refresh() does nothing.
     */
    public void release() {
        if (activity != null)
            activity = null;

        if (styleBinder != null)
            styleBinder = null;

        if (styleList != null)
            styleList = null;
    }

    public interface StyleSelectListener {
        void onStyleSelected(ProductStyle style);
    }

    public static final class DisguiseStyleCell extends ViewHolderBase {

        public ColorFiltButton titleButton = (ColorFiltButton) findView(R.id.disguise_style_title);

        public DisguiseStyleCell(ViewGroup parent, int viewType) {
            super(R.layout.layout_disguise_cell, parent, viewType);
        }

    }
}
