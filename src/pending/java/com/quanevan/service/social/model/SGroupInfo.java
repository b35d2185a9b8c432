package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import java.io.Serializable;
import java.util.List;

public class SGroupInfo implements Serializable {
    public List<SCourseArgu> courses;
    public String title;
    public SUser creator;
    public String id;
    public String hxGroupId;
    public String photoUrl;
    public String managerId;
    public String studentMaxCount;
    public String studentCount;
    public int countStudent;
    public SUser manager;
    public boolean sidInGroup;
    public String creatorId;
    public eGroupType groupType;
    public eGroupRole role;
    public boolean isSelect;
    public boolean isCanSelect;
    public String userCount;

    public String getID() {
        return id;
    }

    public String getId() {
        return id;
    }

    public List<SCourseArgu> getCourses() {
        return courses;
    }

    public void setCourses(List<SCourseArgu> p0) {
        this.courses = p0;
    }

    public String getTitle() {
        return title;
    }

    public boolean amIAdmin() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/nonfinance/groupmanage/GroupUserManageList.java:723
        return false;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public void setPhotoUrl(String p0) {
        this.photoUrl = p0;
    }

    public boolean amIGuest() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/group/GroupActionPage.java:59
        return false;
    }

    public boolean isAssociatedCourse(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/group/GroupCourseSelector.java:251
        return false;
    }

    public boolean isGroup() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/group/GroupHeaderController.java:80
        return false;
    }

    public boolean isClass() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/group/GroupHeaderController.java:87
        return false;
    }

    public boolean amIGroupEducator() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/group/GroupHeaderController.java:124
        return false;
    }

    public boolean amITeacher() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/group/GroupMainActivity_V2.java:385
        return false;
    }

    public SUser getCreator() {
        return creator;
    }
}
