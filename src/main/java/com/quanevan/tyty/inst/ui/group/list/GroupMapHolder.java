/*
 * Bundles three group maps keyed by string id. The first keeps insertion order through
 * LinkedHashMap; the two HashMaps promise no order.
 */
package com.quanevan.tyty.inst.ui.group.list;

import com.quanevan.service.social.model.SGroupInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GroupMapHolder {
	public Map<String, SGroupInfo> orderedGroups = new LinkedHashMap<>();
	public Map<String, SGroupInfo> groupsById = new HashMap<>();
	public Map<String, SGroupInfo> pendingGroups = new HashMap<>();
}
