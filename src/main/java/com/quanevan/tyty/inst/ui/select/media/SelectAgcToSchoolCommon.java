/*
 * Keeps a toggled list of school-common agc papers in a Parameter that also carries the agc type,
 * ownership and folder flags, and returns that Parameter as JSON through onIntentResult. Submit
 * does nothing and save reports success at once. isPaperBusy is true, so SelectAgcGroupsActivity
 * keeps its confirm button visible.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import callback.BooleanFinishListener;

import app.callbacks2.PaperCallback;

import java.util.ArrayList;
import java.util.List;

public class SelectAgcToSchoolCommon implements PaperCallback {

    private BaseActivity activity;
    private Parameter parameter;

    public SelectAgcToSchoolCommon(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    // Toggles the paper in the selection list
    @Override
    public void onPaperLoaded(Paper paper) {

        // A null Parameter or list skips the toggle silently.
        if(this.parameter != null && this.parameter.mPaperList != null){
            boolean hasContain = false;
            for (Paper currentPaper:this.parameter.mPaperList) {
                // The same paper means equal contentId and the same contentType; the loop runs to
                // the end even after a match.
                if(currentPaper.contentId.equals(paper.contentId) && currentPaper.contentType == paper.contentType){
                    hasContain = true;
                }
            }
            if(hasContain){
                // List.remove(Object) removes by equals on the passed paper, not by the match
                // above.
                this.parameter.mPaperList.remove(paper);
            }else {
                this.parameter.mPaperList.add(paper);
            }
        }

    }

    @Override
    public void onPaperSubmit(Paper paper, BooleanFinishListener listener) {

    }

    @Override
    public void onPaperSave(Paper paper, final BooleanFinishListener listener) {
        // No nested picker here, unlike the other paper stores; any paper, group or not, just
        // reports success.
        listener.onFinish(true);
    }

    @Override
    public void onIntentResult(Intent data) {
        IntentUtils.putJsonExtra(data,parameter);
    }

    public static Parameter createParameter(eAgcType agcType, boolean isMine, boolean canAddFolder) {
        return new Parameter(agcType,isMine,canAddFolder);
    }
    @Override
    public boolean isPaperBusy() {
        return true;
    }

    public static class Parameter implements iActivityListenerCreator {
        public List<Paper> mPaperList = new ArrayList<>();
        /**
         * These flags are only stored and serialized with the list; this class never reads them.
         */
        public eAgcType mAgcType;
        public boolean isMine = false;
        public boolean canAddFolder = false;

        public Parameter(eAgcType agcType,boolean isMine,boolean canAddFolder) {
            this.mAgcType = agcType;
            this.isMine = isMine;
            this.canAddFolder = canAddFolder;
        }

        @Override
        public Object create(ActivityResultDispatcher activity) {
            return new SelectAgcToSchoolCommon((BaseActivity) activity.getActivity(),this);
        }
    }
}
