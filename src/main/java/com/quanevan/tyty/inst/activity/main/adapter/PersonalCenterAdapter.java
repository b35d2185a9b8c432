/*
 * Binds module entries into a RecyclerView whose cell layout depends on how many entries there
 * are. The three-item, four-item and five-item layouts share the same view ids, so one holder base
 * class and one bind method serve all of them. Each bind does four things: it sets the red dot
 * through the shared redDotViews map, loads the icon and title, wires click handlers that pass the
 * entry to the listener, and reports the entry's action type to the listener.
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

import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.RedDotRecycleViewHolder;

import java.util.HashMap;
import java.util.List;

import tracking.ClickTracker;

import app.callbacks.ItemActionListener;

import app.helper.ActionTitleUtils;

/**
 * The constructor stores the list itself rather than a copy, so later changes to it appear only
 * after the caller notifies the adapter.
 */
public class PersonalCenterAdapter extends RecyclerView.Adapter<PersonalCenterAdapter.ItemViewHolder> {
    private Context context;
    private List<SubassemblyBean> items;
    private ItemActionListener listener;

    /**
     * Map from action type to red dot view. It is handed to every holder's base class, and each
     * bind passes the holder's dot view to setRedDot.
     */
    private HashMap<eMainItemActionType, TextView> redDotViews;

    public PersonalCenterAdapter(Context context, List<SubassemblyBean> items, ItemActionListener listener, HashMap<eMainItemActionType, TextView> redDotViews) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.redDotViews = redDotViews;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, derived from the count alone. For example, 4 items
        // give 4, 6 items give 5 and 2 items give 3.
        int count = getItemCount();
        return count == 4 ? 4 : (count > 4 ? 5 : 3);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // The layout depends on the total item count, carried in viewType. Exactly 4 items use the four
       // layout, more than 4 use the five layout, and fewer than 4 (including an empty list) use
       // the three layout. The view type changes with the count, so holders created before the
       // count changes are not reused for a different layout.
       if(viewType == 4){
           return new FourItemViewHolder(parent, redDotViews);
       }else if(viewType == 5){
           return new FiveItemViewHolder(parent, redDotViews);
       }else {
           return new ThreeItemViewHolder(parent, redDotViews);
       }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // The handlers below capture this entry. A later bind of the same holder replaces both
        // handlers with ones for the new entry.
        final SubassemblyBean bean = items.get(position);
        holder.setRedDot(bean.getModuleActionType(), holder.redDotView);
        ImageUtils.loadModuleCardPicture(bean, holder.iconView, context);
        holder.nameView.setText(ActionTitleUtils.getItemTitle(bean));

        // Taps on the icon are tracked and forwarded without the click sound. Taps on the rest of
        // the cell also play it.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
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
                AppBootstrap.soundManager.playClick();
                if (listener != null) {
                    listener.onSubassemblySelected(bean);
                }
            }
        });

        // This runs on every bind, so the listener hears the same action type again each time a
        // cell is rebound.
        if (listener != null) {
            listener.onItemAction(bean.getModuleActionType());
        }

    }

    /**
     * The holder classes are inner rather than static because they inflate with the adapter's
     * context.
     */
    class FourItemViewHolder extends ItemViewHolder{

        public FourItemViewHolder(ViewGroup parent, HashMap<eMainItemActionType, TextView> redDotViews) {
            super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_personal_four, parent, false), redDotViews);
        }
    }

    class ThreeItemViewHolder extends ItemViewHolder{

        public ThreeItemViewHolder(ViewGroup parent, HashMap<eMainItemActionType, TextView> redDotViews) {
            super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_personal_three, parent, false), redDotViews);
        }
    }

    class FiveItemViewHolder extends ItemViewHolder{

        public FiveItemViewHolder(ViewGroup parent, HashMap<eMainItemActionType, TextView> redDotViews) {
            super(LayoutInflater.from(context).inflate(R.layout.item_main_four_home_page_personal_five, parent, false), redDotViews);
        }
    }

    /**
     * Looks up views by ids that each of the three layouts has to provide. If tv_name is absent,
     * the setEllipsize call fails on null.
     */
    class ItemViewHolder extends RedDotRecycleViewHolder {

        private ImageView iconView;
        private TextView nameView, redDotView;

        public ItemViewHolder(@NonNull View itemView, HashMap<eMainItemActionType, TextView> redDotViews) {
            super(itemView, redDotViews);

            iconView = itemView.findViewById(R.id.imageview);
            nameView = itemView.findViewById(R.id.tv_name);
            // Titles longer than the layout's line limit end in an ellipsis.
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            redDotView = itemView.findViewById(R.id.tv_red);

        }
    }

}
