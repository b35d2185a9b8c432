package com.quanevan.tyty.inst.adapter;

import android.view.View;

import com.quanevan.tyty.inst.customView.WhiteBoardFunctionSpinnerStyle2;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;

import java.util.List;

/**
 * The whiteboard tool grid of the lesson toolbar's popups: the live room's section adapter (colour,
 * brush size and text size options, grouped by type) under the names those popups use. The type of an
 * option is its DrawableHolder's height (1 colour, 2 brush size, 3 text size), its index the width.
 */
public class WhiteBoardFunctionAdapter extends com.quanevan.tyty.inst.ui.live.whiteboard.manager.WhiteBoardFunctionAdapter {

    /** Gets the picked option: the view, the option's type and its index within the type. */
    public interface ItemListener extends com.quanevan.tyty.inst.ui.live.whiteboard.manager.WhiteBoardFunctionAdapter.OnFunctionSelectListener {
    }

    public interface OnFunctionSelectListener extends ItemListener {
    }

    /** An ItemListener whose method is named onItemClick. */
    public interface OnItemClickListener extends ItemListener {
        void onItemClick(View view, int type, int position);

        @Override
        default void onItemSelected(View v, int height, int width) {
            onItemClick(v, height, width);
        }
    }

    private final WhiteBoardFunctionSpinnerStyle2.eStyle style;

    public WhiteBoardFunctionAdapter(List<WhiteBoardFunctionEntity> data, ItemListener listener, WhiteBoardFunctionSpinnerStyle2.eStyle style) {
        super(data, listener);
        this.style = style;
    }

    public WhiteBoardFunctionSpinnerStyle2.eStyle getStyle() {
        return style;
    }

    /** The selected index of the options of type choice; -1 for an unknown type. */
    public int findPosition(int choice) {
        return getSelectedIndex(choice);
    }

    /** Selects option index of the given type; the caller redraws the list. */
    public void swap(int type, int index) {
        setSelectedValue(type, index);
    }
}
