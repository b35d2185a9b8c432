package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.tyty.common.tools.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import app.attainment.books.SubassemblyView;

/**
 * The row of top items on the home page: a horizontal list of the given items, each an icon over
 * its title. Tapping an item hands it to the main item listener.
 */
public class CustomLandMainItemListView extends FrameLayout {

    private final List<SubassemblyBean> itemsBeanList = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();
    private SubassemblyView mainItemOnClickListener;

    public CustomLandMainItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMainItemOnClickListener(SubassemblyView listener) {
        this.mainItemOnClickListener = listener;
        adapter.notifyDataSetChanged();
    }

    public void setItemsBeanList(List<SubassemblyBean> beans) {
        itemsBeanList.clear();
        if (beans != null) {
            itemsBeanList.addAll(beans);
        }
        adapter.notifyDataSetChanged();
    }

    /** One item: its icon over its title, handed to the listener when tapped. */
    static LinearLayout newItemView(Context context) {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.addView(new ImageView(context));
        itemView.addView(new TextView(context));
        return itemView;
    }

    static void bindItemView(View itemView, final SubassemblyBean bean, final SubassemblyView listener) {
        ViewGroup group = (ViewGroup) itemView;
        final ImageView iconView = (ImageView) group.getChildAt(0);
        final TextView titleView = (TextView) group.getChildAt(1);
        titleView.setText(bean.getItemTitle());
        ImageUtils.loadModuleCardPicture(bean, iconView, itemView.getContext());
        if (listener == null) {
            itemView.setOnClickListener(null);
            return;
        }
        listener.bindSubassemblyTitle(bean, titleView);
        itemView.setOnClickListener(v -> listener.bindSubassemblyView(bean, titleView, iconView));
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(newItemView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView(holder.itemView, itemsBeanList.get(position), mainItemOnClickListener);
        }

        @Override
        public int getItemCount() {
            return itemsBeanList.size();
        }
    }
}
