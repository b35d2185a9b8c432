package com.quanevan.tyty.inst.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.tyty.inst.R;

import java.util.List;

/**
 * The dimensions of a remark template being edited: one row each with its title in an edit box
 * (typing writes vdoingTitle) and buttons to move it up, move it down or delete it. The first row
 * has no up button, the last no down button, and a lone row no delete button.
 */
public class RemarkDimensionAdapter extends BaseQuickAdapter<SRemarkTemplate.VdoingsBean, BaseViewHolder> {

    public interface OnDimensionActionListener {
        void onMoveUp(int position);

        void onMoveDown(int position);

        void onDelete(int position);
    }

    private final OnDimensionActionListener listener;

    public RemarkDimensionAdapter(List<SRemarkTemplate.VdoingsBean> data, OnDimensionActionListener listener) {
        super(R.layout.item_remark_dimension, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, SRemarkTemplate.VdoingsBean item) {
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        EditText titleEdit = helper.getView(R.id.et_dimension_title);
        // A recycled row still carries the watcher of the item it showed before.
        Object oldWatcher = titleEdit.getTag();
        if (oldWatcher instanceof TextWatcher) {
            titleEdit.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        titleEdit.setText(item.vdoingTitle);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.vdoingTitle = s.toString().trim();
            }
        };
        titleEdit.addTextChangedListener(watcher);
        titleEdit.setTag(watcher);

        helper.setText(R.id.tv_dimension_index, String.valueOf(position + 1));
        helper.getView(R.id.iv_dimension_up).setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        helper.getView(R.id.iv_dimension_down).setVisibility(position < getData().size() - 1 ? View.VISIBLE : View.INVISIBLE);
        // The add button reads the last row, so the only row left can't be deleted.
        helper.getView(R.id.iv_dimension_delete).setVisibility(getData().size() > 1 ? View.VISIBLE : View.INVISIBLE);
        helper.getView(R.id.iv_dimension_up).setOnClickListener(v -> listener.onMoveUp(helper.getAdapterPosition() - getHeaderLayoutCount()));
        helper.getView(R.id.iv_dimension_down).setOnClickListener(v -> listener.onMoveDown(helper.getAdapterPosition() - getHeaderLayoutCount()));
        helper.getView(R.id.iv_dimension_delete).setOnClickListener(v -> listener.onDelete(helper.getAdapterPosition() - getHeaderLayoutCount()));
    }
}
