package com.quanevan.tyty.inst.activity.main.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eModuleShapeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.activity.main.MainPageBase;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.AchievementViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.BigSquareHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.CardCourseViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.CourseViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.RedDotRecycleViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.SeriesCourseViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.SquareViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.VerticalBigRectangleViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.VerticalMinRectangleViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.VerticalRectangleViewHolder;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.HashMap;
import java.util.List;

import app.callbacks.ItemActionListener;
import tracking.ClickTracker;

/**
 * The modules of one main-page area, each in the cell of its shape (square, big square, the
 * rectangles, the achievement row; the course modules in their cards, kept in MainPageBase). A
 * tap on a module plays the click sound and hands the module to the listener; the red dots of the
 * cells go into the shared map by action type.
 */
public class ModuleShapeTypeAdapter extends RecyclerView.Adapter<RedDotRecycleViewHolder> {

    private final List<SubassemblyBean> subassemblys;
    private final BaseActivity activity;
    private final HashMap<eMainItemActionType, TextView> actionViews;
    private final AutoFrameLayout parentLayout;
    private final ItemActionListener listener;
    private AchievementViewHolder.OnAchievementClickListener achievementClickListener;

    public ModuleShapeTypeAdapter(List<SubassemblyBean> subassemblys, BaseActivity activity, HashMap<eMainItemActionType, TextView> actionViews,
                                  AutoFrameLayout parentLayout, ItemActionListener listener) {
        this.subassemblys = subassemblys;
        this.activity = activity;
        this.actionViews = actionViews;
        this.parentLayout = parentLayout;
        this.listener = listener;
    }

    /** Fills the star, flower and medal counts of the achievement row. */
    public void setAchievementClickListener(AchievementViewHolder.OnAchievementClickListener achievementClickListener) {
        this.achievementClickListener = achievementClickListener;
    }

    /** View types past the shapes' for the course cards. */
    private static final int COURSE = 100, CARD_COURSE = 101, SERIES_COURSE = 102;

    @Override
    public int getItemViewType(int position) {
        eModuleShapeType shape = subassemblys.get(position).getModuleShapeType();
        eMainItemActionType action = subassemblys.get(position).getModuleActionType();
        if (action == eMainItemActionType.seriesCourses) return SERIES_COURSE;
        if (action == eMainItemActionType.course) return shape == eModuleShapeType.verticalRectangle || shape == eModuleShapeType.verticalBigRectangle
                || shape == eModuleShapeType.verticalTableRectangle ? COURSE : CARD_COURSE;
        return shape == null ? eModuleShapeType.square.ordinal() : shape.ordinal();
    }

    @NonNull
    @Override
    public RedDotRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == COURSE) return MainPageBase.courseViewHolder = new CourseViewHolder(parent, activity, actionViews, listener);
        if (viewType == CARD_COURSE) return MainPageBase.cardCourseViewHolder = new CardCourseViewHolder(parent, activity, actionViews);
        if (viewType == SERIES_COURSE) return MainPageBase.seriesCourseViewHolder = new SeriesCourseViewHolder(parent, activity, actionViews, activity);
        switch (eModuleShapeType.values()[viewType]) {
            case achievement:
                return new AchievementViewHolder(parent, activity, actionViews, achievementClickListener, parentLayout, listener);
            case bigSquare:
                return new BigSquareHolder(parent, activity, actionViews);
            case verticalBigRectangle:
                return new VerticalBigRectangleViewHolder(parent, activity, actionViews);
            case verticalMinRectangle:
                return new VerticalMinRectangleViewHolder(parent, activity, actionViews);
            case verticalRectangle:
            case verticalTableRectangle:
                return new VerticalRectangleViewHolder(parent, activity, actionViews);
            default:
                // square and the horizontal shapes: the grid gives them their share of the column.
                return new SquareViewHolder(parent, activity, actionViews);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RedDotRecycleViewHolder holder, int position) {
        final SubassemblyBean bean = subassemblys.get(position);
        holder.bindBean(bean);
        holder.setClickListener(v -> onModuleClick(bean, v));
    }

    private void onModuleClick(SubassemblyBean bean, View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClick();
        if (listener != null) {
            listener.onSubassemblySelected(bean);
        }
    }

    @Override
    public int getItemCount() {
        return subassemblys == null ? 0 : subassemblys.size();
    }
}
