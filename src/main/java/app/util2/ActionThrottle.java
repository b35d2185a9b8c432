/*
 * Reports whether an action key repeats within 2000 ms of its last accepted use. Repeats do not
 * reset the timer, so calls at 0, 1500 and 2500 ms return false, true and false.
 */
package app.util2;

import java.util.HashMap;
import java.util.Map;

public class ActionThrottle {

    private static Map<String, Long> lastActionTimes = new HashMap<>();

    public static boolean isRepeated(String key){
        long now = System.currentTimeMillis();
        if (lastActionTimes.containsKey(key) && now - lastActionTimes.get(key) < 2000) {
            return true;
        }
        lastActionTimes.put(key, now);
        return false;
    }
}
