/*
 * A portrait-locked screen that lists the groups found for one user and offers a create button
 * that opens a schedule-course dialog. It rebuilds a GroupSelectListener from a serialized creator
 * in the launch intent. It reads the user and the schedule parameters as JSON extras and shows a
 * GroupSearchPortFragment queried by the user's id. The dialog's result code decides whether this
 * activity finishes and which result it passes back.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity_V;
import com.quanevan.tyty.inst.ui.course.dialog.ScheduleCourseUserDialog;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.util.ArrayList;

public class SelectOnlyHasMeClassesActivity_V extends HeaderTopMenuActivity_V {
    private GroupSelectListener listener;
    private GroupSearchPortFragment adapter;
    private SUser user;
    private SelectUserParameterBase.SchduleCourseParameter scheduleParameter;
    private ColorFiltButton createButton;

    @Override
    protected boolean isPortraitLocked() {
        return true;
    }

    @Override
    protected boolean isSkinEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 标题
        setHeaderTitle("选择或创建班级");

        createButton = getHeader().addRightTextButton(SkinUtils.getString(R.string.button_c_jian), 0);

         // Without a creator the method returns here. The title and create button still show, but
         // no list subview is set and the button gets no click handler.
         iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        if(null == creator){
            return;
        }

        // The cast assumes the creator builds a GroupSelectListener; any other type throws
        // ClassCastException here.
        listener = (GroupSelectListener) creator.create(activityResultHelper);
        user = IntentUtils.getJsonExtra(getIntent(), SUser.class, "kUserId");
        scheduleParameter = IntentUtils.getJsonExtra(getIntent(), SelectUserParameterBase.SchduleCourseParameter.class, ".kSchduleCourseParameter");

        adapter=new GroupSearchPortFragment(this, user.userId,listener);
        setContentSubview(adapter);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The dialog gets a fresh one-element list holding only the user read from the
                // intent.
                final ArrayList<SUser> users = new ArrayList<>();
                users.add(user);
                ScheduleCourseUserDialog.open(activityResultHelper, users, scheduleParameter, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // Codes 171 and 12 both finish this activity. Only code 12 copies the
                        // dialog's code and data onto this activity's result. With 171, any result
                        // set earlier, for example 171 set by the list fragment, is left as it
                        // was.
                        if (resultCode == 171 || resultCode == 12) {
                            if (resultCode == 12)
                            {
                                activityResultHelper.getActivity().setResult(resultCode, data);
                            }
                            activityResultHelper.getActivity().finish();
                        }
                    }
                });
            }
        });
    }
}
