/*
 * Header holder with one button and a TabMenu. The constructor lets VersionSwitch.pickIntByFlag
 * choose between a portrait layout and either the dialog or the normal layout. setView then looks
 * up the views, paints the root white in dialog style, and switches the tab menu to its portrait
 * sub-tab style in portrait apps.
 */
package ui.header;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;

import ui.paging.ListItemHolder;

public final class HeaderOneBtnTabbar extends ListItemHolder {

    private ColorFiltButton button;
    private TabMenu tabMenu;
    private ViewGroup rootLayout;

    /**
     * Only the dialog constructor sets this. The no-argument constructor leaves it false.
     */
    private boolean dialogStyle;

    @Override
    public void setView(View v) {
        super.setView(v);
        tabMenu=(TabMenu) findView(R.id.header_1btn_tabbar_tabmenu);
        rootLayout=(ViewGroup) findView(R.id.header_root_layout);
        // The root layout can be absent from the chosen layout, so it is null-checked. The white
        // background applies only in dialog style.
        if(dialogStyle && rootLayout!=null){
            rootLayout.setBackgroundColor(0xFFFFFFFF);
        }
        button=(ColorFiltButton) findView(R.id.header_1btn_tabbar_btn);

        // tabMenu has no null check, so every chosen layout must contain
        // header_1btn_tabbar_tabmenu.
        if(AppBootstrap.isPortraitApp()){
            tabMenu.setSubTabPortStyle();
        }
    }

    public HeaderOneBtnTabbar(boolean dialogStyle){
        super(VersionSwitch.pickIntByFlag(dialogStyle?
                R.layout.header_1btn_tabbar_dialog:
                R.layout.header_1btn_tabbar,
                R.layout.header_1btn_tabbar_port));
        this.dialogStyle=dialogStyle;
    }

    public HeaderOneBtnTabbar() {
        super(VersionSwitch.pickIntByFlag(R.layout.header_1btn_tabbar,
                R.layout.header_1btn_tabbar_port));
    }

    public View getButton() {
        return button;
    }

    public TabMenu getTabMenu() {
        return tabMenu;
    }

    /**
     * The header's root layout, which holds the search bar views.
     */
    public View getHeaderRoot() {
        // Falls back to the holder's whole view when the layout has no header_root_layout.
        return rootLayout != null ? rootLayout : getView();
    }

    /**
     * The search view and the search button both resolve to the header root, not to separate
     * widgets.
     */
    public View getSearchView() {
        return getHeaderRoot();
    }

    public View getSearchButton() {
        return getHeaderRoot();
    }
}
