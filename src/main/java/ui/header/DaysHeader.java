/*
 * Shows a horizontally scrolling row of numbered day cells inside the base header and reports taps
 * on real days to an outside listener. initContent inflates the row layout into the title stub and
 * fills a list of blank entries padded up to whole weeks. It then hands this object to a
 * RecyclerViewBinder as both the page loader and the cell binder. Each cell's label comes from
 * dayFormat and its position, not from the list data, and the selected cell is drawn with a
 * background. The previous and next buttons scroll the row by one visible width.
 */
package ui.header;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.lessonlist.DaysViewHolder;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.session.ListCallback;
import app.session.PagedLoader;
import tracking.ClickTracker;
import ui.paging.ViewHolderBinder;
import resource.SkinUtils;
import app.version.VersionSwitch;

public class DaysHeader extends HeaderBaseView implements PagedLoader<String>, ViewHolderBinder<String, DaysViewHolder> {
    private RecyclerView recyclerView;
    private View nextButton;
    private View preButton;
    /**
     * Number of real, selectable days; cells at or past this index are only padding.
     */
    private int dayCount;
    /**
     * Format string applied to the 1-based day number, so it needs one integer placeholder.
     */
    private String dayFormat;
    private RecyclerAdapterBase.BindListener listener;
    private RecyclerViewBinder<String, DaysViewHolder> binder;
    private List<String> dayList;
    /**
     * Index of the highlighted cell; it starts at 0, so the first day is drawn selected before any
     * tap.
     */
    private int selectedIndex;

    private View stubView;

    public DaysHeader(int dayCount, String dayFormat) {
        this.dayCount = dayCount;
        this.dayFormat = dayFormat;
    }

    @Override
    protected void initContent() {
        AutoRelativeLayout container = (AutoRelativeLayout) findView(R.id.header_base_container);
        container.setBackgroundColor(Color.TRANSPARENT);


        AutoLinearLayout rightLayout = (AutoLinearLayout) findView(R.id.header_base_right_container);
        ViewStub vs = (ViewStub) findView(R.id.header_base_title_stub);
        // The flag picks between the landscape and portrait row layouts, and the recycler and
        // buttons found next live in whichever one was inflated.
        vs.setLayoutResource(VersionSwitch.pickIntByFlag(R.layout.header_recyclebar, R.layout.header_recyclebar_port));
        stubView = vs.inflate();

        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        preButton = (View) findView(R.id.pre_btn);
        nextButton = (View) findView(R.id.next_btn);

        dayList = new ArrayList<>();
        int count = dayCount;

        // 天数向上取整到整周
        boolean divide7 = count % 7 != 0;
        // Example: dayCount 10 gives 10 % 7 = 3, so 10 / 7 = 1 is bumped to 2 and multiplied to 14
        // cells.
        int realCount = count / 7;
        if (divide7) {
            realCount++;
        }
        realCount *= 7;
        // Any count below 7, including zero, becomes one full week of 7 cells.
        if (dayCount < 7) {
            realCount = 7;
        }
        // The entries are empty strings; only their number matters, since bindHolder builds each
        // label from the position.
        for (int i = 0; i < realCount; i++) {
            dayList.add("");
        }


        setupRecycler();
    }

    private void setupRecycler() {
        binder = new RecyclerViewBinder<String, DaysViewHolder>(stubView.getContext(), recyclerView, null, 1, 1);
        // This object is passed twice, once as the PagedLoader and once as the ViewHolderBinder.
        binder.setup(this, this, dayCount);
        binder.refresh();

        nextButton.setOnClickListener(this::onNextClicked);
        preButton.setOnClickListener(this::onPreClicked);

        binder.setOnItemClickListener(this::onBindDay);
    }

    private void onNextClicked(View view) {
        ClickTracker.onClick(view);
        // Scrolling by the full recycler width moves the row forward by one screen of days.
        recyclerView.smoothScrollBy(recyclerView.getWidth(), 0);
    }

    private void onPreClicked(View view) {
        ClickTracker.onClick(view);
        // The negative width moves the row back by one screen of days.
        recyclerView.smoothScrollBy(-recyclerView.getWidth(), 0);
    }

    private void onBindDay(DaysViewHolder holder, int position, String data) {
        // Taps on padding cells past the real days are ignored. For a real day the index is stored
        // before notifying, so the redraw moves the highlight to the tapped cell. The listener
        // must already be set through setBinderListener.
        if (position < dayCount) {
            selectedIndex = position;
            listener.onBind(holder, position, data);
            binder.notifyDataChanged();
        }
    }

    @Override
    public void loadPage(int page, int pageSize, ListCallback<String> callback) {
        // Ignores page and pageSize and returns the whole padded list at once.
        callback.onDataLoaded(dayList, null);
    }

    public void release() {
        binder = null;
    }

    @Override
    public void bindHolder(DaysViewHolder holder, int position, String data) {
        // The selected index gets the accent background. Every other cell, real or padding, is
        // reset to a transparent background with the unselected color, which also clears recycled
        // holders.
        if (this.selectedIndex == position) {
            //选中的带背景
            SkinUtils.setViewBackground(holder.dayText, VersionSwitch.pickIntByMode(R.drawable.bg_accent_circle, R.drawable.ls_qp_bg_btn_solid_round));
            holder.dayText.setTextColor(SkinUtils.getColor(R.color.colorTextG4));
        } else {
            //除了选中的其他不带背景
            if (position <= dayCount - 1) {
                holder.dayText.setBackgroundColor(Color.TRANSPARENT);
                holder.dayText.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.live_prepare_text_unselected_color, R.color.ls_new_color_main)));

            } else {
                holder.dayText.setTextColor(SkinUtils.getColor(VersionSwitch.pickIntByMode(R.color.live_prepare_text_unselected_color, R.color.ls_new_color_main)));
                holder.dayText.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // Example: with a format such as "Day %d", position 0 shows "Day 1".
        holder.dayText.setText(String.format(dayFormat, position + 1));
    }

    @Override
    public DaysViewHolder createHolder(ViewGroup parent, int viewType) {
        return new DaysViewHolder(parent, viewType);
    }

    public void setBinderListener(RecyclerAdapterBase.BindListener listener) {
        this.listener = listener;
    }
}
