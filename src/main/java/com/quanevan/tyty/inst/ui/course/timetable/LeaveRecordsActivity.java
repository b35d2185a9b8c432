/*
 * Shows the complete leave-record list page under a titled header and releases it in onDestroy.
 * launch starts it with startActivityWithCallback, so the caller's callback runs when it returns;
 * the leave lecture list screen uses this to refresh its own list.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.course.list.LeaveRecordListPage;

import ui.header.HeaderBarTitle;

public class LeaveRecordsActivity extends ViewBaseActivity {

    private LeaveRecordListPage recordsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderWithBinder(new HeaderBarTitle(R.string.button_leaverecord));
        recordsPresenter = new LeaveRecordListPage(getHostActivity());
        recordsPresenter.attachTo(createFrameContainer());
    }

    /**
     * Always allows loading for this screen.
     */
    @Override
    public boolean isLoadingAllowed() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recordsPresenter != null) {
            recordsPresenter.release2();
        }
    }

    /**
     * The callback is handed to the caller's result dispatcher rather than to this activity.
     */
    public static void launch(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(activity, LeaveRecordsActivity.class);
        activity.startActivityWithCallback(intent, callback);
    }
}
