/*
 * Callback for a tab switch, with the new tab view and previous tab.
 */
package ui.subview;

import android.view.View;

import com.quanevan.common.UI.TabFragment;

public interface TabViewListener {
    void onTabChanged(View tabView, TabFragment previousTab);
}
