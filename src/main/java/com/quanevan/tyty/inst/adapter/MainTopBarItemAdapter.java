/*
 * Shows the top bar's menu items from CustomConfigResponse.ItemsBean, each bound to a MainMenuItem
 * view with an icon, a name, a click listener and a red dot. setItemMaps supplies two maps keyed
 * by action type: listeners are read from one, and each bound view is written into the other.
 * setClearDots switches bind between two paths. Neither setter refreshes, so a new value applies
 * only from the next bind.
 */
package com.quanevan.tyty.inst.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.HomeIconUtils;
import com.quanevan.tyty.inst.activity.main.MainMenuItem;
import com.quanevan.tyty.inst.ui.base.BaseRecyclerAdapter;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.HashMap;

import app.attainment.books.ImageTextViews;

public class MainTopBarItemAdapter extends BaseRecyclerAdapter<CustomConfigResponse.ItemsBean, MainTopBarItemAdapter.ViewHolder> {
    /**
     * Written by bind, not only read: each bound item puts its view under its action type, which
     * replaces any earlier entry for that type.
     */
    private HashMap<eMainItemActionType, ImageTextViews> itemViews;
    private HashMap<eMainItemActionType, View.OnClickListener> clickListeners;
    private boolean clearDots;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_topbar, parent, false);
        return new ViewHolder(view);
    }

    public void setItemMaps(HashMap<eMainItemActionType, ImageTextViews> itemViews,
                            HashMap<eMainItemActionType, View.OnClickListener> clickListeners) {
        this.itemViews = itemViews;
        this.clickListeners = clickListeners;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private MainMenuItem menuItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            menuItem = itemView.findViewById(R.id.main_top_item);
        }

        void bind(CustomConfigResponse.ItemsBean item) {
            // The built-in home icon for the action type is passed along with the URL.
            AppBootstrap.contentObserver.loadWithDrawable(item.itemIconUrl, menuItem.getImgv(), HomeIconUtils.getHomeIcon(item.itemActionType, false));

            // 文字显示
            menuItem.getDescTv().setText(item.itemName);

            if (clickListeners != null) {
                // A type missing from the map sets a null listener, which clears one left on a
                // recycled view.
                menuItem.setOnClickListener(clickListeners.get(item.itemActionType));
            }
            if (itemViews != null) {
                itemViews.put(item.itemActionType, menuItem);
            }
            // With clearDots on, the course and instMoment items bind their badge views and are
            // taken back out of itemViews; other items keep their map entry, and no item gets
            // enjoy-tag or margin changes on this path.
            if (clearDots) {
                if (eMainItemActionType.course.equals(item.itemActionType)) {
                    AppBootstrap.appRuntime.trackerHelper.courseBadge.bindBadge(menuItem.getRdt());
                    if (itemViews != null) {
                        itemViews.remove(item.itemActionType);
                    }
                } else if (eMainItemActionType.instMoment.equals(item.itemActionType)) {
                    AppBootstrap.appRuntime.trackerHelper.serviceMessageReminder.bindTextView(eDotType.inst_moment, menuItem.getRdt());
                    if (itemViews != null) {
                        itemViews.remove(item.itemActionType);
                    }
                }
            } else {
                if (eMainItemActionType.instMoment.equals(item.itemActionType)) {
                    // When the role is enabled and the institution opens the activity center, both
                    // reminder types are bound to the same dot view.
                    AppBootstrap.appRuntime.trackerHelper.serviceMessageReminder.bindView(eDotType.inst_moment, menuItem.getRdt());
                    if (AppBootstrap.userSession.isRoleEnabled() && AppBootstrap.userSession.institution.isOpenActivityCenter()) {
                        AppBootstrap.appRuntime.trackerHelper.serviceMessageReminder.bindView(eDotType.activity_center, menuItem.getRdt());
                    }
                } else if (eMainItemActionType.saishi.equals(item.itemActionType)) {
                    AppBootstrap.appRuntime.trackerHelper.serviceMessageReminder.bindView(eDotType.activity_center, menuItem.getRdt());
                    if (AppBootstrap.userSession.isRoleEnabled() && AppBootstrap.userSession.institution.isOpenActivityCenter()) {
                        AppBootstrap.appRuntime.trackerHelper.serviceMessageReminder.bindView(eDotType.activity_center, menuItem.getRdt());
                    }
                }

                // The tag shows only on the homework item, and only when the institution is
                // quality advanced.
                menuItem.setEnjoyTagVisible((item.itemActionType == eMainItemActionType.homework && AppBootstrap.userSession.institution.isQualityAdvanced()) ? View.VISIBLE : View.GONE);

                // The cast needs the menu item's layout params to be AutoLinearLayout params.
                LinearLayout.LayoutParams layoutParams = (AutoLinearLayout.LayoutParams) menuItem.getLayoutParams();
                // Margins depend on the item count: 6 or more items get scaleX(30) on each side
                // and fewer get scaleX(45), so five items get 45.
                if (getItemCount() >= 6) {
                    layoutParams.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(30);
                    layoutParams.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(30);
                } else {
                    layoutParams.leftMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(45);
                    layoutParams.rightMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(45);
                }
                menuItem.setLayoutParams(layoutParams);
            }
        }
    }

    public void setClearDots(boolean clearDots) {
        this.clearDots = clearDots;
    }
}
