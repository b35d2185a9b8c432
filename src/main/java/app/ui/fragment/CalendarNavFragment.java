/*
 * Builds the same calendar bar as a HeaderBar: setView inflates the bar layout into the header
 * container, finds the arrow buttons and the calendar, applies non-zero icons and a stored date,
 * and attaches an adapter. Each arrow tap is tracked, moves the calendar one month, and then calls
 * the NavClickListener, but only when hasListener is true and a listener is set. setInitialDate
 * only stores the date, so it takes effect only if called before setView.
 */
package app.ui.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.DrawableRes;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import resource.SkinUtils;
import tracking.ClickTracker;

public class CalendarNavFragment extends HeaderBar {

    private Button prevButton;
    private Button nextButton;
    private LSCalendarView calendarView;
    @DrawableRes
    private int preIconRes;
    @DrawableRes
    private int nextIconRes;
    private String initialDate;

    private LSCalendarView.CalendarAdapter adapter;
    /**
     * Both this flag and a non-null clickListener are needed before an arrow tap calls the
     * listener.
     */
    private boolean hasListener;// 是否有点击事件

    private NavClickListener clickListener;

    public void resetCalendar() {
        if (calendarView != null) {
            calendarView.reset();
        }
    }

    public void showPrevMonth() {
        if (calendarView != null) {
            calendarView.showPrevious();
        }
    }

    public void showNextMonth() {
        if (calendarView != null) {
            calendarView.showNext();
        }
    }

    public void setOnClickItemListener(LSCalendarView.OnItemClickListener onClickItemListener) {
        if (calendarView != null && onClickItemListener != null) {
            calendarView.setOnClickItemListener(onClickItemListener);
        }
    }

    /**
     * Null until setView has run, because the adapter is created there.
     */
    public LSCalendarView.CalendarAdapter getAdapter() {
        return adapter;
    }

    /**
     * Unlike the other calendar calls this one has no null check, so setView must have run first.
     */
    public int getCurrentIndex() {
        return calendarView.getCurrentIndex();
    }

    /**
     * Only stores the date; it reaches the calendar when setView runs, so a call after setView
     * leaves the built calendar unchanged.
     */
    public void setInitialDate(String date) {
        this.initialDate = date;
    }

    public void setClickListener(NavClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setHasListener(boolean hasListener) {
        this.hasListener = hasListener;
    }

    public interface NavClickListener {
        void onClick();
    }

    @Override
    public void setView(View view) {
        // The base setView runs first so that inflateHeaderContainer and findView have a view to
        // work in.
        super.setView(view);
        int timeContainerId = R.layout.header_recycle_subview_bar;
        inflateHeaderContainer(timeContainerId);

        prevButton = (Button) findView(R.id.pre_btn);
        nextButton = (Button) findView(R.id.next_btn);
        calendarView = (LSCalendarView) findView(R.id.header_data_view);

        if (preIconRes != 0) {
            SkinUtils.setViewBackgroundDrawable(prevButton, preIconRes);
        }
        if (nextIconRes != 0) {
            SkinUtils.setViewBackgroundDrawable(nextButton, nextIconRes);
        }

        if (initialDate != null) {
            calendarView.setInitialDate(initialDate);
        }

        // No setMarkEnabled call is made here, so the adapter keeps its default marking setting.
        adapter = new LSCalendarView.CalendarAdapter(view.getContext());
        calendarView.setAdapter(adapter);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showPrevMonth();
                // The month changes before the listener fires, so a listener that reads
                // getCurrentIndex sees the new month.
                if (hasListener && clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showNextMonth();
                if (hasListener && clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }
}
