/*
 * Feeds the home page's vertical list of areas and chooses a view holder for each area type.
 * getItemViewType maps each position to a number, onCreateViewHolder turns that number into a
 * holder class, and onBindViewHolder hands the area at that position to the holder. The first row
 * is always a personal center, and its holder depends on whether the user is a member. The
 * listeners and the shared action text view map given to the constructor are passed on to the
 * holders that take them.
 */
package com.quanevan.tyty.inst.activity.main.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.AchievementViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.CommonContentViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.GrowthFootPrintViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.MiddleStuCenterViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.PersonalCenterViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.ReadAreaViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.StudentPersonalCenterViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.SyncLearningViewHolder;

import java.util.HashMap;
import java.util.List;

import app.callbacks.BindBookListener;
import app.callbacks.ItemActionListener;
import app.callbacks.SubassemblyItemListener;

public class FourHomePageContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseActivity activity;
    private List<AreasModel> areas;
    private ItemActionListener readAreaCallback;
    private BindBookListener syncCallback;
    private AchievementViewHolder.OnAchievementClickListener achievementCallback;

    private final SubassemblyItemListener eventHandler;
    /**
     * Shared map from action type to text view, handed to the personal center and common holders.
     */
    private HashMap<eMainItemActionType, TextView> actionTextViews;

    public FourHomePageContentAdapter(BaseActivity activity, List<AreasModel> areas, HashMap<eMainItemActionType, TextView> actionTextViews
            , ItemActionListener readAreaCallback, SubassemblyItemListener eventHandler, BindBookListener syncCallback, AchievementViewHolder.OnAchievementClickListener achievementCallback) {
        this.activity = activity;
        this.areas = areas;
        this.actionTextViews = actionTextViews;
        this.readAreaCallback = readAreaCallback;
        this.eventHandler = eventHandler;
        this.syncCallback = syncCallback;
        this.achievementCallback = achievementCallback;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the personal center, whatever its area type. Other rows are checked
        // in order and the first match wins: a syncStudy area gives 3 even if isReadArea would
        // also accept it, and anything unmatched falls back to the common holder (6).
        if (position == 0) {
            return 1;
        } else if (areas.get(position).areaType == eAreaType.personShow) {
            return 2;
        } else if ((areas.get(position).areaType == eAreaType.syncStudy)) {
            return 3;
        } else if ((areas.get(position).areaType == eAreaType.stu_growthFootprint)) {
            return 4;
        } else if (AppBootstrap.appRuntime.isReadArea(areas.get(position).areaType)) {
            return 5;
        } else {
            return 6;
        }
    }

    public void updateAreas(List<AreasModel> newAreas) {
        // The held list is cleared and refilled in place, so it stays the same object the
        // constructor received. newAreas must be a different list, since clearing first would
        // empty it too.
        areas.clear();
        areas.addAll(newAreas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The two personal center holders are filled from the activity in separate checks. The
        // chain below binds the area at this position to the matching holder.
        if (holder instanceof StudentPersonalCenterViewHolder) {
            ((StudentPersonalCenterViewHolder) holder).loadMenu(activity);
        }

        if (holder instanceof PersonalCenterViewHolder) {
            ((PersonalCenterViewHolder) holder).bindItems(activity);
        }

        if (holder instanceof MiddleStuCenterViewHolder) {
            ((MiddleStuCenterViewHolder) holder).bindArea(areas.get(position));
        } else if (holder instanceof SyncLearningViewHolder) {
            ((SyncLearningViewHolder) holder).bindArea(areas.get(position));
        } else if (holder instanceof CommonContentViewHolder) {
            ((CommonContentViewHolder) holder).bind(areas.get(position));
        } else if (holder instanceof GrowthFootPrintViewHolder) {
            ((GrowthFootPrintViewHolder) holder).bindArea(areas.get(position));
        } else if (holder instanceof ReadAreaViewHolder) {
            ((ReadAreaViewHolder) holder).bindArea(areas.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Members get the student personal center and others the general one; the choice is
            // made when the holder is created, not on bind.
            if (AppBootstrap.userSession.isMember()) {
                return new StudentPersonalCenterViewHolder(parent, activity, actionTextViews, achievementCallback, eventHandler);
            } else {
                return new PersonalCenterViewHolder(parent, activity, actionTextViews, eventHandler);
            }
        } else if (viewType == 2) {
            return new MiddleStuCenterViewHolder(activity, parent);
        } else if (viewType == 3) {
            return new SyncLearningViewHolder(activity, parent, syncCallback);
        } else if (viewType == 4) {
            return new GrowthFootPrintViewHolder(activity, parent);
        } else if (viewType == 5) {
            return new ReadAreaViewHolder(activity, parent, readAreaCallback);
        } else {
            // Type 6, and any other number, builds the common holder.
            return new CommonContentViewHolder(activity, parent, actionTextViews, readAreaCallback, achievementCallback);
        }
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }
}
