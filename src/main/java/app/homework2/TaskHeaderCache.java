/*
 * Keeps, for each list position, the headers of entries marked isHeader, and derives one summary
 * title from them. Positions are SparseArray keys. toBundle and fromBundle round-trip the map
 * through a Bundle, keyed by the position as a decimal string, with the headers stored as a string
 * list. removeAbove and copySelectionTo reshape the map when positions are dropped or synced.
 */
package app.homework2;

import android.os.Bundle;
import android.util.SparseArray;

import com.quanevan.tyty.inst.ui.homework.model.TaskSettingEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskHeaderCache {
    private final SparseArray<Set<String>> selections = new SparseArray<>();

    public static TaskHeaderCache fromBundle(Bundle bundle){
        // A null bundle gives null, not an empty cache, so callers must check for it; every key
        // must parse as an int or parseInt throws.
        if(bundle == null){
            return null;
        }
        TaskHeaderCache cache = new TaskHeaderCache();
        SparseArray<Set<String>> map = cache.selections;
        for(String key: bundle.keySet()){
            ArrayList<String> data = bundle.getStringArrayList(key);
            map.put(Integer.parseInt(key), new HashSet<>(data));
        }
        return cache;
    }

    public void put(int position, List<TaskSettingEntry> data){
        // A null or empty list clears the position, while a list with no header entries stores an
        // empty set that still counts as an entry.
        if(data != null && !data.isEmpty()){
            Set<String> headers = new HashSet<>();
            for(TaskSettingEntry entry: data){
                if(entry.isHeader){
                    headers.add(entry.header);
                }
            }
            if(this.selections.indexOfKey(position) >= 0){
                this.selections.remove(position);
            }
            this.selections.put(position, headers);
        } else{
            if(this.selections.indexOfKey(position) >= 0){
                this.selections.remove(position);
            }
        }
    }

    public String summaryTitle(){
        if(this.selections.size() == 0){
            return "";
        }
        Set<String> summary = new HashSet<>();
        for(int i=0; i<selections.size(); i++){
            summary.addAll(selections.valueAt(i));
        }
        if(summary.isEmpty()){
            return "";
        }
        // Only a single distinct header across all positions produces a title: {A} at 0 and {A} at
        // 2 give 【A】, while {A} and {B} give an empty string.
        if(summary.size() == 1){
            return "【" + summary.iterator().next() + "】";
        }
        return "";
    }

    public void removeAbove(int position){
        if(this.selections.size() == 0){
            return;
        }
        // Keys are collected first because removing during the index loop would shift later
        // entries and skip some.
        List<Integer> toRemoved = new ArrayList<>();
        for(int i=0; i<selections.size(); i++){
            int p = selections.keyAt(i);
            if(p > position){
                toRemoved.add(p);
            }
        }
        if(!toRemoved.isEmpty()){
            for(Integer i: toRemoved){
                selections.remove(i.intValue());
            }
        }
    }

    public void copySelectionTo(int source, List<Integer> positions){
        if(this.selections.size() == 0){
            return ;
        }
        if(this.selections.indexOfKey(source) >= 0){
            // Each target position gets the same Set instance as the source, replacing whatever it
            // held; when source has no entry, nothing changes.
            Set<String> sourceTitle = this.selections.get(source);
            for(Integer position: positions){
                if(this.selections.indexOfKey(position) >= 0){
                    this.selections.remove(position.intValue());
                }
                this.selections.put(position, sourceTitle);
            }
        }
    }

    // The day editors ask under these names: the synced days take the source day's headers, and


    public Bundle toBundle(){
        Bundle bundle = new Bundle();
        for(int i=0; i<selections.size(); i++){
            int key = selections.keyAt(i);
            Set<String> data = selections.valueAt(i);
            bundle.putStringArrayList(String.valueOf(key), new ArrayList<>(data));
        }
        return bundle;
    }
}
