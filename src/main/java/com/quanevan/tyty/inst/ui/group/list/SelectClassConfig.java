/*
 * Carries the settings for a class list or class selection screen as one Serializable object:
 * display flags, the user and course it concerns, preselected groups and the text shown when there
 * is no data. Most members are plain getter and setter pairs with no checks, so callers may set
 * them in any order. Two factories, one for the GroupSelectListener and one for the DataLoader of
 * SGroupInfo, are resolved lazily against a BaseActivity's host activity and cached on first use.
 * The chained constructors fill in defaults down to the full one, which also works out the
 * own-list flag from the sid and clears the class-number flag for roles that may not view class
 * size.
 */
package com.quanevan.tyty.inst.ui.group.list;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import java.io.Serializable;
import java.util.List;

import data.load.DataLoader;

/**
 * Serialization writes every non-transient field, so any listener, loader, creator, user or course
 * stored here needs a Serializable class, or writing the config throws NotSerializableException.
 */
public class SelectClassConfig implements Serializable {

    /**
     * This field is independent of mTitle: setTitle/getTitle and setmTitle/getmTitle store
     * separate fields, so a value set through one pair is not seen by the other.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private boolean mShowSort;//是否显示班级排序
    private boolean mCanCreateClass = true;//是否可以创建班级
    private boolean isAddStudentAddGroup;//是否是添加学生到班级
    public boolean ismShowEnjoyBtn() {
        return mShowEnjoyBtn;
    }

    public void setmShowEnjoyBtn(boolean mShowEnjoyBtn) {
        this.mShowEnjoyBtn = mShowEnjoyBtn;
    }

    private boolean mShowEnjoyBtn = true;//是否显示欣赏吧模块

    public String getNoDataMessage() {
        return mNoDataMessage;
    }

    public void setNoDataMessage(String mNoDataMessage) {
        this.mNoDataMessage = mNoDataMessage;
    }

    private String mNoDataMessage;//没有数据时显示的文字

    /**
     * getPageDataRequester fills this field lazily and then reuses it. There is no setter, so the
     * value can only come from pageDataRequesterCreator.
     */
    private DataLoader<SGroupInfo> mSelectClassPageDataRequester;

    public iActivityListenerCreator<GroupSelectListener> getSelectGroupListenerCreator() {
        return selectGroupListenerCreator;
    }

    public void setSelectGroupListenerCreator(iActivityListenerCreator<GroupSelectListener> selectGroupListenerCreator) {
        this.selectGroupListenerCreator = selectGroupListenerCreator;
    }

    /**
     * This field is package-private, like pageDataRequesterCreator and mSelectGroupListener, so
     * classes in this package may assign it without the setter.
     */
    iActivityListenerCreator<GroupSelectListener> selectGroupListenerCreator;

    public iActivityListenerCreator<DataLoader<SGroupInfo>> getPageDataRequesterCreator() {
        return pageDataRequesterCreator;
    }

    public void setPageDataRequesterCreator(iActivityListenerCreator<DataLoader<SGroupInfo>> pageDataRequesterCreator) {
        this.pageDataRequesterCreator = pageDataRequesterCreator;
    }

    iActivityListenerCreator<DataLoader<SGroupInfo>> pageDataRequesterCreator;

    public SUser getmUser() {
        return mUser;
    }

    public void setmUser(SUser mUser) {
        this.mUser = mUser;
    }

    private SUser mUser;

    public boolean ismCanCreateClass() {
        return mCanCreateClass;
    }

    public void setmCanCreateClass(boolean mCanCreateClass) {
        this.mCanCreateClass = mCanCreateClass;
    }

    public boolean ismCanBatchSelect() {
        return mCanBatchSelect;
    }

    public void setmCanBatchSelect(boolean mCanBatchSelect) {
        this.mCanBatchSelect = mCanBatchSelect;
    }

    private boolean mCanBatchSelect;

    public void setmSelectGroupListener(GroupSelectListener mSelectGroupListener) {
        this.mSelectGroupListener = mSelectGroupListener;
    }

    /**
     * A listener set here directly takes precedence over selectGroupListenerCreator, and
     * getSelectGroupListener then never calls the creator.
     */
    GroupSelectListener mSelectGroupListener;

    public GroupSelectListener getSelectGroupListener(BaseActivity activity) {
        // The cached listener is returned when present. Otherwise the listener is built once from
        // the creator with the activity's host activity and cached, so later calls with a
        // different activity still get the first one. With neither set, the method returns null
        // and tries the creator again on the next call.
        if (mSelectGroupListener != null) {
            return mSelectGroupListener;
        }
        if (selectGroupListenerCreator != null) {
            mSelectGroupListener = selectGroupListenerCreator.create(activity.getHostActivity2());
        }
        return mSelectGroupListener;
    }

    public DataLoader<SGroupInfo> getPageDataRequester(BaseActivity activity) {
        // This is the same lazy cache as getSelectGroupListener: the first activity to call
        // decides the loader, and the result stays null while no creator is set.
        if (mSelectClassPageDataRequester != null) {
            return mSelectClassPageDataRequester;
        }

        if (pageDataRequesterCreator != null) {
            mSelectClassPageDataRequester = pageDataRequesterCreator.create(activity.getHostActivity2());
        }

        return mSelectClassPageDataRequester;
    }

    private String mTitle;
    public void setmTitle(String title){
        this.mTitle = title;
    }
    public String getmTitle(){
        return mTitle;
    }

    public boolean ismIsSelectedMode() {
        return mIsSelectedMode;
    }

    public void setmIsSelectedMode(boolean mIsSelectedMode) {
        this.mIsSelectedMode = mIsSelectedMode;
    }

    private boolean mIsSelectedMode;

    /**
     * Every field keeps its initializer: mCanCreateClass, mShowEnjoyBtn, mHasAuthor and
     * showFilterBut are true, and the rest are false or null. Unlike the chained constructors,
     * this one does not run checkClassNumberPermission, and mNoDataMessage stays null.
     */
    public SelectClassConfig() {
    }

    public List<Integer> getNotShowLinkIndexList() {
        return mNotShowLinkIndexList;
    }

    public void setNotShowLinkIndexList(List<Integer> notShowLinkIndexList) {
        this.mNotShowLinkIndexList = notShowLinkIndexList;
    }

    private List<Integer> mNotShowLinkIndexList;

    private boolean mHasLink = false;

    public void setHasLink(boolean mHasLink) {
        this.mHasLink = mHasLink;
    }

    public void setHasFastLink(boolean mHasFastLink) {
        this.mHasFastLink = mHasFastLink;
    }

    private boolean mHasFastLink = false;

    /**
     * Unlike the constructors, this setter does not consult AppBootstrap.canViewClassSize(), so
     * hasClassNumber() returns whatever is set here, whatever the role.
     */
    public void setHasClassNumber(boolean mHasClassNumber) {
        this.mHasClassNumber = mHasClassNumber;
    }

    private boolean mHasClassNumber = false;

    /**
     * This replaces the value the full constructor worked out from sid; getSid() is unaffected.
     */
    public void setMineInClassList(boolean mineInClassList) {
        this.mMineInClassList = mineInClassList;
    }

    private boolean mMineInClassList = false;

    public void setHasAuthor(boolean mHasAuthor) {
        this.mHasAuthor = mHasAuthor;
    }

    private boolean mHasAuthor = true;

    public boolean hasAuthor() {
        return mHasAuthor;
    }

    public boolean hasFastLink() {
        return mHasFastLink;
    }

    public boolean hasLink() {
        return mHasLink;
    }

    public boolean hasClassNumber() {
        return mHasClassNumber;
    }

    public boolean getMineInClassList() {
        return mMineInClassList;
    }

    public String getSid() {
        return mSid;
    }

    public boolean hasMultipleSelect() {
        return mMultipleSelect;
    }

    public void setMultipleSelect(boolean multipleSelect) {
        this.mMultipleSelect = multipleSelect;
    }

    /**
     * Only the chained constructors assign mSid; it has no setter.
     */
    private String mSid;
    private boolean mMultipleSelect;

    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        isShowRedPoint = showRedPoint;
    }

    private boolean isShowRedPoint;

    public boolean showSelectClass() {
        return isShowSelectClass;
    }

    public void setShowSelectClass(boolean showSelectClass) {
        isShowSelectClass = showSelectClass;
    }

    private boolean isShowSelectClass;

    public boolean showSelectUser() {
        return isShowSelectUser;
    }

    public void setShowSelectUser(boolean showSelectUser) {
        isShowSelectUser = showSelectUser;
    }

    private boolean isShowSelectUser;

    private SUser userInfo;

    public void setUserInfo(SUser user) {
        this.userInfo = user;
    }

    public SUser getUserInfo() {
        return userInfo;
    }

    private boolean isSendMessageForMultipleSuccess;

    public boolean isSendMessageForMultipleSuccess() {
        return isSendMessageForMultipleSuccess;
    }

    public void setSendMessageForMultipleSuccess(boolean sendMessageForMultipleSuccess) {
        isSendMessageForMultipleSuccess = sendMessageForMultipleSuccess;
    }

    public void setShowSort(boolean showSort) {
        mShowSort = showSort;
    }

    public boolean isShowSort() {
        return mShowSort;
    }

    public List<SGroupInfo> getDefSelectGroupList() {
        return mDefSelectGroupList;
    }

    public void setDefSelectGroupList(List<SGroupInfo> defSelectGroupList) {
        this.mDefSelectGroupList = defSelectGroupList;
    }

    private List<SGroupInfo> mDefSelectGroupList;
    private boolean formCourse121;
    public boolean isFormCourse121() {
        return formCourse121;
    }

    public void setFormCourse121(boolean formCourse121) {
        this.formCourse121 = formCourse121;
    }

    public SCourseArgu getCourseArgu() {
        return courseArgu;
    }

    public void setCourseArgu(SCourseArgu courseArgu) {
        this.courseArgu = courseArgu;
    }

    private SCourseArgu courseArgu;


    public void setHideManagerIv(boolean hideManagerIv) {
        isHideManagerIv = hideManagerIv;
    }

    public boolean isHideManagerIv() {
        return isHideManagerIv;
    }

    private boolean isHideManagerIv;

    public boolean isAddStudentAddGroup() {
        return isAddStudentAddGroup;
    }

    public void setAddStudentAddGroup(boolean addStudentAddGroup) {
        isAddStudentAddGroup = addStudentAddGroup;
    }

    public boolean isHideManageBtn() {
        return hideManageBtn;
    }

    public void setHideManageBtn(boolean hideManageBtn) {
        this.hideManageBtn = hideManageBtn;
    }

    private boolean hideManageBtn;


    public boolean isShowFilterBut() {
        return showFilterBut;
    }

    public void setShowFilterBut(boolean showFilterBut) {
        this.showFilterBut = showFilterBut;
    }

    private boolean showFilterBut = true;

    /**
     * The check can only lower the flag: when the role may not view class size, mHasClassNumber
     * becomes false; otherwise the constructor's value stays.
     */
    private void checkClassNumberPermission() {
        // 判断角色权限
        if (!AppBootstrap.canViewClassSize()) {
            mHasClassNumber = false;
        }
    }

    /**
     * Chain example: new SelectClassConfig(true, false, true) reaches the full constructor with
     * sid null, multipleSelect false, hasAuthor true, noDataMsg "" and showMiProgramTitle false,
     * so mMineInClassList ends up false.
     */
    public SelectClassConfig(boolean hasLink, boolean hasFastLink, boolean hasClassNumber) {
        this(hasLink, hasFastLink, hasClassNumber, null);
    }

    public SelectClassConfig(boolean hasLink, boolean hasFastLink, boolean hasClassNumber, String sid) {
        this(hasLink, hasFastLink, hasClassNumber, sid, false);
    }

    public SelectClassConfig(boolean hasLink, boolean hasFastLink, boolean hasClassNumber, String sid, boolean multipleSelect) {
        this(hasLink, hasFastLink, hasClassNumber, sid, multipleSelect, true);
    }

    public SelectClassConfig(boolean hasLink, boolean hasFastLink, boolean hasClassNumber, String sid, boolean multipleSelect, boolean hasAuthor) {
        this(hasLink, hasFastLink, hasClassNumber, sid, multipleSelect, hasAuthor, "", false);
    }

    public SelectClassConfig(boolean hasLink, boolean hasFastLink, boolean hasClassNumber, String sid, boolean multipleSelect, boolean hasAuthor, String noDataMsg, boolean showMiProgramTitle) {
        this.mNoDataMessage = noDataMsg;
        this.mHasClassNumber = hasClassNumber;
        this.mHasFastLink = hasFastLink;
        this.mHasLink = hasLink;
        this.mSid = sid;
        // This is true only when sid is non-null and non-empty, so the three-argument constructor,
        // which passes null, leaves it false.
        mMineInClassList = sid != null && !sid.isEmpty();
        this.mMultipleSelect = multipleSelect;
        this.mHasAuthor = hasAuthor;
        this.hideManageBtn = false;
        // The check runs last so that the role check can override the hasClassNumber argument:
        // passing true still ends as false for roles without class-size permission.
        checkClassNumberPermission();
    }
}
