/*
 * Collects papers toggled in a paper picker and, when a courseware group is saved, opens a nested
 * courseware picker and adds the combined picks as institution courseware share options. create()
 * builds this callback around the same Parameter instance, so toggles made through onPaperLoaded
 * land in that Parameter's mPaperList, which onIntentResult writes back as JSON. In the group case
 * the listener is not called; instead the host finishes with result 1001 once the options are
 * added.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import callback.BooleanFinishListener;

import app.callbacks2.PaperCallback;
import app.courseware2.CoursewareManager;

import java.util.ArrayList;
import java.util.List;

public class SelectAgc2CoursewareStore implements PaperCallback {

    private BaseActivity activity;
    private Parameter parameter;

    public SelectAgc2CoursewareStore(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    // Toggles the paper in the selection list
    @Override
    public void onPaperLoaded(Paper paper) {
        // An entry counts as the same paper when contentId and contentType both match; the loop
        // keeps scanning after a hit.
        boolean hasContain = false;
        for (Paper currentPaper:parameter.mPaperList) {
            if(currentPaper.contentId.equals(paper.contentId) && currentPaper.contentType == paper.contentType){
                hasContain = true;
            }
        }
        if(hasContain){
            // List.remove(Object) drops the first element equal to the passed paper by equals, not
            // by the match above.
            parameter.mPaperList.remove(paper);
        }else {
            parameter.mPaperList.add(paper);
        }

    }

    @Override
    public void onPaperSubmit(Paper paper, BooleanFinishListener listener) {

    }

    @Override
    public void onPaperSave(Paper paper, final BooleanFinishListener listener) {
        if(paper.isCoursewareGroup()){
            // The no-arg constructor sets multiChoose to true, so the nested picker allows several
            // coursewares.
            SelectAgcCourseware.Parameter p = SelectAgcCourseware.createParameter();
            SelectMyAgcActivity.start(activity.getHostActivity2(),paper.contentId,paper.title, p, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // Nothing happens on another result code, a null intent, or an empty
                    // courseware list.
                    if(resultCode == 1001 && data != null){
                        // This local shadows the field, so the store's own list is read through
                        // getParameter().
                        SelectAgcCourseware.Parameter parameter = IntentUtils.getJsonExtraByClass(data, SelectAgcCourseware.Parameter.class);
                        List<ShareOption> options = new ArrayList<>();
                        if(parameter != null && parameter.mCoursewaresList != null && parameter.mCoursewaresList.size() > 0){
                            for (SCoursewares coursewares:parameter.mCoursewaresList) {
                                options.add(coursewares.toShareOption(ShareOption.eShareType.courseware_inst,"0"));
                            }
                            // Options list the chosen coursewares first, then every paper already
                            // toggled into this store.
                            if(getParameter() != null && getParameter().mPaperList != null && getParameter().mPaperList.size()>0){
                                for (Paper cPaper:getParameter().mPaperList) {
                                    options.add(cPaper.toShareOption(ShareOption.eShareType.courseware_inst,"0"));
                                }
                            }

                            CoursewareManager manager = new CoursewareManager();
                            manager.addShareOptions(getActivity(), options, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    // The success flag is not checked: the host finishes with 1001
                                    // once adding completes either way.
                                    getActivity().setResult(1001);
                                    getActivity().finish();
                                }
                            });
                        }
                    }
                }
            });
        }else {
            listener.onFinish(true);
        }
    }

    @Override
    public void onIntentResult(Intent data) {
        // Stores the whole Parameter, including mPaperList, as a JSON extra for the caller to read
        // back.
        IntentUtils.putJsonExtra(data,parameter);
    }

    public static Parameter createParameter() {
        return new Parameter();
    }
    @Override
    public boolean isPaperBusy() {
        // Constant true; SelectAgcGroupsActivity hides its confirm button only for callbacks that
        // return false.
        return true;
    }
    private BaseActivity getActivity(){
        return activity;
    }

    private Parameter getParameter(){
        return parameter;
    }

    public static class Parameter implements iActivityListenerCreator {
        public List<Paper> mPaperList = new ArrayList<>();

        @Override
        public Object create(ActivityResultDispatcher activity) {
            return new SelectAgc2CoursewareStore((BaseActivity) activity.getActivity(),this);
        }
    }
}
