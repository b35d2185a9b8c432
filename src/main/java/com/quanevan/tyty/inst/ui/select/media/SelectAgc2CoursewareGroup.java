/*
 * Collects papers picked while browsing a courseware group and returns them through the result
 * intent. A Parameter holds the group id, AGC type and flags plus the running paper list, and its
 * create method builds this handler around that same object. Each onPaperLoaded call toggles a
 * paper in or out of that list, and onIntentResult writes the Parameter into the result intent.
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

/**
 * description: 选择AGC2课件组
 */
public class SelectAgc2CoursewareGroup implements PaperCallback {

    private Parameter parameter;
    private BaseActivity activity;

    public SelectAgc2CoursewareGroup(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;

    }

    /**
     * Each constructor sets the group id and some of the type and flags; fields not passed keep
     * Java defaults, a null type and false flags.
     */
    public static class Parameter implements iActivityListenerCreator {

        public eAgcType mAgcType;

        public List<Paper> mPaperList = new ArrayList<>();
        public String mCoursewareGroupId;
        public boolean isMine;//是否是主人本人
        public boolean canAddFolder; // 是否展示 添加 课件夹按钮

        public Parameter(String coursewareGroupId) {
            this.mCoursewareGroupId = coursewareGroupId;
        }
        public Parameter(String coursewareGroupId, boolean isMine) {
            this.mCoursewareGroupId = coursewareGroupId;
            this.isMine = isMine;
        }

        public Parameter(String coursewareGroupId, eAgcType agcType) {
            this.mCoursewareGroupId = coursewareGroupId;
            this.mAgcType = agcType;
        }

        public Parameter(String coursewareGroupId, eAgcType agcType, boolean isMine) {
            this.mCoursewareGroupId = coursewareGroupId;
            this.mAgcType = agcType;
            this.isMine = isMine;
        }

        public Parameter(String coursewareGroupId, eAgcType agcType, boolean isMine, boolean canAddFolder) {
            this.mCoursewareGroupId = coursewareGroupId;
            this.mAgcType = agcType;
            this.isMine = isMine;
            this.canAddFolder = canAddFolder;
        }

        @Override
        public Object create(ActivityResultDispatcher host) {
            BaseActivity activity = (BaseActivity) host.getActivity();
            return new SelectAgc2CoursewareGroup(activity, this);
        }
    }

    @Override
    public boolean isPaperBusy() {
        // Always reports busy.
        return true;
    }

    @Override
    public void onPaperLoaded(Paper paper) {
        // Toggles the paper by matching content id and content type: a match removes it, otherwise
        // it is added. The loop keeps going after a match, and removal relies on the list's own
        // equality check, so a matching but distinct Paper object is removed only if Paper's
        // equals treats the two alike.
        if (parameter != null && parameter.mPaperList != null) {
            boolean isHas = false;
            for (Paper temp : parameter.mPaperList) {
                if (temp.contentId.equals(paper.contentId) && temp.contentType == paper.contentType)
                    isHas = true;
            }
            if (isHas) {
                parameter.mPaperList.remove(paper);
            }else{
                parameter.mPaperList.add(paper);
            }
        }
    }

    @Override
    public void onPaperSave(Paper paper, final BooleanFinishListener finshHandle) {

        // Only papers that are not courseware groups complete the handle here; for a courseware
        // group the handle is not called in this method.
        if (!paper.isCoursewareGroup()) {
            // 不是课件组,直接完成
            finshHandle.onFinish(true);
        }
    }

    @Override
    public void onPaperSubmit(Paper paper, final BooleanFinishListener finshHandle) {

    }

    /**
     * Builds a Parameter with group id, type and owner flag; canAddFolder stays false.
     */
    public static Parameter createParameter(String coursewareGroupId, eAgcType agcType, boolean isMine) {
        Parameter parameter = new Parameter(coursewareGroupId, agcType, isMine);
        return parameter;
    }
    /**
     * Builds a Parameter without a type; mAgcType stays null.
     */
    public static Parameter createOwnerParameter(String coursewareGroupId, boolean isMine) {
        Parameter parameter = new Parameter(coursewareGroupId, isMine);
        return parameter;
    }

    @Override
    public void onIntentResult(Intent intent) {
        IntentUtils.putJsonExtra(intent, parameter);
    }

}
