/*
 * Shows a list of page areas in a RecyclerView, with one of three holder kinds per area: read
 * areas, the manager_tea_addLocalInfo area, and all others. getItemViewType maps each area to code
 * 1, 2 or 3, and onCreateViewHolder builds the matching holder from that code. onBindViewHolder
 * then dispatches on the holder's class and passes the position, the edit mode and the area. The
 * edit mode and the listeners are taken at construction, and the area list is changed through
 * setAreas.
 */
package com.quanevan.tyty.inst.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.activity.main.adapter.MOrTCommonContentViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.MOrTUserInfoViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.MOrTReadAreaViewHolder;
import com.quanevan.tyty.inst.customView.ObservableScrollView;

import app.skin.listener.ButtonStyler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callbacks.ItemActionListener;

public class MOrTMainPersonalizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned list: setAreas copies into it rather than keeping the caller's list, and getAreas
     * hands out this same instance.
     */
    private List<AreasModel> areas = new ArrayList<>();
    private boolean editMode;
    private BaseActivity activity;
    private HashMap<eMainItemActionType, TextView> textViews;
    private ItemActionListener dataListener;
    private MOrTUserInfoViewHolder.UserInfoCallback userInfoListener;
    private ObservableScrollView scrollView;
    private ButtonStyler itemListener;

    public MOrTMainPersonalizeAdapter(BaseActivity activity, HashMap<eMainItemActionType, TextView> textViews, ItemActionListener dataListener, MOrTUserInfoViewHolder.UserInfoCallback userInfoListener, ObservableScrollView scrollView, boolean editMode, ButtonStyler listener) {
        this.editMode = editMode;
        this.activity = activity;
        areas.clear();
        this.textViews = textViews;
        this.dataListener = dataListener;
        this.userInfoListener = userInfoListener;
        this.scrollView = scrollView;
        this.itemListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The read-area test runs first, so an area type that counts as a read area and also
        // equals manager_tea_addLocalInfo gets code 1, not 2.
        if (AppBootstrap.appRuntime.isReadArea(areas.get(position).areaType)) {
            return 1;
        } else if (areas.get(position).areaType == eAreaType.manager_tea_addLocalInfo) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * A null or empty list is ignored and the current areas stay on screen; for example, after
     * three areas are shown, setAreas with an empty list still leaves three rows.
     */
    public void setAreas(List<AreasModel> areas) {
        if (areas != null && areas.size() > 0) {
            this.areas.clear();
            this.areas.addAll(areas);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the view type, picks the bind call, and a holder of any other
        // class is left unbound.
        if (holder instanceof MOrTCommonContentViewHolder) {
            ((MOrTCommonContentViewHolder) holder).updateArea(position, editMode, areas.get(position));
        } else if (holder instanceof MOrTUserInfoViewHolder) {
            ((MOrTUserInfoViewHolder) holder).updateArea(editMode, areas.get(position));
        } else if (holder instanceof MOrTReadAreaViewHolder) {
            ((MOrTReadAreaViewHolder) holder).updateArea(position, editMode, areas.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new MOrTReadAreaViewHolder(activity, parent, dataListener);
        } else if (viewType == 2) {
            // The code 2 holder gets the text views, both listeners and the styler, and it is
            // handed to userInfoListener once, when it is created rather than at each bind; this
            // step is skipped when no callback was given.
            MOrTUserInfoViewHolder holder = new MOrTUserInfoViewHolder(activity, parent, textViews, dataListener, userInfoListener, itemListener);
            if (null != userInfoListener) {
                userInfoListener.onBindHolder(holder);
            }
            return holder;
        } else {
            // Every other area uses the common holder, which gets the scroll view and null in its
            // fifth argument.
            return new MOrTCommonContentViewHolder(activity, parent, textViews, dataListener, null, scrollView, itemListener);
        }
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    /**
     * Returns the live internal list; changes made through it are not drawn until a notify call.
     */
    public List<AreasModel> getAreas() {
        return areas;
    }
}
