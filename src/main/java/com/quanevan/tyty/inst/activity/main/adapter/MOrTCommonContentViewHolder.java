package com.quanevan.tyty.inst.activity.main.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.AchievementViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.CommonContentViewHolder;
import com.quanevan.tyty.inst.customView.ObservableScrollView;

import java.util.HashMap;

import app.callbacks.ItemActionListener;
import app.skin.listener.ButtonStyler;

/**
 * Module area row of the manager and teacher home list: the common content row, bound again
 * whenever the list rebinds the area.
 */
public class MOrTCommonContentViewHolder extends CommonContentViewHolder {

    public MOrTCommonContentViewHolder(BaseActivity activity, ViewGroup parent, HashMap<eMainItemActionType, TextView> actionViews,
                                       ItemActionListener listener, AchievementViewHolder.OnAchievementClickListener callback,
                                       ObservableScrollView scrollView, ButtonStyler styler) {
        super(activity, parent, actionViews, listener, callback);
    }

    public void updateArea(int position, boolean editMode, AreasModel area) {
        bind(area);
    }
}
