package com.quanevan.tyty.inst.ui.select.user;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;

import java.io.Serializable;
import java.util.List;

/**
 * What a user selector is opened for (its type) and the data that job needs: the task to assign
 * (WorkcellParameter) or the course to schedule (SchduleCourseParameter). Carried through the
 * intent as JSON.
 */
public class SelectUserParameterBase {

    /** The job the selected users are handed to. */
    public enum eSelectorType {
        eAssignTaskDelegate,
        eClassTaskDelegate,
        eSerialTaskDelegate,
        ePrizeDelegate,
        eTeacherUploadForStuDelegate,
        eSchduleCourseDelegate,
        eReturnUeer
    }

    /** A task to assign to the selected users of a class. */
    public static class WorkcellParameter {
        public String title;
        public String subtitle;
        public String groupId;
        public String workcellId;
        public List<SShare> layoutItems;
        public eWorkcellType workcellType;
        public int dayCount;
        public String coverUrl;
    }

    /** A course to schedule, or a live lecture to open, for the selected users. */
    public static class SchduleCourseParameter implements Serializable {
        public String courseId;
        public String courseName;
        public String rightBtnTitle;
        public eLectureType lectureType;
        public int number;
        public boolean onlySelectClass;
        public boolean isFullSchoolVisible;
        public boolean isSmartClassroom;
        public SCourseArgu sCourseArgu;

        /** The course arguments, built from the name and lecture type when none were given. */
        public SCourseArgu getsCourseArgu() {
            if (sCourseArgu == null) {
                sCourseArgu = new SCourseArgu();
                sCourseArgu.title = courseName;
                sCourseArgu.lectureType = lectureType;
                sCourseArgu.number = number;
            }
            return sCourseArgu;
        }
    }

    protected eSelectorType mType;
    protected WorkcellParameter mAssignParam;
    protected SchduleCourseParameter mCourseParam;

    public SelectUserParameterBase(eSelectorType type) {
        this.mType = type;
    }

    public eSelectorType getSelectorType() {
        return mType;
    }

    /** The task to assign: its title, class, workcell, days to finish and description. */
    public void setAssignParam(String title, String groupId, String workcellId, int dayCount, String subtitle) {
        mAssignParam = new WorkcellParameter();
        mAssignParam.title = title;
        mAssignParam.groupId = groupId;
        mAssignParam.workcellId = workcellId;
        mAssignParam.dayCount = dayCount;
        mAssignParam.subtitle = subtitle;
    }

    /** The task to assign, made of shared items of one workcell type. */
    public void setAssignParam(String title, String groupId, List<SShare> items, eWorkcellType workcellType, int dayCount, String subtitle) {
        setAssignParam(title, groupId, (String) null, dayCount, subtitle);
        mAssignParam.layoutItems = items;
        mAssignParam.workcellType = workcellType;
    }

    public WorkcellParameter getAssignParam() {
        return mAssignParam;
    }

    /** A live lecture to open right now for at most maxNumSelected users. */
    public void setLiveNowCourseParam(String title, String rightBtnTitle, eLectureType lectureType, int maxNumSelected, boolean isFullSchoolVisible) {
        mCourseParam = new SchduleCourseParameter();
        mCourseParam.courseName = title;
        mCourseParam.rightBtnTitle = rightBtnTitle;
        mCourseParam.lectureType = lectureType;
        mCourseParam.number = maxNumSelected;
        mCourseParam.isFullSchoolVisible = isFullSchoolVisible;
    }

    /** A course to schedule; with onlySelectClass the users' class is returned, not a course. */
    public void setSelectClassParam(String courseName, eLectureType lectureType, int number, boolean onlySelectClass) {
        mCourseParam = new SchduleCourseParameter();
        mCourseParam.courseName = courseName;
        mCourseParam.lectureType = lectureType;
        mCourseParam.number = number;
        mCourseParam.onlySelectClass = onlySelectClass;
    }

    public SchduleCourseParameter getCourseParam() {
        return mCourseParam;
    }
}
