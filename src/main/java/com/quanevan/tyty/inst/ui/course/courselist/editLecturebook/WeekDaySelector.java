/*
 * Shows a horizontal strip of numbered day cells, marks days that have content with a dot, and
 * highlights one selected day. The constructor fills a list of placeholder strings, then hands
 * itself to a RecyclerViewBinder as both loader and holder binder; loadPage returns that whole
 * list. Checked days are kept in a sparse map keyed by zero-based position, and the highlighted
 * day in selectedPosition. Every change calls notifyDataChanged so bindHolder restyles the cells.
 * Landscape pads the strip to whole weeks, and the arrow views page by the list's width.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.lessonlist.DaysViewHolder;

import java.util.ArrayList;
import java.util.List;

import callback.ValueCallback2;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.version.VersionSwitch;
import ui.paging.ViewHolderBinder;

import tracking.ClickTracker;

public class WeekDaySelector implements PagedLoader<String>, ViewHolderBinder<String, DaysViewHolder> {
    private Context context;
    private RecyclerViewBinder<String, DaysViewHolder> binder;

    /**
     * The number of real days; positions at or above it are padding.
     */
    private int dayCount;

    private View nextWeekView;
    private View preWeekView;

    private List<String> items;
    /**
     * Zero-based day positions that have content; missing keys read as false.
     */
    private SparseBooleanArray selectedDays = new SparseBooleanArray();

    private ValueCallback2<Integer> dayClickListener;

    private RecyclerView recyclerView;

    private String emptyDesc;

    public WeekDaySelector(Context context, View preWeekView, View nextWeekView, RecyclerView recyclerView, int dayCount, @Nullable String emptyDesc){
        this.context = context;
        this.preWeekView = preWeekView;
        this.nextWeekView = nextWeekView;
        this.recyclerView = recyclerView;
        this.dayCount = dayCount;

        // emptyDesc is a format string that receives the one-based day number in bindHolder.
        this.emptyDesc = emptyDesc != null ? emptyDesc : SkinUtils.getString(R.string.description_d_tian_enq_s);

        this.items = new ArrayList<>();
        // Rounds up to whole weeks: 10 days gives 2 weeks, or 14 cells.
        int totalWeeks = dayCount % 7 != 0 ? dayCount / 7 + 1 : dayCount / 7;
        int count = 7 * totalWeeks;
        // Portrait lists exactly dayCount cells. Landscape lists at least one full week: 3 days
        // still gives 7 cells, and 10 days gives 14.
        if (AppBootstrap.isPortraitApp()) {
            count = dayCount;
            for (int i = 0; i < count; i++) {
                items.add("--");
            }
        } else {
            for (int i = 0; i < (dayCount < 7 ? 7 : count); i++) {
                items.add("--");
            }
        }

        initWeekBinder();
    }

    private void initWeekBinder(){
        binder = new RecyclerViewBinder<>(context, recyclerView, null, 1, 1);
        binder.setup(this, this, -1);
        binder.refresh();

        nextWeekView.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            // Pages forward by one visible width; the previous arrow scrolls the same width back.
            recyclerView.smoothScrollBy(recyclerView.getWidth(), 0);
        });
        preWeekView.setOnClickListener(view -> {
            ClickTracker.onClick(view);
            recyclerView.smoothScrollBy(-recyclerView.getWidth(), 0);
        });
    }
    public void scrollToDay(int day){
        // Snaps to the first cell of the day's week; for example, day 10 scrolls to position 7.
        final int finalWeekDay = day / 7 * 7;
        recyclerView.scrollToPosition(finalWeekDay);
    }
    public void setDayChecked(int index, boolean flag){
        // index is zero-based here, unlike in setCheckedDays.
        selectedDays.put(index, flag);
        binder.notifyDataChanged();
    }
    public void setCheckedDays(List<Integer> indexs){
        if(indexs == null){
            return;
        }
        for (int i = 0; i < indexs.size(); i++) {
            // Incoming indexes are one-based, so index 1 marks position 0. A null list changes
            // nothing.
            selectedDays.put(indexs.get(i) - 1, true);
        }
        binder.notifyDataChanged();
    }
    public void setOnDayClickListener(ValueCallback2<Integer> callback){
        this.dayClickListener = callback;
        binder.setOnBindListener(new RecyclerAdapterBase.OnBindListener<String, DaysViewHolder>() {
            @Override
            public void onBind(DaysViewHolder holder, int position, String data) {
                // Padding cells beyond the real days, or a missing listener, produce no callback
                // and no change of selection.
                if(position > dayCount - 1 || dayClickListener == null){
                    return;
                }
                dayClickListener.onValue(position);

                // Records the highlighted cell and rebinds, so both the old and the new selection
                // are restyled.
                selectedPosition = position;
                binder.notifyDataChanged();
            }
        });
    }
    /**
     * Starts at 0, so the first day is highlighted until another is chosen.
     */
    private int selectedPosition;
    public void setSelectedPosition(int day) {
        selectedPosition = day;
        this.binder.notifyDataChanged();
    }
    @Override
    public void loadPage(int skip, int pageSize, ListCallback<String> pagedCallback) {
        // skip and pageSize are ignored; the same full list comes back on every call.
        pagedCallback.onDataLoaded(items, null);
    }

    @Override
    public DaysViewHolder createHolder(ViewGroup parent, int viewType) {
        return new DaysViewHolder(parent, viewType);
    }

    @Override
    public void bindHolder(DaysViewHolder holder, int position, String data) {
        // The selected cell gets the highlight background, colour, larger font and indicator.
        // Other cells get the smaller font, and padding cells also get a clear background.
        if(selectedPosition == position){
            SkinUtils.setViewBackground(holder.dayText,
                    VersionSwitch.pickIntByFlag(R.drawable.bg_circle_white_hint, R.drawable.roundrect_top_transparent));
            holder.dayText.setTextColor(SkinUtils.getColor(R.color.live_prepare_text_selected_color));
            holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(holder.dayText.getContext(), R.dimen.font_size_t3));
            if(holder.indicatorView != null) {
                holder.indicatorView.setVisibility(View.VISIBLE);
            }
        }else {
            if(holder.indicatorView != null) {
                holder.indicatorView.setVisibility(View.GONE);
            }
            holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(holder.dayText.getContext(), R.dimen.font_size_t4));

            if(position > dayCount - 1){
                holder.dayText.setBackgroundColor(0);
                holder.dayText.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByFlag(R.color.live_prepare_text_selected_color,
                        R.color.ls_new_color_sub_main)));
            }else{
                holder.dayText.setBackgroundResource(R.drawable.roundrect_top_transparent);
                holder.dayText.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByFlag(R.color.live_prepare_text_unselected_color,
                        R.color.ls_new_color_sub_main)));
            }
        }

        // In landscape, padding cells are made invisible but keep their space. Other cells show
        // the formatted label; for example, position 0 is formatted with 1.
        if(!AppBootstrap.isPortraitApp() && position >= dayCount){
            holder.dayText.setVisibility(View.INVISIBLE);
        }else{
            holder.dayText.setVisibility(View.VISIBLE);
            holder.dayText.setText(String.format(emptyDesc, position + 1));
        }
        // Dots appear only on real days marked in selectedDays. Landscape uses a separate dot
        // drawable for the selected cell.
        if(position < dayCount){
            if(selectedDays.get(position)){
                holder.dotView.setVisibility(View.VISIBLE);
                if (AppBootstrap.isPortraitApp()){
                    SkinUtils.setImageResource(holder.dotView, R.drawable.circle_no_warn_bg);
                } else {
                    SkinUtils.setImageResource(holder.dotView, selectedPosition == position ? R.drawable.bg_little_circle_gray_selected
                            : R.drawable.bg_little_circle_gray);
                }
            }else{
                holder.dotView.setVisibility(View.GONE);
            }
        }else{
            holder.dotView.setVisibility(View.GONE);
        }
    }
}
