/*
 * Builds the UserSelectionHandler that SelectUserInGroupActivity drives. It picks a concrete
 * handler from the selector type given at construction and hands it the assign or course parameter
 * held by the base class. create receives the activity's result dispatcher, and the optional
 * header title is kept for callers through getHeaderTitle.
 */
package com.quanevan.tyty.inst.ui.select.user;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import app.bookselect.UserSelectHelper;

public class SelectUserParameter extends SelectUserParameterBase implements iActivityListenerCreator<UserSelectionHandler> {

    private String mHeaderTitle;

    public SelectUserParameter(eSelectorType type) {
        super(type);
    }

    public SelectUserParameter(eSelectorType type, String headerTitle) {
        super(type);
        this.mHeaderTitle = headerTitle;
    }

    @Override
    public UserSelectionHandler create(ActivityResultDispatcher dispatcher) {
        // Handlers that take an activity get the dispatcher's activity cast to BaseActivity; the
        // course-based handlers take the dispatcher itself.
        BaseActivity activity = (BaseActivity) dispatcher.getActivity();
        switch (mType) {
            case eClassTaskDelegate:
                // The class and serial task cases differ only in the boolean passed to
                // SelectedUserAssigner.
                SelectedUserAssigner assigner = new SelectedUserAssigner(activity,false);
                assigner.setParameter(this.mAssignParam);
                return assigner;
            case eSerialTaskDelegate:
                SelectedUserAssigner assigner1 = new SelectedUserAssigner(activity,true);
                assigner1.setParameter(this.mAssignParam);
                return assigner1;
            case eAssignTaskDelegate:
            case ePrizeDelegate:
                return new SelectedUserHolder(activity);
            case eTeacherUploadForStuDelegate:
                SelectUsersResultHandler handler = new SelectUsersResultHandler(dispatcher);
                handler.setParameter(mCourseParam);
                return handler;
            case eSchduleCourseDelegate:
                ScheduleCourseUserSelector selector = new ScheduleCourseUserSelector(dispatcher);
                selector.setParameter(this.mCourseParam);
                return selector;
            case eReturnUeer:
                // This case yields a UserSelectHelper, the type SelectUserInGroupActivity checks
                // for to enable select-all and single-request loading.
                UserSelectHelper selector1 = new UserSelectHelper(dispatcher);
                selector1.setScheduleParameter(this.mCourseParam);
                return selector1;

        }
        // A type matched by no case returns null.
        return null;
    }

    public String getHeaderTitle() {
        return mHeaderTitle;
    }
}
