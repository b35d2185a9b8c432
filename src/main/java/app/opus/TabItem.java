/*
 * Pairs a tab label with the click listener that OpusListPage's sheet menu items forward taps to.
 */
package app.opus;

import android.view.View;

public class TabItem {
    public String label;
    public View.OnClickListener clickListener;

    public TabItem(String label, View.OnClickListener clickListener) {
        this.label = label;
        this.clickListener = clickListener;
    }
}
