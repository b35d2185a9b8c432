/*
 * Adapts a list of BindingAreasModel rows for a RecyclerView, where each row is either a custom
 * subview chosen by a flag on the model or a standard area row with a title and up to two nested
 * lists. resolveViewType maps the flags to types 1 to 4, or 0 when no flag is set.
 * onCreateViewHolder builds the matching holder, and onBindViewHolder sends it to bindCustomItem
 * or bindAreaItem. Area rows build fresh nested adapters on every bind and hand them the shared
 * clickListener, so setModels and setClickListener are expected before the list is shown. When
 * AppBootstrap.isQiPei() is true, area module lists are trimmed in place before display.
 */
package com.quanevan.tyty.qpinst.activity.main.mode.MainView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.BindingAreasModel;
import com.quanevan.service.apppages.model.CustomTodoTaskAreasModel;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.community.model.Moment;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.main.HomeTrainingChartView;
import com.quanevan.tyty.qpinst.activity.main.HomeTrainingNoticeView;
import com.quanevan.tyty.qpinst.activity.main.UndoTaskSubview;
import com.quanevan.tyty.qpinst.ui.books.OpenCourseCategorySubview;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Iterator;
import java.util.List;

import app.device.SizeUtils;
import app.attainment.books.SubassemblyView;
import ui.subview.LayoutSubview;

public class MiddleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows and, for custom row types, cast to BaseActivity, so it must be one
     * whenever a flagged row is present.
     */
    private final Context context;
    /**
     * Held by reference, and bind-time filtering removes entries from the subassembly lists inside
     * these models.
     */
    private List<BindingAreasModel> models;
    private SubassemblyView clickListener;

    public MiddleRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Runs filterSubassemblys on slot 0 and slot 1 only when isQiPei is true, and skips a slot
     * that is null. Because the lists are edited in place, binding the same row again finds them
     * already trimmed.
     */
    private void filterAreas(BindingAreasModel areas){
        if (!AppBootstrap.isQiPei())
            return;
        AreasModel topModel = areas.getAreasModel(0);
        AreasModel bottomModel = areas.getAreasModel(1);
        if (topModel != null){
            filterSubassemblys(topModel.areaType,topModel.subassemblys);
        }
        if (bottomModel != null){
            filterSubassemblys(bottomModel.areaType,bottomModel.subassemblys);
        }
    }
    // 按区域类型只保留指定的模块，其他区域全部清空。
    private static void filterSubassemblys(eAreaType areaType, List<SubassemblyBean> list) {
        // A null or empty list needs no trimming, and returning here also avoids calling clear on
        // null.
        if (list == null || list.size() == 0)
            return;
        Iterator<SubassemblyBean> iterator = list.iterator();
        // mySchool keeps only instMoment, course, classes and homework entries, and any entry with
        // another action type is dropped.
        if (areaType == eAreaType.mySchool){
            while (iterator.hasNext()) {
                SubassemblyBean next = iterator.next();
                if (next.getModuleActionType() != eMainItemActionType.instMoment
                        && next.getModuleActionType() != eMainItemActionType.course
                        && next.getModuleActionType() != eMainItemActionType.classes
                        && next.getModuleActionType() != eMainItemActionType.homework)
                    iterator.remove();
            }
        }else if (areaType == eAreaType.schoolMaterial){
            while (iterator.hasNext()) {
                SubassemblyBean next = iterator.next();
                // schoolMaterial keeps an entry if its action type is one of the ten listed or its
                // sourceType is custom, so an entry with an unlisted action type survives only
                // when it is custom.
                if (
                        next.getModuleActionType() != eMainItemActionType.actionFamousTeacherCourses
                        && next.getModuleActionType() != eMainItemActionType.actionSellingSkills
                        && next.getModuleActionType() != eMainItemActionType.actionSalesStrategy
                           && next.getModuleActionType() != eMainItemActionType.actionTelemarketingSkills
                           && next.getModuleActionType() != eMainItemActionType.actionThinkingManagement
                           && next.getModuleActionType() != eMainItemActionType.actionTargetManagement
                           && next.getModuleActionType() != eMainItemActionType.actionCommunicationTechniques
                           && next.getModuleActionType() != eMainItemActionType.actionStressAndNegative
                           && next.getModuleActionType() != eMainItemActionType.actionCommunityMarking
                        && next.getModuleActionType() != eMainItemActionType.actionMarketingSkills
                        && next.sourceType != eSourceType.custom
                ){
                    // Removing through the iterator rather than the list keeps the loop from
                    // throwing ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }else {
            // Any other area type loses every module, so a top area of that type is then hidden by
            // the empty-list check in bindAreaItem.
            list.clear();
        }

    }

    /**
     * Gives data only to type 2 (the task list from slot 0's shares) and type 4 (the notice from
     * slot 0's localData cast to Moment); types 1 and 3 get no per-position data here. The casts
     * rely on the row's flag matching what slot 0 holds.
     */
    private void bindCustomItem(MiddleRecyclerCustomItemHolder holder,int position) {
        BindingAreasModel binding = models.get(position);
        if (holder.viewType == 2)
            ((UndoTaskSubview)holder.customView).setupList(((CustomTodoTaskAreasModel) binding.getAreasModel(0)).shares);
        else if (holder.viewType == 4)
            ((HomeTrainingNoticeView)holder.customView).showNotice((Moment) binding.getAreasModel(0).localData);
    }

    /**
     * Trims the areas, sets the title, builds the top grid from slot 0 and the bottom staggered
     * grid from slot 1, then sets the right margin. New adapters and layout managers are made on
     * each bind, replacing whatever a recycled holder carried.
     */
    private void bindAreaItem(@NonNull MiddleRecyclerHolder holder,@SuppressLint("RecyclerView") int position) {
        BindingAreasModel binding = models.get(position);
        filterAreas(binding);
        String itemPortTitle = binding.getItemPortTitle();
        // A null or empty title hides the view instead of leaving a blank line, and the other
        // branch makes it visible again for a recycled holder that was hidden.
        if (TextUtils.isEmpty(itemPortTitle)) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(itemPortTitle);
            holder.titleView.setVisibility(View.VISIBLE);
        }
        // 上部分
        AreasModel areasModelA = binding.getAreasModel(0);
        if (areasModelA != null){
            List<SubassemblyBean> subassemblys = areasModelA.subassemblys;
            if (subassemblys == null || subassemblys.size() == 0){
                holder.verticalRecycler.setVisibility(View.GONE);
            }else if(AppBootstrap.isQiPei() && areasModelA.areaType == eAreaType.schoolManagement){
                holder.verticalRecycler.setVisibility(View.GONE);
            }else{
                holder.verticalRecycler.setVisibility(View.VISIBLE);
                VerticalMiddleItemRecycleAdapter adapter = new VerticalMiddleItemRecycleAdapter(areasModelA.subassemblys, context);
                adapter.setClickListener(clickListener);
                holder.verticalRecycler.setAdapter(adapter);
                // Columns follow the module count up to three: 2 modules give 2 columns, 5 give 3
                // columns over two rows. The list is non-empty here, so the count is at least 1.
                int spanCount = Math.min(areasModelA.subassemblys.size(), 3);
                // Vertical scrolling is turned off for this grid, so the grid itself does not
                // scroll vertically.
                holder.verticalRecycler.setLayoutManager(new GridLayoutManager(context,spanCount,RecyclerView.VERTICAL,false){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
            }
        }else{
            holder.verticalRecycler.setVisibility(View.GONE);
        }
        // 下部分


        AreasModel areasModelB = binding.getAreasModel(1);
        // The bottom list is shown whenever slot 1 exists, even if its module list is empty, and
        // its adapter gets the whole AreasModel rather than just the list.
        if (areasModelB == null) {
            holder.horizontalRecycler.setVisibility(View.GONE);
        } else {
            holder.horizontalRecycler.setVisibility(View.VISIBLE);
            MiddleItemRecyclerAdapter adapter = new MiddleItemRecyclerAdapter(areasModelB, context);
            adapter.setClickListener(clickListener);
            holder.horizontalRecycler.setAdapter(adapter);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
            holder.horizontalRecycler.setLayoutManager(layoutManager);
        }





        // 最后一个加右边距
        if (position == getItemCount() - 1) {
            AutoRelativeLayout.LayoutParams params = (AutoRelativeLayout.LayoutParams)  holder.container.getLayoutParams();
            // The 40 goes through SizeUtils.scaleHeight rather than being used as raw pixels.
            params.rightMargin = SizeUtils.scaleHeight(40);
            holder.container.setLayoutParams(params);
        } else {
            // Other rows have no right margin; a recycled last-row holder gets it cleared here.
            AutoRelativeLayout.LayoutParams params = (AutoRelativeLayout.LayoutParams)  holder.container.getLayoutParams();
            params.rightMargin = 0;
            holder.container.setLayoutParams(params);
        }

    }

    /**
     * Flags are checked in the order isOpenCourse, isUndoTask, isShareStatistics, isNotice, so a
     * row with several flags takes the first, e.g. isUndoTask plus isNotice gives 2. Rows with no
     * flag get the base adapter's default of 0, which onCreateViewHolder treats as a standard area
     * row.
     */
    public int resolveViewType(int position){
        if (models.get(position).isOpenCourse){
            return 1;
        } if (models.get(position).isUndoTask){
            return 2;
        }if (models.get(position).isShareStatistics){
            return 3;
        }if (models.get(position).isNotice){
            return  4;
        }else {
             return super.getItemViewType(position);
        }
    }

    /**
     * Dispatches by holder class rather than view type, so the holder built in onCreateViewHolder
     * decides which bind path runs.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, @SuppressLint("RecyclerView") int position) {
        if (h instanceof  MiddleRecyclerHolder){
            bindAreaItem((MiddleRecyclerHolder) h,position);
        }else if (h instanceof MiddleRecyclerCustomItemHolder){
            bindCustomItem((MiddleRecyclerCustomItemHolder) h,position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 to 4 each wrap a LayoutSubview whose root view becomes the item view, and the
        // type is stored on the holder so bindCustomItem can tell them apart.
        if (viewType == 1){
            LayoutSubview uiSubviewBase = new OpenCourseCategorySubview((BaseActivity) context);
            uiSubviewBase.initViewWithParent(parent);
            return new MiddleRecyclerCustomItemHolder(uiSubviewBase,viewType);
        }
        if (viewType == 2){
            LayoutSubview uiSubviewBase = new UndoTaskSubview((BaseActivity) context);
            uiSubviewBase.initViewWithParent(parent);
            return new MiddleRecyclerCustomItemHolder(uiSubviewBase,viewType);
        }
        if (viewType == 3){
            LayoutSubview uiSubviewBase = new HomeTrainingChartView((BaseActivity) context);
            uiSubviewBase.initViewWithParent(parent);
            return new MiddleRecyclerCustomItemHolder(uiSubviewBase,viewType);
        }
        if (viewType == 4){
            LayoutSubview uiSubviewBase = new HomeTrainingNoticeView((BaseActivity) context);
            uiSubviewBase.initViewWithParent(parent);
            return new MiddleRecyclerCustomItemHolder(uiSubviewBase,viewType);
        }
        // Every other type, including 0, inflates the standard area row with attachToRoot false,
        // as RecyclerView requires.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_main_middle_type_item_port,parent,false);
        return new MiddleRecyclerHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list before setModels counts as empty.
        return models == null ? 0 : models.size();
    }


    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    /**
     * Only stores the reference, and the RecyclerView redraws once the caller notifies the adapter
     * of the change.
     */
    public void setModels(List<BindingAreasModel> models) {
        this.models = models;
    }

    /**
     * Passed to each nested adapter when a row binds, so a new listener reaches only rows bound
     * after this call.
     */
    public void setClickListener(SubassemblyView clickListener) {
        this.clickListener = clickListener;
    }
}
