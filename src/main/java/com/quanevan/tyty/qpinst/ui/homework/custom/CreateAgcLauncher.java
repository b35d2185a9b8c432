package com.quanevan.tyty.qpinst.ui.homework.custom;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;

/**
 * Opens the work editor (CreateAgcActivity, or its phone twin) on a new work made from the picked media mode.
 */
public class CreateAgcLauncher {

    /**
     * @param fastStart         the editor starts on the first page at once
     * @param coursewareGroupId the courseware group the finished work is added to, or null
     * @param title             the editor's title
     * @param onlyOnePage       the work holds a single picture
     * @param agcType           the work's type, or null for the editor's default
     * @param recordType        the media mode picked (the ordinal of SelectMediaDialog.eSelectMediaMode)
     * @param contentType       the kind of courseware made
     */
    public void launch(BaseActivity activity, boolean fastStart, String coursewareGroupId, String title, boolean onlyOnePage,
                       eAgcType agcType, int recordType, eCoursewareContentType contentType) {
        SelectMediaDialog.eSelectMediaMode[] modes = SelectMediaDialog.eSelectMediaMode.values();
        SelectMediaDialog.eSelectMediaMode mode = recordType >= 0 && recordType < modes.length ? modes[recordType] : null;
        CreateAgcActivity.CreateNewAgcParmeter parameter = new CreateAgcActivity.CreateNewAgcParmeter(mode, contentType);
        parameter.fastStart = fastStart;
        parameter.coursewareGroupId = coursewareGroupId;
        parameter.agcActivtyTtle = title;
        parameter.onlyOnePage = onlyOnePage;
        parameter.agcType = agcType;
        CreateAgcActivity.startForResult(activity, null, parameter, null);
    }
}
