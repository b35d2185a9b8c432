package com.quanevan.tyty.inst.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.apppages.model.Template;
import com.quanevan.tyty.inst.R;

/**
 * The main page's style templates as a list, one row each with the template's type; the picked
 * row is shown selected.
 */
public class TemplateAdapter extends BaseQuickAdapter<Template, BaseViewHolder> {

    private int selectedPosition = -1;

    public TemplateAdapter() {
        super(R.layout.menu_contest_item_text_layout);
    }

    /** Marks the row at position as the picked one; notify redraws the list at once. */
    public void setItemSelected(int position, boolean notify) {
        selectedPosition = position;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Template item) {
        TextView nameView = helper.getView(R.id.tv);
        nameView.setText(item.templateType);
        helper.itemView.setSelected(helper.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition);
    }
}
