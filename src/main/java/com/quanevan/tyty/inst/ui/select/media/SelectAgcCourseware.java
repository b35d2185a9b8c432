/*
 * Records coursewares picked in a courseware picker into a shared Parameter that onIntentResult
 * writes back to the caller as JSON. Loading a courseware appends it and reports success, while
 * removal toggles it by contentId. isBusy reports the Parameter's multiChoose flag, which the
 * no-arg constructor sets to true and the one-argument constructor takes from the caller.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import callback.BooleanFinishListener;

import app.callbacks2.CoursewareCallback;

import java.util.ArrayList;
import java.util.List;

public class SelectAgcCourseware implements CoursewareCallback {

    private BaseActivity activity;
    private Parameter parameter;

    public SelectAgcCourseware(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    @Override
    public void onCoursewaresLoaded(SCoursewares coursewares, BooleanFinishListener listener) {
        // Appends without a duplicate check, so the same courseware loaded twice is listed twice.
        parameter.mCoursewaresList.add(coursewares);
        listener.onFinish(true);
    }

    @Override
    public void onCoursewareSelected(SCoursewares coursewares, BooleanFinishListener listener) {

        // Selecting only reports success; the list changes come from the load and remove
        // callbacks.
        listener.onFinish(true);
    }

    // Toggles the courseware in the selection list
    @Override
    public void onCoursewareRemoved(SCoursewares coursewares) {
        boolean hasContain = false;
        // Matches on contentId alone, unlike the paper stores that also compare contentType; the
        // remove below uses equals on the passed object.
        for (SCoursewares currentPaper:parameter.mCoursewaresList) {
            if(currentPaper.contentId.equals(coursewares.contentId)){
                hasContain = true;
            }
        }
        if(hasContain){
            parameter.mCoursewaresList.remove(coursewares);
        }else {
            parameter.mCoursewaresList.add(coursewares);
        }
    }

    @Override
    public void onIntentResult(Intent data) {
        IntentUtils.putJsonExtra(data,parameter);
    }

    public static Parameter createParameter() {
        return new Parameter();
    }

    public static Parameter createParameterWithMultiChoose(boolean multiChoose){

        return new Parameter(multiChoose);
    }

    @Override
    public boolean isBusy() {
        // False for the single-choice parameter built by createParameterWithMultiChoose(false).
        return parameter.multiChoose;
    }

    public static class Parameter implements iActivityListenerCreator {
        public List<SCoursewares> mCoursewaresList = new ArrayList<>();
        public boolean multiChoose = true;

        public Parameter() {
            multiChoose = true;
        }

        public Parameter(boolean multiChoose) {
            this.multiChoose = multiChoose;
        }

        @Override
        public Object create(ActivityResultDispatcher activity) {
            return new SelectAgcCourseware((BaseActivity) activity.getActivity(),this);
        }
    }
}
