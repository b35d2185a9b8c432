/*
 * Holds the selected organization items by key, plus a separate selected count.
 */
package app.organization;

import java.util.HashMap;
import java.util.Map;

public class SelectionState {
    public Map<String, OrganizationItem> selectedItems = new HashMap<>();
    public int selectedCount = 0;
}
