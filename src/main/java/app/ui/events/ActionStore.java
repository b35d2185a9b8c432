/*
 * Holds values under increasing int ids. add stores a value and returns a new id starting at 0,
 * and remove returns the value stored under an id and drops it, or returns null when there is
 * none.
 */
package app.ui.events;

import java.util.ArrayList;
import java.util.List;

public class ActionStore<ACTION_TYPE> {

    private int nextId = 0;
    private List<ActionStore<ACTION_TYPE>.ActionEntry> actions  = new ArrayList<>();

    public int add(ACTION_TYPE currentAction) {
        int newId = nextId ++;
        actions.add(new ActionEntry(newId, currentAction));
        return newId;
    }

    public ACTION_TYPE remove(int id) {
        for (ActionEntry action : actions) {
            if (action.id == id) {
                // Returning right after the removal stops the for-each loop before it continues
                // over the changed list.
                actions.remove(action);
                return action.action;
            }
        }
        return null;
    }

    private class ActionEntry {
        int id;
        ACTION_TYPE action;

        public ActionEntry(int id, ACTION_TYPE action) {
            this.id = id;
            this.action = action;
        }
    }

}
