/*
 * Binds whiteboard option entries to rows and shows each entry's icon in one of three image views,
 * chosen by its type tag: 1 for colour, 2 for brush size and 3 for text size. The icon's pressed
 * state is set when the entry's index matches the stored selection. Colour picks are kept apart
 * from size picks, while types 2 and 3 share one size slot. A click records the pick, rebinds
 * every row so only the new match stays pressed, and then forwards the type and index to the
 * listener. Header rows bind nothing.
 */
package com.quanevan.tyty.inst.ui.live.whiteboard.manager;

import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;
import icon.DrawableHolder;
import tracking.ClickTracker;

import java.util.List;

public class WhiteBoardFunctionAdapter extends BaseSectionQuickAdapter<WhiteBoardFunctionEntity, BaseViewHolder> {

    /**
     * Starts at 0, so the first colour entry shows as pressed until another colour is picked.
     */
    private int selectedColor;
    /**
     * Holds the picked index for both type 2 and type 3 rows.
     */
    private int selectedSize;

    OnFunctionSelectListener listener;

    public WhiteBoardFunctionAdapter(List<WhiteBoardFunctionEntity> data, OnFunctionSelectListener listener) {
        super(R.layout.live_layout_item_white_board_function_newstyle, R.layout.live_layout_item_white_board_function_head, data);
        this.listener = listener;
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, WhiteBoardFunctionEntity whiteBoardFunctionEntity) {}

    @Override
    protected void convert(BaseViewHolder helper, WhiteBoardFunctionEntity item) {
        // The holder carries the icon plus the type tag and index that drive both binding and the
        // click callback.
        DrawableHolder drawable = item.t;
        View view = bindIcon(helper, drawable);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // With no listener the click is only tracked: no selection is stored and nothing
                // is redrawn.
                if (listener != null) {
                    setSelectedValue(drawable.height, drawable.width);
                    // A full rebind is needed because only convert updates the pressed state, so
                    // the previously pressed row would otherwise stay highlighted.
                    notifyDataSetChanged();
                    // The listener runs after the state update, so a call to getSelectedIndex from
                    // inside it already sees the new pick.
                    listener.onItemSelected(v, drawable.height, drawable.width);
                }
            }
        });
    }

    // height 为选项类型：1 颜色，2 画笔粗细，3 字号；width 为选项索引
    private View bindIcon(BaseViewHolder helper, DrawableHolder drawable) {
        // Rows are recycled, so each case hides the other two image views and shows its own again;
        // otherwise a reused row could still show an icon from a different type.
        View result = null;
        switch (drawable.height) {
            case 1:
                int color_id = R.id.iv_function_icon;
                result = helper.getView(color_id);
                helper.setImageDrawable(color_id, drawable.icon);
                // For example, if selectedColor is 2, only the colour entry with index 2 is
                // pressed.
                result.setPressed(selectedColor == drawable.width);
                helper.getView(R.id.iv_function_line_icon).setVisibility(View.GONE);
                helper.getView(R.id.iv_function_text_icon).setVisibility(View.GONE);
                result.setVisibility(View.VISIBLE);
                break;
            case 2:
                int line_id = R.id.iv_function_line_icon;
                result = helper.getView(line_id);
                helper.setImageDrawable(line_id, drawable.icon);
                result.setPressed(selectedSize == drawable.width);
                helper.getView(R.id.iv_function_icon).setVisibility(View.GONE);
                helper.getView(R.id.iv_function_text_icon).setVisibility(View.GONE);
                result.setVisibility(View.VISIBLE);
                break;
            case 3:
                int text_id = R.id.iv_function_text_icon;
                result = helper.getView(text_id);
                helper.setImageDrawable(text_id, drawable.icon);
                // Text-size rows compare against the same slot as brush sizes, so a pick in either
                // type moves the pressed mark for both.
                result.setPressed(selectedSize == drawable.width);
                helper.getView(R.id.iv_function_icon).setVisibility(View.GONE);
                helper.getView(R.id.iv_function_line_icon).setVisibility(View.GONE);
                result.setVisibility(View.VISIBLE);
                break;
        }
        return result;
    }

    public int getSelectedIndex(int height) {
        switch (height) {
            case 1:
                return selectedColor;
            case 2:
                return selectedSize;
            case 3:
                return selectedSize;
        }
        // Any type other than 1, 2 or 3 yields -1.
        return -1;
    }

    public void setSelectedValue(int height, int width) {
        switch (height) {
            case 1:
                selectedColor = width;
                break;
            case 2:
            // Types 2 and 3 fall through to the same shared size slot.
            case 3:
                selectedSize = width;
                break;
        }
    }

    public interface OnFunctionSelectListener {
        void onItemSelected(View v, int height, int width);
    }
}
