/*
 * Picks agc papers to serve as background music for the single agc type held in the Parameter. A
 * submitted paper is appended and reported done. Saving a courseware group opens a single-choice
 * courseware picker for that type; on result 1001 it converts the chosen coursewares to papers,
 * writes the Parameter into a new intent and finishes the host with it. isPaperBusy is false, so
 * SelectAgcGroupsActivity hides its confirm button for this callback.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import callback.BooleanFinishListener;

import app.callbacks2.PaperCallback;

import java.util.ArrayList;
import java.util.List;

public class SelectAgcToBgm implements PaperCallback {

    private BaseActivity activity;
    private Parameter parameter;

    public SelectAgcToBgm(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * Loading changes nothing here; selection happens through onPaperSubmit.
     */
    @Override
    public void onPaperLoaded(Paper paper) {

    }

    @Override
    public void onPaperSubmit(Paper paper, BooleanFinishListener listener) {
        parameter.mPaperList.add(paper);
        listener.onFinish(true);
    }

    @Override
    public void onPaperSave(Paper paper, final BooleanFinishListener listener) {
        if(paper.isCoursewareGroup()){
            // multiChoose false makes the nested picker's isBusy report false.
            SelectAgcCourseware.Parameter p = SelectAgcCourseware.createParameterWithMultiChoose(false);
            SelectMyAgcActivity.startWithType(activity.getHostActivity2(),paper.contentId,this.parameter.mAgcType, paper.title, p, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if(resultCode == 1001 && data != null){
                        // Shadows the field; getParameter() below reaches this store's own list.
                        SelectAgcCourseware.Parameter parameter = IntentUtils.getJsonExtraByClass(data, SelectAgcCourseware.Parameter.class);
                        Intent intent = new Intent();
                        for (SCoursewares coursewares: parameter.mCoursewaresList) {
                            getParameter().mPaperList.add(coursewares.toPaper());
                        }
                        // Fills the fresh intent with this store's Parameter, including the
                        // converted papers, before it is set as the result.
                        onIntentResult(intent);
                        getActivity().setResult(1001,intent);
                        getActivity().finish();
                    }
                }
            });
        }else {
            // Non-group papers only report success to the listener.
            listener.onFinish(true);
        }
    }

    @Override
    public void onIntentResult(Intent data) {
        IntentUtils.putJsonExtra(data,parameter);
    }

    public static Parameter createParameter(eAgcType eAgcType) {
        return new Parameter(eAgcType);
    }
    @Override
    public boolean isPaperBusy() {
        return false;
    }
    private BaseActivity getActivity(){
        return activity;
    }

    private Parameter getParameter(){
        return parameter;
    }
    public static class Parameter implements iActivityListenerCreator {
        public List<Paper> mPaperList = new ArrayList<>();
        /**
         * Forwarded to the nested picker as its type by onPaperSave.
         */
        public eAgcType mAgcType = null;

        public Parameter(eAgcType eAgcType) {
            this.mAgcType = eAgcType;
        }

        @Override
        public Object create(ActivityResultDispatcher activity) {
            return new SelectAgcToBgm((BaseActivity) activity.getActivity(),this);
        }
    }
}
