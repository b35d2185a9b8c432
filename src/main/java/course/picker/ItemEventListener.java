/*
 * Callbacks for a picker item: a value selected, an item clicked or removed, or its check state
 * changed.
 */
package course.picker;

import android.view.View;

public interface ItemEventListener {
    void onSelect(int value);

    void onItemClick(View v, int position);

    void onItemRemove(int position);

    void onCheckedChange(int position, boolean isChecked);
}
