/*
 * In-memory index of group info that keeps each group under both its id and its hxGroupId, in two
 * HashMaps sharing the same objects. Putting a group whose key is already present replaces the
 * earlier entry, and values reads from the id index.
 */
package social.cache;

import com.quanevan.service.social.model.SGroupInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupInfoCache {
    private Map<String, SGroupInfo> idIndex;
    private Map<String, SGroupInfo> hxIdIndex;

    public GroupInfoCache() {
        idIndex = new HashMap<>();
        hxIdIndex = new HashMap<>();
    }
    /**
     * A null group throws NullPointerException; HashMap accepts null ids, which all share one
     * null-key slot.
     */
    public void put(SGroupInfo groupInfo){
        idIndex.put(groupInfo.id, groupInfo);
        hxIdIndex.put(groupInfo.hxGroupId, groupInfo);
    }
    public  void putAll(List<SGroupInfo> groups){
        // Groups are added in list order, so a later duplicate id replaces an earlier one.
        for (SGroupInfo group : groups) {
            put(group);
        }
    }

    public Collection<SGroupInfo> values() {
        return idIndex.values();
    }

    // The names the cache's callers use for the calls above.

    public Collection<SGroupInfo> getGroups() {
        return values();
    }

    public void addGroups(List<SGroupInfo> groups) {
        putAll(groups);
    }

    public void addAll(List<SGroupInfo> groups) {
        putAll(groups);
    }
}
