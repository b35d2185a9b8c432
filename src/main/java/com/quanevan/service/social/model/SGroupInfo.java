package com.quanevan.service.social.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import java.io.Serializable;
import java.util.List;

public class SGroupInfo implements Cloneable, Serializable, MultiItemEntity {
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
    public eGroupType groupType;
    public eGroupRole role;
    public boolean isSelect;
    public boolean isCanSelect;
    public String userCount;
    public List<SCourseArgu> courses;

    public String getID() {
        return id;
    }

    public String getId() {
        return id;
    }

    public List<SCourseArgu> getCourses() {
        return courses;
    }

    public void setCourses(List<SCourseArgu> courses) {
        this.courses = courses;
    }

    public String getTitle() {
        return title;
    }

    public String getStudentCount() {
        return studentCount;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public SUser getCreator() {
        return creator;
    }
    public String creatorId;

    public boolean isGroup() {
        return groupType == eGroupType.group;
    }

    public boolean isClass() {
        return groupType == eGroupType.inst_class;
    }

    public boolean amIAdmin() {
        return role == eGroupRole.groupAdmin;
    }

    public boolean amITeacher() {
        return role == eGroupRole.groupTeacher || role == eGroupRole.groupHeadTeacher;
    }

    public boolean amIGroupEducator() {
        return role == eGroupRole.groupEducator;
    }

    public boolean amIGuest() {
        return role == null || role == eGroupRole.groupTrial;
    }

    /**
     * Whether a course with the given id is among the courses linked to this group.
     */
    public boolean isAssociatedCourse(String courseId) {
        if (courses == null || courseId == null) return false;
        for (SCourseArgu course : courses) {
            if (courseId.equals(course.id)) return true;
        }
        return false;
    }

    /**
     * A shallow copy: the fields are copied, the objects they point to are shared.
     */
    @Override
    public SGroupInfo clone() {
        try {
            return (SGroupInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The row kind when groups are listed with header rows (0 for a group row, 1 for the "add" cell).
     */
    public int typeItem;

    @Override
    public int getItemType() {
        return typeItem;
    }
}
