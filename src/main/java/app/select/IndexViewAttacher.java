/*
 * Overlays a numbered badge on a grid cell, building it once per cell and reusing it afterwards.
 * The badge is cached as a view tag keyed by the cell's own id, so later attach and hide calls on
 * the same cell find the same badge. attachIndexWithMargins picks the RelativeLayout that gets the
 * badge, and showIndexInCell creates or updates it. hideIndex only hides the badge and never
 * removes it from the layout.
 */
package app.select;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.IndexView;
import com.quanevan.tyty.inst.R;

public class IndexViewAttacher {
    // 在一个ShareCell内显示序号
    private void showIndexInCell(View view, int idx, int offsetX, int offsetY) {
        // The first call builds the badge. Later calls reach the else-if branch and only reshow
        // and renumber it.
        if (view.getTag(view.getId()) == null) {
            RelativeLayout container = (RelativeLayout) view;
            IndexView indexView = new IndexView(view.getContext());
            // The badge is a 40-unit square scaled by the app's dimension scaler and pinned to the
            // top-left of the grid_cell_child_container child. The offsets become margins from
            // that corner, with x scaled horizontally and y scaled vertically.
            RelativeLayout.LayoutParams layoutParams = new
                    RelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(40), AppBootstrap.appRuntime.dimenScaler.scaleX(40));

            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.grid_cell_child_container);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.grid_cell_child_container);

            layoutParams.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(offsetX);
            layoutParams.topMargin = AppBootstrap.appRuntime.dimenScaler.scaleY(offsetY);
            indexView.setLayoutParams(layoutParams);
            indexView.setTextSize(24);

            indexView.setText(String.format("%d", idx));
            // Caching the badge under the view's id lets hideIndex and later calls find it without
            // searching the children.
            view.setTag(view.getId(), indexView);
            container.addView(indexView);
        } else if (view.getTag(view.getId()) instanceof IndexView) {
            IndexView indexView = (IndexView) view.getTag(view.getId());
            indexView.setVisibility(View.VISIBLE);
            indexView.setText(String.format("%d", idx));
        }
    }

    /**
     * Accepts either the cell itself when it is a RelativeLayout, or any ViewGroup whose first
     * child is a RelativeLayout. Anything else only logs an error and shows nothing.
     */
    public void attachIndexWithMargins(View view, int idx, int offsetX, int offsetY) {
        if (view instanceof RelativeLayout) {
            showIndexInCell(view, idx, offsetX, offsetY);
        } else if (view instanceof ViewGroup) {
            ViewGroup containerView = (ViewGroup) view;
            if (containerView.getChildAt(0) instanceof RelativeLayout) {
                showIndexInCell(containerView.getChildAt(0), idx, offsetX, offsetY);
            } else {
                Log.e("IndexViewAttacher", "-container 必须要是RelativeLayout");
            }
        } else {
            Log.e("IndexViewAttacher", "-container必须要是RelativeLayout");
        }
    }

    /**
     * Pass the view that actually holds the badge, since the tag lives on the RelativeLayout (the
     * first child in the wrapped case). The badge stays attached and is reused by the next attach
     * call.
     */
    public void hideIndex(View view) {
        if (view.getTag(view.getId()) != null) {
            if (view.getTag(view.getId()) instanceof IndexView) {
                IndexView indexView = (IndexView) view.getTag(view.getId());
                indexView.setVisibility(View.GONE);
            }
        }
    }

    public void attachIndex(View view, int idx) {
        attachIndexWithMargins(view, idx, 0, 0);
    }
}
