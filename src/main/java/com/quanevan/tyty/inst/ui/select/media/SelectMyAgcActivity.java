/*
 * Shows a selectable courseware list for one courseware group, with header buttons that forward
 * search toggling and confirmation to a CoursewareSelectList. Launchers pass the group id, title,
 * an optional type and a serializable listener creator as extras. onCreate rebuilds the listener
 * from the creator, closes at once if the group id is empty, and otherwise attaches the list to a
 * frame container.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.callbacks2.CoursewareCallback;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;

public class SelectMyAgcActivity extends ViewBaseActivity {

    private String coursewareGroupId;
    private String coursewareGroupTitle;
    private CoursewareSelectList agcListPresenter;
    private eAgcType agcType;

    /**
     * Built in onCreate from the creator extra and stays null when that extra is absent.
     */
    CoursewareCallback activityListener = null;

    public static void startWithType(ActivityResultDispatcher activity, String groupId, eAgcType agcType, String groupTitle, iActivityListenerCreator activityListener, final ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity.getActivity(), SelectMyAgcActivity.class);
        intent.putExtra("kCoursewareGroupId", groupId);
        intent.putExtra("kCoursewareGroupTitle", groupTitle);
        intent.putExtra("kSelectMyAgcActivityListenerCreator", activityListener);
        intent.putExtra("kAgcType", agcType);
        activity.startForResult(intent, callback);
    }

    /**
     * Puts no kAgcType extra, so agcType reads back as null and the list is built with a null
     * type.
     */
    public static void start(ActivityResultDispatcher activity, String groupId, String groupTitle, iActivityListenerCreator activityListener, final ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity.getActivity(), SelectMyAgcActivity.class);
        intent.putExtra("kCoursewareGroupId", groupId);
        intent.putExtra("kCoursewareGroupTitle", groupTitle);
        intent.putExtra("kSelectMyAgcActivityListenerCreator", activityListener);
        activity.startForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        coursewareGroupTitle = getIntent().getStringExtra("kCoursewareGroupTitle");
        agcType = (eAgcType) getIntent().getSerializableExtra("kAgcType");
        HeaderBarTitle headerBar = new HeaderBarTitle(SkinUtils.getString(R.string.description_select_courseware_collection));
        this.setHeaderWithBinder(headerBar);
        headerBar.setTitle(coursewareGroupTitle);

        // Both button handlers check agcListPresenter because it is assigned only after the
        // group-id check; once the activity has finished early, clicks do nothing.
        final ColorFiltButton filtButton = headerBar.addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        filtButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (agcListPresenter != null) {
                    agcListPresenter.toggleKeywordFilter(filtButton);
                }
            }
        });

        final ColorFiltButton submitButton = headerBar.addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (agcListPresenter != null) {
                    agcListPresenter.confirmSelection();

                }
            }
        });
        submitButton.setCanClickable(false);

        iActivityListenerCreator activityListenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kSelectMyAgcActivityListenerCreator");
        if (activityListenerCreator != null) {
            activityListener = (CoursewareCallback) activityListenerCreator.create(getHostActivity2());
        }
        coursewareGroupId = getIntent().getStringExtra("kCoursewareGroupId");
        // A null or empty group id finishes the activity before the list is built.
        if (TextUtils.isEmpty(coursewareGroupId)) {
            this.finish();
            return;
        }

        // activityListener is dereferenced here, so callers must pass a listener creator; its busy
        // state is read once and handed to the list with the type and listener.
        agcListPresenter = new CoursewareSelectList(getHostActivity(), coursewareGroupId, activityListener.isBusy(), agcType, activityListener, false);

        agcListPresenter.attachTo(this.createFrameContainer());
    }
}
