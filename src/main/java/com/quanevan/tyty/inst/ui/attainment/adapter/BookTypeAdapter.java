package com.quanevan.tyty.inst.ui.attainment.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.LSCategory;

import java.util.List;

import app.device.SizeUtils;

/** The category tabs of the attainment home page; the selected tab is bold and dark. */
public class BookTypeAdapter extends BaseQuickAdapter<LSCategory, BaseViewHolder> {
    private int selectedIndex;

    public BookTypeAdapter(List<LSCategory> data) {
        super(0, data);
    }

    public void updateSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        TextView tab = new TextView(parent.getContext());
        tab.setGravity(Gravity.CENTER);
        int padding = SizeUtils.scaleWidth(16);
        tab.setPadding(padding, padding / 2, padding, padding / 2);
        tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return createBaseViewHolder(tab);
    }

    @Override
    protected void convert(BaseViewHolder holder, LSCategory item) {
        TextView tab = (TextView) holder.itemView;
        boolean selected = holder.getAdapterPosition() - getHeaderLayoutCount() == selectedIndex;
        tab.setText(item.title);
        tab.setTextColor(selected ? Color.BLACK : Color.GRAY);
        tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
