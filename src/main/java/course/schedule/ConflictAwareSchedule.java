package course.schedule;

import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.utils.LSLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps weekGroups in step with the arrange times by regrouping on construction and on every
 * setArrangeTimes.
 */
public class ConflictAwareSchedule extends ScheduleCourseBase {
    /**
     * Final and refilled in place, so a list obtained from getArrangeTimeGroups reflects later
     * regrouping.
     */
    private final ArrayList<ArrayList<ArrangeTime>> weekGroups = new ArrayList<>();

    /**
     * Field initializers run before this body, so weekGroups exists here. The list is still empty,
     * so no groups are formed.
     */
    public ConflictAwareSchedule() {
        regroupByKey();
    }

    @Override
    public void setArrangeTimes(List<ArrangeTime> arrangeTimes) {
        super.setArrangeTimes(arrangeTimes);
        regroupByKey();
    }

    /**
     * The first entry for a weekday wins, and later ones with the same weekday are dropped.
     */
    public void addUniqueWeekday(ArrayList<ArrangeTime> arrangeTimes, ArrangeTime arrangeTime) {
        boolean sameWeekday = false;
        for (ArrangeTime iter : arrangeTimes) {
            if (arrangeTime.weekday == iter.weekday) {
                sameWeekday = true;
            }
        }

        if (!sameWeekday) {
            arrangeTimes.add(arrangeTime);
        }
    }

    /**
     * Rewrites the arrange-time list in place with the grouped entries. Dropped duplicates
     * disappear, and order follows group order. A null list throws.
     */
    public void flattenWeekGroups() {
        getArrangeTimes().clear();
        for (ArrayList<ArrangeTime> arrangeTimes : weekGroups) {
            getArrangeTimes().addAll(arrangeTimes);
        }
    }

    // Groups the arrange times by their string key, one entry per weekday in each group
    public void regroupByKey() {
        weekGroups.clear();
        // A null list simply leaves weekGroups empty.
        if (getArrangeTimes() != null) {
            Map<String, ArrayList<ArrangeTime>> map = new HashMap<>();
            for (ArrangeTime arrangeTime : getArrangeTimes()) {
                arrangeTime.checkWeekDayValid();
                ArrayList<ArrangeTime> arrayList = map.get(arrangeTime.getStringKey());
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                    map.put(arrangeTime.getStringKey(), arrayList);
                }
                addUniqueWeekday(arrayList, arrangeTime);
            }

            // HashMap iteration order decides group order, not the order of the input.
            for (Map.Entry<String, ArrayList<ArrangeTime>> entry : map.entrySet()) {
                weekGroups.add(entry.getValue());
            }
        }
    }

    @Override
    public boolean hasConflict() {
        // Compares each pair once: four entries make six checks. It stops at the first clash,
        // returns false for zero or one entry, and throws on a null list.
        for (int i = 0; i < getArrangeTimes().size(); i++) {
            ArrangeTime arrangeTime = getArrangeTimes().get(i);
            LSLogUtils.dTag("hy", "要检测冲突的排课时间为 " + arrangeTime.getStringDescription());
            for (int j = i + 1; j < getArrangeTimes().size(); j++) {
                ArrangeTime nextTime = getArrangeTimes().get(j);
                if (arrangeTime.compareTo1(nextTime)) {
                    LSLogUtils.dTag("hy", "冲突的排课为 " + arrangeTime.getStringDescription());
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<ArrayList<ArrangeTime>> getArrangeTimeGroups() {
        return weekGroups;
    }

    /**
     * Rebuilds the arrange times from their weekday groups, which the schedule screen edits (it
     * adds a group per pick of days and time), so they hold one entry per weekday and time.
     */
    public void resetArrangeTimes() {
        flattenWeekGroups();
    }
}
