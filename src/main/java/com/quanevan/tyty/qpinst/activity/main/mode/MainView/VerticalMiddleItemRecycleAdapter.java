/*
 * Shows one area's module list as tiles of icon, name and title text, with click handling decided
 * by a shared SubassemblyView. On bind, the icon loads from the module URL together with a default
 * drawable chosen by action type. Taps on the image or on the whole tile are tracked and then
 * passed to bindSubassemblyView, and canHandleAction decides whether either can be clicked.
 * setClickListener has to be called before any tile binds, since binding calls the listener
 * directly.
 */
package com.quanevan.tyty.qpinst.activity.main.mode.MainView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import resource.SkinUtils;
import app.attainment.books.SubassemblyView;
import tracking.ClickTracker;

public class VerticalMiddleItemRecycleAdapter extends RecyclerView.Adapter<VerticalMiddleItemRecycleAdapter.ItemHolder> {
    private final Context context;
    /**
     * Holds the same list reference that was passed in, so trimming done on the area's list shows
     * up here.
     */
    private final List<SubassemblyBean> items;
    private SubassemblyView clickListener;
    public VerticalMiddleItemRecycleAdapter(List<SubassemblyBean> items,Context context) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_main_middle_vertical3_port,parent,false);
        return new ItemHolder(view);
    }


    /**
     * Both click handlers log through ClickTracker first, then give the listener the module along
     * with the name and image views of the tapped tile.
     */
    private void onPicClick(SubassemblyBean subassemblyBean, ItemHolder holder, View v){
        ClickTracker.onClick(v);
        clickListener.bindSubassemblyView(subassemblyBean,ItemHolder.getNameView(holder),ItemHolder.getPicView(holder));
    }

    private void onItemViewClick(SubassemblyBean subassemblyBean, ItemHolder holder, View v){
        ClickTracker.onClick(v);
        clickListener.bindSubassemblyView(subassemblyBean,ItemHolder.getNameView(holder),ItemHolder.getPicView(holder));
    }


    /**
     * Returns the placeholder drawable for an action type, and paired cases fall through to share
     * an icon, e.g. mineCommonMaterail gets the same one as creationCourseware. Null or unlisted
     * types keep ls_homepage_default.
     */
    public int getDefaultIconRes(eMainItemActionType actionType) {
        int defaultImage = R.drawable.ls_homepage_default;
        if (actionType != null) {
            switch (actionType) {
                case creationCourseware:// 课件生成
                case mineCommonMaterail:// 常用教材
                    defaultImage = R.drawable.ls_main_creation_courseware_default_icon_portrait;
                    break;
                case mineCommonCourse:// 常用课件
                case backgroundMakeCourse:// 在线制课
                    defaultImage = R.drawable.ls_main_background_make_course_default_icon_portrait;
                    break;
                case teacherShareContent:
                    defaultImage = R.drawable.ls_main_teacher_share_content_default_icon_portrait;
                    break;
                case educationalCentre:
                    defaultImage = R.drawable.ls_main_educational_centre_default_icon;
                    break;
                case personalized:
                    defaultImage = R.drawable.ls_main_perssonalized_default_icon;
                    break;
                case marketCentre:
                    defaultImage = R.drawable.ls_main_market_centre_default_icon;
                    break;
                case dataStatistics:
                    defaultImage = R.drawable.ls_main_data_statistic_default_icon;
                    break;
            }

        }
        return defaultImage;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder h, int position) {
        // A non-recyclable holder is not put back in the pool for other positions, so the
        // listeners and icon set below stay with this module.
        h.setIsRecyclable(false);
        SubassemblyBean model = items.get(position);
        AppBootstrap.contentObserver.loadWithDrawable(model.getModuleIconUrl(), ItemHolder.getPicView(h), SkinUtils.getDrawable(getDefaultIconRes(model.getModuleActionType())));

        ItemHolder.getNameView(h).setText(model.getItemTitle());

        // Both listeners capture this position's model, so a tap reports the module that was bound
        // here.
        ItemHolder.getPicView(h).setOnClickListener(v -> onPicClick(model,h,v));

        h.itemView.setOnClickListener(v -> onItemViewClick(model,h,v));

        // The listener fills the big text view, so what it shows depends on the SubassemblyView in
        // use.
        clickListener.bindSubassemblyTitle(model,ItemHolder.getBigTextView(h));

        setClickableByType(h.itemView, ItemHolder.getPicView(h),model.getModuleActionType());
    }

    /**
     * Gives the image and the tile the same clickable state from canHandleAction. It runs after
     * the listeners are set because setOnClickListener makes a view clickable, and this call can
     * turn that back off.
     */
    public void setClickableByType(View h, ColorFiltImageView imageView,eMainItemActionType actionType){
        imageView.setClickable(clickListener.canHandleAction(actionType));
        h.setClickable(clickListener.canHandleAction(actionType));
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setClickListener(SubassemblyView subassemblyView) {
       clickListener = subassemblyView;
    }

    /**
     * Looks up the tile views once, and the static accessors give the adapter's methods access to
     * them.
     */
    class ItemHolder extends RecyclerView.ViewHolder{
        private final TextView bigTextView;
        private final RoundImageView picView;
        private final TextView nameView;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            AutoRelativeLayout rltContent = itemView.findViewById(R.id.allCardViewContent);
            bigTextView = itemView.findViewById(R.id.big_item_rdt);
            picView = itemView.findViewById(R.id.iv_itemPic);
            nameView = itemView.findViewById(R.id.tv_itemName);
        }

        static TextView getBigTextView(ItemHolder holder) {
            return holder.bigTextView;
        }

        static TextView getNameView(ItemHolder holder) {
            return holder.nameView;
        }

        static RoundImageView getPicView(ItemHolder holder) {
            return holder.picView;
        }
    }


}
