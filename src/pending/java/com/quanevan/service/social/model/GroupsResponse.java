package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.io.Serializable;
import java.util.List;

public class GroupsResponse extends ServiceResponse implements Serializable {
    public List<SGroupInfo> groups;
    public List<String> mUserExistSelects;

    public List<SGroupInfo> filterOnlyCourseSelects(String p0) { // DRAFT method src/pending/java/app/obvarex/PurchasedCourseListFragment.java:122
        return null;
    }
}
