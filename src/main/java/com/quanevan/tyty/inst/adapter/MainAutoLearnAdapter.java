/*
 * Lists ContentItem entries as tiles inflated from item_main_autolearn, each showing an image and
 * a title. Items come from BaseRecyclerAdapter's getItem, the holder looks up its views once, and
 * bind fills them for each position.
 */
package com.quanevan.tyty.inst.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.base.BaseRecyclerAdapter;
import com.quanevan.tyty.inst.ui.books.ContentItem;
import com.zhy.autolayout.AutoRelativeLayout;

import resource.SkinUtils;

public class MainAutoLearnAdapter extends BaseRecyclerAdapter<ContentItem, MainAutoLearnAdapter.ViewHolder> {

    @NonNull
    @Override
    public MainAutoLearnAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_autolearn, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private AutoRelativeLayout parentLayout;
        private ImageView imageView;
        private TextView titleView;
        private TextView redDotView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.content_manager_item_imgv);
            titleView = itemView.findViewById(R.id.content_manager_item_title_tv);
            redDotView = itemView.findViewById(R.id.content_manager_item_redot_tv);
            parentLayout = itemView.findViewById(R.id.content_manager_item_parent);
        }

        void bind(final ContentItem item) {
            // The image loads from imageUrl, and the skin drawable for iconResId is passed along
            // with it.
            AppBootstrap.contentObserver.loadWithDrawable(item.imageUrl, imageView, SkinUtils.getDrawable(item.iconResId));
            titleView.setText(item.title);
            // The same listener goes on both the image and the parent layout, so a tap on either
            // runs it, and a null listener clears one left on a recycled holder.
            imageView.setOnClickListener(item.clickListener);
            parentLayout.setOnClickListener(item.clickListener);
        }
    }
}
