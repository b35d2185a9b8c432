/*
 * Hosts a week calendar strip kept in step with a ViewPager of fragments, plus a date label and
 * previous, next, today and close buttons. onCreate sets the layout and a full-display window
 * size, then posts initView 200 ms later, which wires every view; until it runs, the view fields
 * are null. Selecting a day in the WeekView updates the label and the pager page and calls the
 * onDateSelected hook, while swiping the pager moves the WeekView, so both stay on the same index.
 * Subclasses fill fragments in onPagerInit and react in onDateSelected.
 */
package com.quanevan.tyty.inst.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.CalendarView.WeekView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import tracking.ClickTracker;

public class CalendarBaseActivity extends BaseActivity {

    protected WeekView weekView;
    protected ViewPager viewPager;
    protected LinkedList<Fragment> fragments = new LinkedList<Fragment>();
    protected Button preButton;
    protected TextView dateText;
    protected Button nextButton;
    protected Button todayButton;
    protected ColorFiltImageView closeButton;
    protected Handler handler = new Handler();
    protected FragmentLinkedPagerAdapter pagerAdapter;
    String dateString = null;

    /**
     * Stretches the window to the default display's full width and height in pixels.
     */
    private void configureWindowSize(){
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height=display.getHeight();
        lp.width=display.getWidth();
        getWindow().setAttributes(lp);
    }

    protected void initTodayButton() {
        todayButton = (Button) findViewById(R.id.calendar_today_btn);
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                weekView.goToToday();
            }
        });
    }

    protected void initCloseButton() {
        closeButton = (ColorFiltImageView) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });
    }

    /**
     * Shows the current date as yyyy-MM-dd and stores that string in dateString.
     */
    protected void initDateView() {
        dateText = (TextView) findViewById(R.id.date_tv);
        Date date = new Date();
        dateString = new SimpleDateFormat("yyyy-MM-dd").format(date);
        dateText.setText(dateString);
    }

    protected void initPreButton() {
        preButton = (Button) findViewById(R.id.calendar_pre_btn);
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                weekView.moveToPrevious(0);
            }
        });
    }

    protected void initNextButton() {
        nextButton = (Button) findViewById(R.id.calendar_next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                weekView.moveToNext(0);
            }
        });
    }

    /**
     * onPagerInit runs before the adapter is built so a subclass can add its pages to fragments;
     * the adapter is handed that same list.
     */
    protected void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(new WeekPageChangeListener());

        onPagerInit();

        pagerAdapter = new FragmentLinkedPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

    }

    protected void onPagerInit() {

    }

    protected void initWeekView() {
        weekView = (WeekView) findViewById(R.id.weekview);

        weekView.setOnGetDateListener(new WeekView.OnGetDateListener() {
            @Override
            public void onGetDate(int position, int year, int month, int day) {
                // Zero-pads month and day to two digits, e.g. month 3 and day 7 give "03" and
                // "07", so the label keeps the yyyy-MM-dd form set by initDateView.
                String monthString = month < 10 ? "0" + month : month + "";
                String dayString = day < 10 ? "0" + day : day + "";
                final String newDate = year + "-" + monthString + "-" + dayString;
                dateText.setText(newDate);
                viewPager.setCurrentItem(position, true);
                CalendarBaseActivity.this.onDateSelected(position,newDate);
            }
        });
    }

    protected void onDateSelected(int position,final String newDate){

    }

    /**
     * Runs the init steps in order; the final block needs weekView and viewPager, which
     * initWeekView and initViewPager create.
     */
    protected void initView() {
        Date date = new Date();
        dateString = new SimpleDateFormat("yy/MM/dd").format(date);

        initDateView();
        initWeekView();
        initViewPager();
        initPreButton();
        initNextButton();
        initTodayButton();
        initCloseButton();

        // A selection of -1 means none, and the pager starts on its first page; otherwise
        // setPosition moves the week view to the selected index.
        int selectedPos = weekView.getSelectedPosition();
        if (selectedPos != -1) {
            weekView.setPosition(selectedPos);
        } else {
            viewPager.setCurrentItem(0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_base);
        configureWindowSize();

        // Views are set up after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        }, 200);

    }

    private class WeekPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the week view on the same index as the swiped pager page; the reverse
            // direction goes through onGetDate.
            weekView.setPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending initView post so it cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }
}
