/*
 * Static information screen. onCreate inflates its layout, binds the back icon, and fills a title
 * and six text views from string resources through setSkinText. No data is loaded, and the texts
 * are not changed after onCreate.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.os.Bundle;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

public class CourseChargeActivity extends ViewBaseActivity {

    TextView titleView;
    TextView chargeNoteDescView;
    TextView chargeNoteView;
    TextView chargeNotifyView;
    TextView chargeWebView;
    TextView countTimeDescView;
    TextView countTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before bindBackButton and the findView2 lookups, because they search this
        // layout for their ids.
        setContentView(R.layout.activity_course_charge);

        bindBackButton(R.id.back_iv);

        titleView = (TextView) findView2(R.id.title_course_charge);
        setSkinText(titleView, R.string.title_live_charge);

        chargeNoteDescView = (TextView) findView2(R.id.charge_note_desc_tv);
        chargeNoteView = (TextView) findView2(R.id.charge_note_tv);
        chargeNotifyView = (TextView) findView2(R.id.charge_notify_tv);
        chargeWebView = (TextView) findView2(R.id.charge_web_tv);
        countTimeDescView = (TextView) findView2(R.id.count_time_desc_tv);
        countTimeView = (TextView) findView2(R.id.count_time_tv);

        // Each view is given its string exactly once, here in onCreate.
        setSkinText(chargeNoteDescView, R.string.description_charge_introduction);
        setSkinText(chargeNoteView, R.string.description_charge_introduction_detail);

        setSkinText(chargeNotifyView, R.string.description_live_time_warning);
        setSkinText(chargeWebView, R.string.description_manager_web);
        setSkinText(countTimeDescView, R.string.description_timing_introduction);
        setSkinText(countTimeView, R.string.description_timing_introduction_detail);

    }
}
