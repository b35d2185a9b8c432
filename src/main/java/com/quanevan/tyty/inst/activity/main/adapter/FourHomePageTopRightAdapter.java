/*
 * Shows the top-right row of module cards, one per SubassemblyBean, each with a card picture and a
 * title. A tap on the icon or anywhere on the row passes the bean to the ItemActionListener's
 * onSubassemblySelected; only the row tap plays the click sound. The list is held as given, and
 * its size is the item count.
 */
package com.quanevan.tyty.inst.activity.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;

import java.util.List;

import app.helper.ActionTitleUtils;

import app.callbacks.ItemActionListener;

import tracking.ClickTracker;

public class FourHomePageTopRightAdapter extends RecyclerView.Adapter<FourHomePageTopRightAdapter.TopItemViewHolder> {

    private Context context;
    /**
     * May be null; clicks then only record the click.
     */
    private ItemActionListener listener;
    private List<SubassemblyBean> items;

    public FourHomePageTopRightAdapter(Context context, List<SubassemblyBean> items, ItemActionListener actionListener) {
        this.context = context;
        this.items = items;
        this.listener = actionListener;
    }

    @NonNull
    @Override
    public TopItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_top, parent, false);
        return new TopItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopItemViewHolder holder, int position) {
        // Final so the click listeners below capture this row's bean rather than reading the list
        // again at click time.
        final SubassemblyBean bean = items.get(position);
        ImageUtils.loadModuleCardPicture(bean, holder.icon, context);
        holder.nameText.setText(ActionTitleUtils.getItemTitle(bean));
        // The icon has its own listener, so a tap on it selects the bean without the click sound.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onSubassemblySelected(bean);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.soundManager.playClickSound();
                if (listener != null) {
                    listener.onSubassemblySelected(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TopItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView nameText;
        private TextView redDot;

        /**
         * Looks up the icon, name and red-dot views of the item layout once per holder.
         */
        public TopItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageview);
            nameText = itemView.findViewById(R.id.tv_name);
            redDot = itemView.findViewById(R.id.tv_red);
        }
    }
}
