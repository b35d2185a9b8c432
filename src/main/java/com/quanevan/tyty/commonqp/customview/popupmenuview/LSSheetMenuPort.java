package com.quanevan.tyty.commonqp.customview.popupmenuview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.StringOptionAdapter;

import java.util.List;

/**
 * The sheet menu of the portrait screens: the same list pop-up, placed below its anchor on its
 * left or right edge, with an optional limit to its rows' height.
 */
public class LSSheetMenuPort extends LSSheetMenu {

    public enum Style {
        normal, itemStyle, textStyle
    }

    public enum PopwindowGravity {
        Center, Left, Right
    }

    public enum PopwindowTextGravity {
        Center, Left
    }

    /** Told of the row picked. */
    public interface MenuCallback {
        void onMenuSelected(int position);
    }

    private PopwindowGravity portGravity = PopwindowGravity.Center;
    private int maxHeight;
    private MenuCallback menuCallback;
    private int arrowMode = 1;

    public LSSheetMenuPort(Context context, List<String> items) {
        super(context, items);
    }

    public void setCancelable(boolean cancelable) {
        setOutsideTouchable(cancelable);
        setFocusable(cancelable);
    }

    public void setAdapter(StringOptionAdapter adapter) {
        setOptionAdapter(adapter);
    }

    public void setGravity(PopwindowGravity gravity) {
        portGravity = gravity == null ? PopwindowGravity.Center : gravity;
        super.setGravity(portGravity == PopwindowGravity.Center ? LSSheetMenu.PopwindowGravity.Center : LSSheetMenu.PopwindowGravity.Left);
    }

    public void setTextGravity(PopwindowTextGravity gravity) {
        super.setTextGravity(gravity == PopwindowTextGravity.Left ? LSSheetMenu.PopwindowTextGravity.Left : LSSheetMenu.PopwindowTextGravity.Center);
    }

    public void setStyle(Style style) {
        super.setStyle(style == Style.itemStyle ? LSSheetMenu.Style.itemStyle
                : style == Style.textStyle ? LSSheetMenu.Style.textStyle : LSSheetMenu.Style.normal);
    }

    /** Each row of the menu is no taller than this many pixels (the callers give a row's height); 0 leaves them as they are. */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public int getItemHeight() {
        return maxHeight > 0 ? Math.min(maxHeight, super.getItemHeight()) : super.getItemHeight();
    }

    public void setMenuCallback(MenuCallback callback) {
        this.menuCallback = callback;
    }

    /** 1 shows the menu with its pointer to the anchor, 0 without. */
    public void setArrowMode(int arrowMode) {
        this.arrowMode = arrowMode;
    }

    public int getArrowMode() {
        return arrowMode;
    }

    public void setBackgroundDim(float alpha) {
        setBackgroundAlpha(alpha);
    }

    @Override
    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener((parent, view, position, id) -> {
            if (menuCallback != null) {
                menuCallback.onMenuSelected(position);
            }
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    /** Opens the menu below the controller view when it is tapped. */
    public void bindController(SheetMenuControllerView controller) {
        attachController(controller);
    }

    private void limitHeight() {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showBelow(View anchor, int width, int yOffset) {
        if (portGravity == PopwindowGravity.Right) {
            showAlignedEnd(anchor, width, 0, yOffset);
            return;
        }
        limitHeight();
        showAsDropDownWithOffset(anchor, width, yOffset, 0);
    }

    /** Below the anchor, lined up with its left edge. */
    public void showAlignedStart(View anchor, int width, int xOffset, int yOffset) {
        limitHeight();
        showAsDropDownWithOffset(anchor, width, yOffset, xOffset);
    }

    /** Below the anchor, lined up with its right edge. */
    public void showAlignedEnd(View anchor, int width, int xOffset, int yOffset) {
        limitHeight();
        showAsDropDownWithOffset(anchor, width, yOffset, anchor.getWidth() - width - xOffset);
    }

    public void showInDirection(View anchor, int width, int yOffset, LSPopupContainerPort.eDirection direction) {
        if (direction == LSPopupContainerPort.eDirection.eBottomRight) {
            showAlignedEnd(anchor, width, 0, yOffset);
        } else {
            showAlignedStart(anchor, width, 0, yOffset);
        }
    }
}
