/*
 * Declares one accessor that returns a list of group records.
 */
package com.quanevan.tyty.inst.ui.select.group;

import com.quanevan.service.social.model.SGroupInfo;

import java.util.List;

public interface GroupListSource {
    List<SGroupInfo> getGroupList();
}
