/*
 * Drives a RecyclerView from a GroupedItemList, using each position's section index as the view
 * type: 0 is the achievement summary, 1 the fixed entry buttons, 2 the recent-study grid, 3 the
 * function grid and 4 a single bottom-list row. onCreateViewHolder picks the holder from that
 * type, and onBindViewHolder calls the holder's bind. Each bind reads its own row straight from
 * dataProvider at getAdapterPosition() and casts it to the shape its section must hold. The
 * holders are inner classes, so they share the adapter's dataProvider, mineItemSource and
 * debugEnabled. Every click is first reported to ClickTracker and reaches mineItemSource only
 * while debugEnabled is true.
 */
package com.quanevan.tyty.qpinst.activity.main.adapter;

import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.service.social.model.StudyClockRecordResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.NoScrollGridView;
import com.quanevan.tyty.qpinst.activity.main.RecentStudyItemHolder;
import com.quanevan.tyty.qpinst.activity.main.mode.UserCenterItem;

import app.grouping.GroupedItemList;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.user.item.UserCenterGroup;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.paging.CellRenderer;

import java.util.List;

public class MineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Gates every click callback: when false, clicks are still tracked but mineItemSource is not
     * called.
     */
    private boolean debugEnabled;
    /**
     * Source of both row count and view types; while null the list shows zero rows.
     */
    private GroupedItemList dataProvider;
    /**
     * Receiver of all click events from every section; it is dereferenced without a null check
     * once debugEnabled is true.
     */
    private MineItemSource mineItemSource;

    /**
     * Callbacks for each clickable element across the sections, called only from the holders'
     * click handlers.
     */
    public interface MineItemSource {

        void onIcreationCourseClicked();

        void onBackgroundCourseClicked();

        void onTyExamLibraryClicked();

        void onMoreRecentStudyClicked();

        void onRecentStudyClicked(SUserUsageRecord record);

        void onMyFunctionItemClicked(UserCenterItem item, int position);

        void onMyBottomListItemClicked(UserCenterItem item, int position);
    }

    public class AchievementViewHolder extends RecyclerView.ViewHolder {

        private TextView starView;
        private TextView todayStudyView;
        private TextView totalStudyView;

        public AchievementViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_mine_achievement, parent, false));
        }

        public AchievementViewHolder(@NonNull View itemView) {
            super(itemView);
            starView = itemView.findViewById(R.id.tv_star);
            todayStudyView = itemView.findViewById(R.id.tv_today_study);
            totalStudyView = itemView.findViewById(R.id.tv_total_study);
        }

        public void bind() {
            // Rows of section 0 must be a SparseArray with the achievement response at key 0 and
            // the study-clock record at key 1.
            SparseArray<?> data = (SparseArray<?>) dataProvider.get(getAdapterPosition());
            GetAchievementResponse response = (GetAchievementResponse) data.get(0);
            StudyClockRecordResponse clockRecordResponse = (StudyClockRecordResponse) data.get(1);
            // Either entry may be null; a null entry leaves that TextView's current text
            // untouched.
            if (response != null) {
                String star = formatCount(response.star);
                // The star count plus its unit string is styled so that only the leading number
                // gets the green colour and the t3 font size.
                SpannableString content = SpanHelper.sizeAndColorFirst(star + SkinUtils.getString(R.string.description_ke), star, SkinUtils.getColor(R.color.ls_new_color_green), ViewStyleHelper.getScaledDimenPx(starView.getContext(), R.dimen.font_text_t3));
                starView.setText(content);
            }
            if (clockRecordResponse != null) {
                // Today's duration is divided by 60 before display; the whole of
                // clockRecordResponse.today is assumed non-null once the record is.
                String studyTime = String.valueOf(clockRecordResponse.today.learnTimeDur / 60);
                SpannableString todayContent = SpanHelper.sizeAndColorFirst(studyTime + SkinUtils.getString(R.string.description_f_zhong), studyTime, SkinUtils.getColor(R.color.ls_new_color_green), ViewStyleHelper.getScaledDimenPx(starView.getContext(), R.dimen.font_text_t3));
                todayStudyView.setText(todayContent);
                SpannableString learnDays = SpanHelper.sizeAndColorFirst(clockRecordResponse.learnDays + SkinUtils.getString(R.string.description_day), String.valueOf(clockRecordResponse.learnDays), SkinUtils.getColor(R.color.ls_new_color_green), ViewStyleHelper.getScaledDimenPx(starView.getContext(), R.dimen.font_text_t3));
                totalStudyView.setText(learnDays);
            }
        }
    }

    /**
     * Abbreviates counts above 9999 to whole thousands with a "k" suffix: 12345 gives "12k" and
     * 10000 gives "10k", while 9999 stays "9999".
     */
    private String formatCount(int count) {
        if (count > 9999) {
            return count / 1000 + "k";
        }
        return String.valueOf(count);
    }


    /**
     * Holds three fixed entry buttons whose visibility and listeners are set once at creation, so
     * this holder needs no bind.
     */
    public class ResidentViewHolder extends RecyclerView.ViewHolder {
        private View icreationCourse;
        private View backgroundCourse;
        private View examLibrary;

        public ResidentViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_mine_resident_module, parent, false));
        }

        public ResidentViewHolder(@NonNull View itemView) {
            super(itemView);
            icreationCourse = itemView.findViewById(R.id.icreation_course);
            backgroundCourse = itemView.findViewById(R.id.background_course);
            // The background-course entry is hidden or shown from the permission check made when
            // the holder is built, not on each bind.
            if (Permissions.canShowBackgroundCourse()) {
                backgroundCourse.setVisibility(View.VISIBLE);
            } else {
                backgroundCourse.setVisibility(View.GONE);
            }
            examLibrary = itemView.findViewById(R.id.exam_library);
            icreationCourse.setOnClickListener(this::onIcreationClick);
            backgroundCourse.setOnClickListener(this::onBackgroundClick);
            examLibrary.setOnClickListener(this::onExamClick);
        }

        private void onExamClick(View view) {
            ClickTracker.onClick(view);
            if (debugEnabled) {
                mineItemSource.onTyExamLibraryClicked();
            }
        }

        private void onBackgroundClick(View view) {
            ClickTracker.onClick(view);
            if (debugEnabled) {
                mineItemSource.onBackgroundCourseClicked();
            }
        }

        private void onIcreationClick(View view) {
            ClickTracker.onClick(view);
            if (debugEnabled) {
                mineItemSource.onIcreationCourseClicked();
            }

        }
    }

    /**
     * Besides showing up to three records in a grid, serves as a page loader and cell renderer for
     * SUserUsageRecord lists built from the same records field.
     */
    public class RecentStudyViewHolder extends RecyclerView.ViewHolder implements PagedLoader<SUserUsageRecord>, CellRenderer<SUserUsageRecord> {

        private TextView moreButton;
        private NoScrollGridView gridView;
        /**
         * Set by bind; read by loadPage and onRecordClick, so both see only the list from the most
         * recent bind.
         */
        private List<SUserUsageRecord> records;

        public RecentStudyViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.include_mine_recent_study, parent, false));
        }

        public RecentStudyViewHolder(@NonNull View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.tv_more);
            gridView = itemView.findViewById(R.id.gridview);
            moreButton.setOnClickListener(this::onMoreClick);
        }

        private void onMoreClick(View view) {
            ClickTracker.onClick(view);
            if (debugEnabled) {
                mineItemSource.onMoreRecentStudyClicked();
            }
        }

        @Override
        public void loadPage(int start, int count, ListCallback<SUserUsageRecord> callback) {
            // Ignores start and count and hands back the whole current list in one call, with null
            // as the second argument.
            callback.onDataLoaded(records, null);
        }

        @Override
        public Class<?> getCellClass() {
            return RecentStudyItemHolder.class;
        }

        @Override
        public View createCellView(ViewGroup parent) {
            return RecentStudyItemHolder.createRecentView(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void bindCell(int idx, View cell, SUserUsageRecord record) {
            ((RecentStudyItemHolder) cell.getTag()).bind(idx, record, false);
        }

        @Override
        public void setCellVisible(View cell, boolean visible) {
            // Only tags that are Cell instances are touched; any other tag is ignored.
            if (cell.getTag() instanceof Cell) {
                ((Cell) cell.getTag()).setSelectable(visible);
            }
        }

        public void bind() {
            // Unchecked cast: rows of this section must hold a List of SUserUsageRecord. The list
            // is kept in a field so clicks and loadPage see the list from the latest bind.
            records = (List<SUserUsageRecord>) dataProvider.get(getAdapterPosition());
            // A fresh grid adapter is built on every bind, so a recycled holder never shows the
            // previous row's records.
            RecentStudyAdapter recentStudyAdapter = new RecentStudyAdapter(records);
            gridView.setAdapter(recentStudyAdapter);
            // The listener is set again on each bind; the handler reads the records field, so it
            // follows the latest list.
            gridView.setOnItemClickListener(this::onRecordClick);
        }

        private void onRecordClick(AdapterView<?> adapterView, View view, int pos, long id) {
            ClickTracker.onItemClick(adapterView, view, pos, id);
            if (debugEnabled) {
                // pos is the grid index, which is below 3 and within the list because the grid
                // shows at most three records.
                mineItemSource.onRecentStudyClicked(records.get(pos));
            }
        }

        public class RecentStudyAdapter extends BaseAdapter {

            /**
             * Shadows the holder's records field with the list passed at construction.
             */
            private List<SUserUsageRecord> records;

            public RecentStudyAdapter(List<SUserUsageRecord> records) {
                this.records = records;
            }

            // Shows at most three recent records
            @Override
            public int getCount() {
                // Five records give three cells, two records give two, and an empty list gives
                // none.
                return Math.min(3, records.size());
            }

            @Override
            public Object getItem(int position) {
                return records.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v;
                CoverViewHolder viewHolder;
                // Inflates and caches the child views in a tag holder only when no recycled view
                // is offered; otherwise the cached holder is reused.
                if (convertView == null) {
                    viewHolder = new CoverViewHolder();
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_recent_study, parent, false);

                    viewHolder.cover = v.findViewById(R.id.iv_cover);
                    viewHolder.title = v.findViewById(R.id.tv_title);
                    v.setTag(viewHolder);
                } else {
                    v = convertView;
                    viewHolder = (CoverViewHolder) v.getTag();
                }
                SUserUsageRecord record = records.get(position);
                viewHolder.title.setText(record.mediaTitle);
                // The cover is loaded through the app-wide content observer on every bind,
                // including into recycled views.
                AppBootstrap.contentObserver.displayImage(record.mediaCover, viewHolder.cover);
                return v;
            }

            /**
             * Caches the cover and title views so a recycled cell skips the findViewById lookups.
             */
            class CoverViewHolder {

                RoundImageView cover;
                TextView title;
            }
        }
    }

    /**
     * Shows one UserCenterGroup as a grid of icon-and-name cells that report clicks with the outer
     * row's position.
     */
    public class FunctionViewHolder extends RecyclerView.ViewHolder {
        private NoScrollGridView gridView;

        public FunctionViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_center_funtion, parent, false));
        }

        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.grid_view);
        }

        public class FunctionItemAdapter extends BaseAdapter {
            private List<UserCenterItem> items;

            public FunctionItemAdapter(List<UserCenterItem> items) {
                this.items = items;
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v;
                ItemViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ItemViewHolder();
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_center_item, parent, false);
                    viewHolder.icon = v.findViewById(R.id.item_iv);
                    viewHolder.name = v.findViewById(R.id.item_name_tv);
                    v.setTag(viewHolder);
                } else {
                    v = convertView;
                    viewHolder = (ItemViewHolder) v.getTag();
                }
                UserCenterItem item = items.get(position);
                viewHolder.name.setText(item.itemName);
                // The listener is replaced on each getView so a recycled cell reports the item it
                // now shows.
                v.setOnClickListener(view -> onItemClick(item, view));
                SkinUtils.setImageResource(viewHolder.icon, item.itemImage);
                return v;
            }

            private void onItemClick(UserCenterItem item, View view) {
                ClickTracker.onClick(view);
                if (debugEnabled) {
                    // Passes the outer RecyclerView position of this grid, not the index of the
                    // clicked cell within it.
                    mineItemSource.onMyFunctionItemClicked(item, FunctionViewHolder.this.getAdapterPosition());
                }

            }

            class ItemViewHolder {

                ImageView icon;
                TextView name;
            }
        }

        public void bind() {
            UserCenterGroup group = (UserCenterGroup) dataProvider.get(getAdapterPosition());
            FunctionItemAdapter functionAdapter = new FunctionItemAdapter(group.items);
            // Caps the grid at four columns: two items give two columns and six items give four
            // columns over two rows.
            gridView.setNumColumns(Math.min(group.items.size(), 4));
            gridView.setAdapter(functionAdapter);
        }
    }

    /**
     * One row of section 4, showing a single UserCenterItem with an optional red dot.
     */
    public class BottomListItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView msgRedDot;

        public BottomListItemViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_bottom_list, parent, false));
        }

        public BottomListItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            title = itemView.findViewById(R.id.item_title);
            msgRedDot = itemView.findViewById(R.id.item_msg_rdt);
        }

        public void bind() {
            // Rows of section 4 must each be a single UserCenterItem.
            UserCenterItem item = (UserCenterItem) dataProvider.get(getAdapterPosition());
            SkinUtils.setImageResource(icon, item.itemImage);
            title.setText(item.itemName);
            // Uses GONE rather than INVISIBLE, so a row without the red dot takes no space for it.
            msgRedDot.setVisibility(item.showRedDot ? View.VISIBLE : View.GONE);
            // Re-set on every bind so the click reports the item now bound, with the position
            // looked up when the click happens.
            itemView.setOnClickListener(view -> onItemClick(item, view));
        }

        private void onItemClick(UserCenterItem item, View view) {
            ClickTracker.onClick(view);
            if (debugEnabled) {
                mineItemSource.onMyBottomListItemClicked(item, getAdapterPosition());
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Section indices double as view types, so sectionOf must return 0 to 4 to match
        // onCreateViewHolder.
        return dataProvider.sectionOf(position);
    }

    @Override
    public int getItemCount() {
        return dataProvider == null ? 0 : dataProvider.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type outside 0 to 4 falls through to the null return below.
        switch (viewType) {
            case 0:
                return new AchievementViewHolder(parent);
            case 1:
                return new ResidentViewHolder(parent);
            case 2:
                return new RecentStudyViewHolder(parent);
            case 3:
                return new FunctionViewHolder(parent);
            case 4:
                return new BottomListItemViewHolder(parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // ResidentViewHolder is left out on purpose here because its contents were fixed when it
        // was created.
        if (holder instanceof AchievementViewHolder) {
            ((AchievementViewHolder) holder).bind();
        } else if (holder instanceof RecentStudyViewHolder) {
            ((RecentStudyViewHolder) holder).bind();
        } else if (holder instanceof FunctionViewHolder) {
            ((FunctionViewHolder) holder).bind();
        } else if (holder instanceof BottomListItemViewHolder) {
            ((BottomListItemViewHolder) holder).bind();
        }
    }
}
