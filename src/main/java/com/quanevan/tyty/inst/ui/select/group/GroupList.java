package com.quanevan.tyty.inst.ui.select.group;

import com.quanevan.service.social.model.SGroupInfo;

import java.util.List;

/**
 * Classes picked by a class selector, carried back as JSON.
 */
public class GroupList {

    public List<SGroupInfo> groupInfoList;

    public GroupList(List<SGroupInfo> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }
}
