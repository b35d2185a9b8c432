/*
 * Header holder that inflates header_tabbar and exposes its TabMenu. The menu is looked up in
 * setView, so getTabMenu returns null until setView has run.
 */
package ui.header;

import android.view.View;

import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;

import ui.paging.ListItemHolder;

public final class HeaderTabbar extends ListItemHolder {

    private TabMenu tabMenu;

    @Override
    public void setView(View v) {
        super.setView(v);
        tabMenu=(TabMenu) findView(R.id.header_tabbar_menu);
    }

    public HeaderTabbar() {
        super(R.layout.header_tabbar);
    }

    public TabMenu getTabMenu() {
        return tabMenu;
    }

}
