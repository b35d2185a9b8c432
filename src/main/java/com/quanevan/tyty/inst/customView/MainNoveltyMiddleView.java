package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.BindingAreasModel;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;

import java.util.ArrayList;
import java.util.List;

import app.attainment.books.IntListener;
import app.attainment.books.SubassemblyView;
import app.skin.listener.ButtonStyler;

/**
 * The middle of the home page: a vertical list with one row per binding area (the message
 * centre's red dot on the Messages module), each row showing the title and items of its areas, four items to a line. Tapping an item hands it to the
 * main item listener; scrolling tells the scroll listener how far the list has scrolled.
 */
public class MainNoveltyMiddleView extends LinearLayout {

    private static final int COLUMNS = 4;

    private final List<BindingAreasModel> bindingAreas = new ArrayList<>();
    private final AreasAdapter adapter = new AreasAdapter();
    private final RecyclerView recyclerView;
    private final TextView msgCenterRdt;
    private BaseActivity activity;
    private ButtonStyler skinListener;
    private SubassemblyView mainItemOnClickListener;
    private IntListener mainRvScrollDistance;

    public MainNoveltyMiddleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        msgCenterRdt = new TextView(context);
        msgCenterRdt.setBackgroundColor(Color.RED);
        msgCenterRdt.setTextColor(Color.WHITE);
        msgCenterRdt.setVisibility(GONE);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (mainRvScrollDistance != null) {
                    mainRvScrollDistance.onIntResult(rv.computeVerticalScrollOffset());
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setActivtiy(BaseActivity activity) {
        this.activity = activity;
    }

    public void setSkinListener(ButtonStyler skinListener) {
        this.skinListener = skinListener;
    }

    public void setMainItemOnClickListener(SubassemblyView listener) {
        this.mainItemOnClickListener = listener;
        adapter.notifyDataSetChanged();
    }

    public void setMainRvScrollDistance(IntListener listener) {
        this.mainRvScrollDistance = listener;
    }

    public void setBindingAreas(List<BindingAreasModel> areas) {
        bindingAreas.clear();
        if (areas != null) {
            bindingAreas.addAll(areas);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOverScrollCanPull(boolean canPull) {
        recyclerView.setOverScrollMode(canPull ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public TextView getMsgCenterRdt() {
        return msgCenterRdt;
    }

    private void bindRow(LinearLayout row, BindingAreasModel model) {
        row.removeAllViews();
        Context context = row.getContext();
        for (int i = 0; i < model.eAreaTypes.length; i++) {
            AreasModel area = model.getAreasModel(i);
            if (area == null) {
                continue;
            }
            TextView titleView = new TextView(context);
            titleView.setText(area.areaTitle);
            row.addView(titleView);
            if (area.subassemblys == null) {
                continue;
            }
            LinearLayout items = null;
            int shown = 0;
            for (SubassemblyBean bean : area.subassemblys) {
                if (mainItemOnClickListener != null && !mainItemOnClickListener.isSubassemblyVisible(bean)) {
                    continue;
                }
                // COLUMNS modules to a line, each an equal share of the width, so every module has room
                if (shown++ % COLUMNS == 0) {
                    items = new LinearLayout(context);
                    items.setWeightSum(COLUMNS);
                    row.addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                LinearLayout itemView = CustomLandMainItemListView.newItemView(context);
                CustomLandMainItemListView.bindItemView(itemView, bean, mainItemOnClickListener);
                // the message centre's red dot stands on the Messages module's own view
                if (bean.getModuleActionType() == eMainItemActionType.messageCenter) {
                    if (msgCenterRdt.getParent() != null) ((ViewGroup) msgCenterRdt.getParent()).removeView(msgCenterRdt);
                    itemView.addView(msgCenterRdt);
                }
                items.addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    private class AreasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((LinearLayout) holder.itemView, bindingAreas.get(position));
        }

        @Override
        public int getItemCount() {
            return bindingAreas.size();
        }
    }
}
