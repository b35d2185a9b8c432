/*
 * Shows student module entries in one shared card layout and moves all binding into the holder's
 * bindBean. Each bind sets the red dot, icon and title, wires click handlers that pass the entry
 * to the listener, and reports the action type. It also decides whether the animated tag over the
 * card is shown. That decision reads global state at bind time: the user must be logged in, at
 * least one activity must be running, the institution must have its activity center open, and the
 * entry must be of the instMoment type.
 */
package com.quanevan.tyty.inst.activity.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.RedDotRecycleViewHolder;

import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.callbacks.ItemActionListener;

import app.helper.ActionTitleUtils;
import app.helper.ViewStyleHelper;

public class StudentPersonalCenterAdapter extends RecyclerView.Adapter<StudentPersonalCenterAdapter.ViewHolder> {

    private Context context;
    private List<SubassemblyBean> items;
    private ItemActionListener listener;
    private HashMap<eMainItemActionType, TextView> redDotViews;

    public StudentPersonalCenterAdapter(Context context, List<SubassemblyBean> items, ItemActionListener listener, HashMap<eMainItemActionType, TextView> redDotViews) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.redDotViews = redDotViews;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored because every entry uses the same layout.
        return new ViewHolder(parent, redDotViews);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindBean(items.get(position));
    }

    /**
     * The holder is an inner class because it uses the adapter's context and listener when
     * inflating and when handling clicks.
     */
    public class ViewHolder extends RedDotRecycleViewHolder{

        private ImageView iconView;
        private TextView nameView, redDotView;
        private ImageView gifTagView;

        public ViewHolder(ViewGroup parent, HashMap<eMainItemActionType, TextView> redDotViews) {
            super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_personal_student, parent, false), redDotViews);
            iconView = itemView.findViewById(R.id.imageview);
            nameView = itemView.findViewById(R.id.tv_name);
            gifTagView = itemView.findViewById(R.id.gif_tag);
            // Moves the tag left and up, each by 5 units scaled along the x axis.
            gifTagView.setTranslationX(-AppBootstrap.appRuntime.dimenScaler.scaleX(5));
            gifTagView.setTranslationY(-AppBootstrap.appRuntime.dimenScaler.scaleX(5));
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            redDotView = itemView.findViewById(R.id.tv_red);
            // The white skin colour is read once, when the holder is built, so a later skin change
            // shows only on holders created afterwards.
            ViewStyleHelper.setSolidGradientBackground((ViewGroup) itemView.findViewById(R.id.layout),
                    SkinUtils.getColor(R.color.ls_color_white),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(24));
        }

        @Override
        public void bindBean(final SubassemblyBean bean) {
            // Called from onBindViewHolder for each position. It overrides the base holder's
            // bindBean.
            setRedDot(bean.getModuleActionType(), redDotView);
            ImageUtils.loadModuleCardPicture(bean, iconView, context);
            nameView.setText(ActionTitleUtils.getItemTitle(bean));

            // Taps on the icon skip the click sound that taps elsewhere on the card play.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSubassemblySelected(bean);
                    }
                }
            });

             itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    AppBootstrap.soundManager.playClick();
                    if (listener != null) {
                        listener.onSubassemblySelected(bean);
                    }
                }
            });

            // Reported on every bind, including rebinds of the same entry.
            if (listener != null) {
                listener.onItemAction(bean.getModuleActionType());
            }

            // Login state and activity count are read at bind time, so a change shows only once
            // the cell is rebound. If any of the three outer checks fails, the tag's visibility is
            // left as it was.
            if (AppBootstrap.userSession.isLoggedIn() && AppBootstrap.appRuntime.activityCount > 0) {
                if (AppBootstrap.userSession.institution.isOpenActivityCenter()){
                    if (bean.getModuleActionType().equals(eMainItemActionType.instMoment)) {
                        gifTagView.setVisibility(View.VISIBLE);
                        if (AppBootstrap.kidsSetting.language == eLan.ch) {
                            // The GIF is chosen by display language. Integer.MIN_VALUE is Glide's
                            // original-size marker and downsampling is turned off, so the
                            // animation is decoded at full resolution.
                            Glide.with(context).asGif().load(R.drawable.ch_ls_main_icon_saishi_gif)
                                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE).downsample(DownsampleStrategy.NONE)
                                    .into(gifTagView);
                        } else if (AppBootstrap.kidsSetting.language == eLan.en) {
                            Glide.with(context).asGif().load(R.drawable.en_ls_main_icon_saishi_gif)
                                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE).downsample(DownsampleStrategy.NONE)
                                    .into(gifTagView);
                        } else if (AppBootstrap.kidsSetting.language == eLan.jp) {
                            Glide.with(context).asGif().load(R.drawable.jp_ls_main_icon_saishi_gif)
                                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE).downsample(DownsampleStrategy.NONE)
                                    .into(gifTagView);
                        }
                    }else {
                        // INVISIBLE keeps the tag's space in the layout, unlike GONE.
                        gifTagView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    }
}
