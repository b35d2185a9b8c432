package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupsResponse extends ServiceResponse implements Serializable {
    public List<SGroupInfo> groups;
    public List<String> mUserExistSelects;
    /**
     * The groups that the given course is linked to.
     */
    public List<SGroupInfo> filterOnlyCourseSelects(String courseId) {
        List<SGroupInfo> selected = new ArrayList<>();
        if (groups == null) return selected;
        for (SGroupInfo group : groups) {
            if (group.isAssociatedCourse(courseId)) selected.add(group);
        }
        return selected;
    }
}
