/*
 * Shows one page, either the free-teacher list or the free-classroom list, chosen by the tab type
 * passed in the intent, plus a header holding a date label and a single toggle button. The toggle
 * shares the searchActive flag with both search dialogs. When no search is active, a tap opens an
 * input dialog, and a confirmed non-empty entry is lowercased, trimmed and sent to the visible
 * list's onSearch. When a search is active, the next tap calls resetSearch, which clears the flag,
 * restores the button text and calls onReset then onStop on the visible list. onDestroy releases
 * whichever list was created.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.helper.TimeUtils;
import app.helper.ViewStyleHelper;

import app.schedule.FreeClassroomListView;
import app.schedule.FreeTeacherListFragment;

import resource.SkinUtils;

import tracking.ClickTracker;

public class FreeTeacherClassroomActivity extends HeaderTopMenuActivity {

    private FreeTeacherListFragment teacherFragment;
    private FreeClassroomListView classroomFragment;
    private String tabType;
    private String dateTime;
    private ColorFiltButton lockButton;

    /**
     * tabType must be "teacher" or "classroom" for initView to add a page; any other value leaves
     * the activity with no list.
     */
    public static void start(BaseActivity activity, String tabType, String dateTime) {
        Intent intent = new Intent(activity, FreeTeacherClassroomActivity.class);
        intent.putExtra("KEY_TAB_TYPE", tabType).putExtra("KEY_DATE_TIME", dateTime);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tabType = getIntent().getStringExtra("KEY_TAB_TYPE");
        dateTime = getIntent().getStringExtra("KEY_DATE_TIME");

        initView();
        ViewStyleHelper.applyTypefaceToActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (teacherFragment != null) {
            // Each list is released and its field nulled, so later calls to onLockClick or
            // resetSearch skip it through their null checks.
            teacherFragment.release2();
            teacherFragment = null;
        }

        if (classroomFragment != null) {
            classroomFragment.release2();
            classroomFragment = null;
        }

        release();
    }

    private void initView() {
        // At most one of teacherFragment and classroomFragment is ever non-null, and the one
        // created here is the only page added.
        if ("teacher".equals(tabType)) {
            teacherFragment = new FreeTeacherListFragment(activity, tabType, dateTime);
            setTabTitles(SkinUtils.getString(R.string.title_syls));
            addPage(teacherFragment);
        } else if ("classroom".equals(tabType)) {
            classroomFragment = new FreeClassroomListView(activity, tabType, dateTime);
            setTabTitles(SkinUtils.getString(R.string.title_syjs));
            addPage(classroomFragment);
        }

        // The date label is added only when dateTime is non-empty. It reformats dateTime using the
        // yyyy-MM-dd and MM/dd patterns, appends the short weekday, and gets no click listener, so
        // its cleared background makes it read as a label.
        if (!TextUtils.isEmpty(dateTime)) {
            String date = TimeUtils.convertDateFormat("MM/dd", "yyyy-MM-dd", dateTime) + " " + TimeUtils.getWeekdayCnShort(dateTime);
            ColorFiltButton btn = getHeader().addTextButton(date, 0);
            btn.setBackgroundResource(0);
        }

        // The width dimension is passed here, whereas the date label above passes 0.
        lockButton = getHeader().addTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        lockButton.setOnClickListener(v -> onLockClick(v));
    }

    /**
     * Shared by both dialogs and resetSearch: true from a confirmed non-empty entry until the next
     * tap of lockButton resets it.
     */
    private boolean searchActive;

    private void onLockClick(View btn) {
        ClickTracker.onClick(btn);
        // Acts on whichever list reports its root visible; if neither does, the tap is tracked and
        // nothing else happens.
        if (teacherFragment != null && teacherFragment.isRootVisible()) {
            showTeacherSearchDialog();
        } else if (classroomFragment != null && classroomFragment.isRootVisible()) {
            showClassroomSearchDialog();
        }
    }

    private void showTeacherSearchDialog() {
        if (!searchActive) {

            // The dialog starts with empty text; confirmation is handled only by the listener
            // below.
            InputDialog dialog = new InputDialog(activity, SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.message_tst_qsrssgjz), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String text) {

                    // The emptiness check runs before trimming, so an entry of only spaces still
                    // sets searchActive and is searched as an empty string.
                    if (!TextUtils.isEmpty(text)) {
                        searchActive = true;
                        SkinUtils.setText(lockButton, R.string.button_q_xiao);

                        // Visibility is checked again because the dialog confirms later, after the
                        // list may have changed.
                        if (teacherFragment != null && teacherFragment.isRootVisible()) {
                            teacherFragment.onSearch(text.toLowerCase().trim());
                        }
                    }
                }
            });
            dialog.show();
        } else {
            // A second tap during an active search clears it instead of reopening the dialog.
            if (searchActive) {
                resetSearch();
            }
        }
    }

    private void showClassroomSearchDialog() {
        if (!searchActive) {

            InputDialog dialog = new InputDialog(activity, SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.message_tst_qsrssgjz), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String text) {

                    if (!TextUtils.isEmpty(text)) {
                        searchActive = true;
                        SkinUtils.setText(lockButton, R.string.button_q_xiao);

                        if (classroomFragment != null && classroomFragment.isRootVisible()) {
                            classroomFragment.onSearch(text.toLowerCase().trim());
                        }
                    }
                }
            });
            dialog.show();
        } else {
            if (searchActive) {
                resetSearch();
            }
        }
    }

    /**
     * Resets the flag and button text first, then tells only the visible list to drop its search
     * results.
     */
    private void resetSearch() {
        searchActive = false;
        SkinUtils.setText(lockButton, R.string.button_s_suo);
        if (teacherFragment != null && teacherFragment.isRootVisible()) {
            teacherFragment.onReset();
            teacherFragment.onStop();
        } else if (classroomFragment != null && classroomFragment.isRootVisible()) {
            classroomFragment.onReset();
            classroomFragment.onStop();
        }
    }
}
