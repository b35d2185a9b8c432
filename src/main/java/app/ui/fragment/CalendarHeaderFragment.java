/*
 * Builds a header that holds a month calendar between previous and next buttons, plus an optional
 * line of extra text. initContent inflates the bar layout into the title stub, finds the views,
 * applies any non-zero icons and a stored initial date, and attaches an adapter with marking
 * turned on. The public navigation methods and setters act on those views and do nothing while
 * they are still null, that is, before initContent has run. setInitialDate also keeps the date, so
 * a later initContent applies it.
 */
package app.ui.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.LSCalendarView;
import resource.SkinUtils;
import ui.header.HeaderBaseView;
import tracking.ClickTracker;

import java.util.List;

public class CalendarHeaderFragment extends HeaderBaseView {

    private Button prevButton;
    private Button nextButton;
    private LSCalendarView calendarView;
    /**
     * Zero means no custom icon, and initContent then leaves the button's layout background in
     * place.
     */
    @DrawableRes
    private int preIconRes;
    @DrawableRes
    private int nextIconRes;
    /**
     * Kept so that a date given before the views exist still reaches the calendar; null skips the
     * call on the view.
     */
    private String initialDate;
    private TextView extraTextView;
    /**
     * Fixed at construction; initContent turns it into VISIBLE or GONE once, so the extra view's
     * visibility is decided when the header is built.
     */
    private boolean extraVisible;

    private LSCalendarView.CalendarAdapter adapter;

    public CalendarHeaderFragment() {
        super();
    }

    /**
     * Lets the caller show the extra text view; the no-argument constructor leaves the flag false,
     * so the view is GONE.
     */
    public CalendarHeaderFragment(boolean extraVisible) {
        super();
        this.extraVisible = extraVisible;
    }

    @Override
    protected void initContent() {
        // The bar layout must be inflated into the stub before the findView calls below, because
        // the buttons and the calendar live in it.
        ViewStub titleStub = (ViewStub) findView(R.id.header_base_title_stub);
        titleStub.setLayoutResource(R.layout.header_recycle_subview_bar);
        titleStub.inflate();

        prevButton = (Button) findView(R.id.pre_btn);
        nextButton = (Button) findView(R.id.next_btn);
        calendarView = (LSCalendarView) findView(R.id.header_data_view);
        extraTextView = (TextView) findView(R.id.tv_extra_view);
        extraTextView.setVisibility(extraVisible ? View.VISIBLE : View.GONE);

        if (preIconRes != 0) {
            SkinUtils.setViewBackgroundDrawable(prevButton, preIconRes);
        }
        if (nextIconRes != 0) {
            SkinUtils.setViewBackgroundDrawable(nextButton, nextIconRes);
        }
        // Applied before the adapter is attached, so a date set earlier through setInitialDate is
        // in place when the calendar is first filled.
        if (initialDate != null) {
            calendarView.setInitialDate(initialDate);
        }
        // The adapter is kept in a field for setSelectedDates; marking is enabled here, unlike the
        // adapter in CalendarNavFragment.
        adapter = new LSCalendarView.CalendarAdapter(getView().getContext());
        adapter.setMarkEnabled(true);
        calendarView.setAdapter(adapter);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap is reported to the tracker before the calendar moves one month back.
                ClickTracker.onClick(v);
                showPrevMonth();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showNextMonth();
            }
        });
    }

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

    public void setExtraText(String extra) {
        if (extraTextView != null) {
            extraTextView.setText(extra);
        }
    }

    /**
     * Stores the date for a later initContent and, when the calendar already exists, passes it on
     * at once.
     */
    public void setInitialDate(String date) {
        this.initialDate = date;
        if (calendarView != null) {
            calendarView.setInitialDate(date);
        }
    }

    /**
     * A null listener is ignored rather than clearing the current one, and a call before
     * initContent is dropped, not stored.
     */
    public void setOnClickItemListener(LSCalendarView.OnItemClickListener onClickItemListener) {
        if (calendarView != null && onClickItemListener != null) {
            calendarView.setOnClickItemListener(onClickItemListener);
        }
    }

    /**
     * Hands the dates to the adapter together with the calendar's current index; before
     * initContent the adapter is null and the call does nothing.
     */
    public void setSelectedDates(List<String> selectedDates) {
        if (adapter != null) {
            adapter.setSelectedDates(selectedDates, calendarView.getCurrentIndex());
        }
    }
}
