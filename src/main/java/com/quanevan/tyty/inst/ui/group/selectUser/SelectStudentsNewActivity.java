/*
 * Opens a student picker for a course. launchForResult serialises the course argument and the
 * already-selected users to JSON extras. onCreate parses them back, builds one or two tab names
 * and hands everything to a tabbed group fragment attached to a frame container. The caller's
 * callback is registered through startActivityWithCallback.
 */
package com.quanevan.tyty.inst.ui.group.selectUser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.course.schedule.CourseGroupTabsFragment;
import app.group.AgreementListFragment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

public class SelectStudentsNewActivity extends HeaderTopMenuActivity {

    private SCourseArgu courseArgu;
    private List<String> tabNames = new ArrayList<>();
    private AgreementListFragment studentSelector;

    /**
     * The parameter named courseId carries the whole SCourseArgu. It and the selected list are
     * both stored as Gson JSON text under the keys CourseId and groupUsers, which onCreate reads
     * back.
     */
    public static void launchForResult(BaseActivity activity, SCourseArgu courseId, ActivityResultDispatcher.ResultCallback callback, List<SUser> selected) {

        Intent intent = new Intent(activity, SelectStudentsNewActivity.class);
        intent.putExtra("groupUsers", new Gson().toJson(selected));
        intent.putExtra("CourseId", new Gson().toJson(courseId));
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String courseIdStr = getIntent().getStringExtra("CourseId");
        // A missing or empty extra leaves courseArgu null, and the fragment is then built with
        // that null.
        if (!TextUtils.isEmpty(courseIdStr)) {
            courseArgu = (SCourseArgu) new Gson().fromJson(courseIdStr, new TypeToken<SCourseArgu>() {
            }.getType());
        }

        String groupUserS = getIntent().getStringExtra("groupUsers");
        List<SUser> groupUsers = new ArrayList<>();

        // With no extra the list stays empty. If the launcher passed a null list, Gson wrote the
        // text null, and parsing that yields null here.
        if (!TextUtils.isEmpty(groupUserS)) {
            groupUsers = (List<SUser>) new Gson().fromJson(groupUserS, new TypeToken<List<SUser>>() {
            }.getType());
        }

        // The first tab is always present; the second is added only when AppBootstrap.isQiPei() is
        // false, so the fragment gets one or two names.
        tabNames.add(SkinUtils.getString(R.string.description_zsxy));
        if (!AppBootstrap.isQiPei()) {
            tabNames.add(SkinUtils.getString(R.string.button_stxy));
        }
        String[] titles = new String[tabNames.size()];
        for (int i = 0; i < tabNames.size(); i++) {
            titles[i] = tabNames.get(i);
        }
        // The fragment receives the course argument, the tab names and the preselected users, and
        // it becomes the screen content inside a new frame container.
        studentSelector = new CourseGroupTabsFragment(activity, courseArgu, tabNames, groupUsers);
        studentSelector.attachTo(createFrameContainer());
    }
}
