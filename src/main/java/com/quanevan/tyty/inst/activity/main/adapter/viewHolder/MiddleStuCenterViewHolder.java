package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;

import java.util.List;

/**
 * Home-page area of a middle-school student's works: the area's title tag and either the user's
 * latest opuses (setOpuses) or, when the subject puts products first, the latest shared works
 * (setShares). A tap on a work or on the area opens the works page through the given click.
 */
public class MiddleStuCenterViewHolder extends GrowthFootPrintViewHolder {

    public MiddleStuCenterViewHolder(BaseActivity activity, ViewGroup parent) {
        super(activity, parent);
    }

    public void setShares(List<SShare> shares, BaseActivity activity, View.OnClickListener onClick) {
        recyclerView.setAdapter(new ShareAdapter(activity, shares, onClick));
        recyclerView.setVisibility(View.VISIBLE);
        itemView.setOnClickListener(onClick);
        tagContainer.setOnClickListener(onClick);
    }

    /** One cell a shared work: its snapshot, its title and who made it. */
    static class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {
        private final BaseActivity activity;
        private final List<SShare> shares;
        private final View.OnClickListener onClick;

        ShareAdapter(BaseActivity activity, List<SShare> shares, View.OnClickListener onClick) {
            this.activity = activity;
            this.shares = shares;
            this.onClick = onClick;
        }

        @NonNull
        @Override
        public ShareHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShareHolder(LayoutInflater.from(activity).inflate(R.layout.item_main_four_home_page_growth_foot_print_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShareHolder holder, int position) {
            SShare share = shares.get(position);
            AppBootstrap.contentObserver.loadImage(share.snapshotUrl, holder.cover, false);
            holder.titleText.setText(share.title);
            if (share.user != null) {
                holder.userName.setText(share.user.nickname);
            }
            holder.itemView.setOnClickListener(onClick);
        }

        @Override
        public int getItemCount() {
            return shares == null ? 0 : shares.size();
        }

        static class ShareHolder extends RecyclerView.ViewHolder {
            final RoundImageView cover;
            final TextView titleText;
            final TextView userName;

            ShareHolder(View itemView) {
                super(itemView);
                cover = itemView.findViewById(R.id.growth_foot_print_cover);
                titleText = itemView.findViewById(R.id.growth_foot_print_title);
                userName = itemView.findViewById(R.id.growth_foot_print_user_name);
            }
        }
    }
}
