/*
 * Shows a TeacherPickerFragment for one group, configured from intent extras, with no result logic
 * of its own.
 */
package com.quanevan.tyty.inst.ui.group.addUser;

import android.os.Bundle;
import android.text.TextUtils;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import resource.SkinUtils;

import app.group.TeacherPickerFragment;

public class AddTeachersActivity extends ViewBaseActivity {
    private String    groupId;
    private boolean   showAllTeacher = true; // 是否显示所有老师
    private String    titleName = "";
    private String    ignoreId  = "";
    private TeacherPickerFragment teacherList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("groupId");
        showAllTeacher = getIntent().getBooleanExtra("show_all_teacher", true);
        titleName = getIntent().getStringExtra("title_name");
        ignoreId = getIntent().getStringExtra("key_ignore_id");
        // An empty or missing title_name falls back to the title_syls string. key_ignore_id is
        // handed to the fragment as its assistant id.
        teacherList = new TeacherPickerFragment(getHostActivity(), groupId,TextUtils.isEmpty(titleName)? SkinUtils.getString(R.string.title_syls):titleName);
        teacherList.setAssistantId(ignoreId);
        teacherList.createViewIn(createFrameContainer());
    }

    @Override
    public void finish() {
        // Only delegates to the base class; no result is set here.
        super.finish();
    }
}
