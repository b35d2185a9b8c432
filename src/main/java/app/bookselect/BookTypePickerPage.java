/*
 * Tab page that narrows a paper selection by book type. bindTitle fills the action bar's tab menu
 * according to tabMode, and selectTab maps each tab index to an eBookType that is handed to the
 * selector. Switching tabs clears the selector, sets the new type and reloads the grid, while the
 * first tab's type is set at bind time without a reload. The selector, actionBar and
 * gridController come from PaperSelectFragment.
 */
package app.bookselect;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.add.SelectAddToBooks;
import resource.SkinUtils;
import ui.subview.SubviewCollection;

public class BookTypePickerPage extends PaperSelectFragment {
    /**
     * Chooses the tab set: 0 gives five titles, 1 (the default) the first four, and 2 only the
     * last one. Any other value adds no titles. selectTab reads this value so that index 0 means
     * dubbing_video when that is the only tab.
     */
    protected int tabMode = 1;

    public BookTypePickerPage(BaseActivity context, SelectListener selector, String category, SubviewCollection host, boolean showCloseButton) {
        super(context,selector, category,host,showCloseButton);
    }

    @Override
    protected void bindTitle() {
        TabMenu tabMenu = actionBar.getTabMenu();

        switch (tabMode) {
            case 0:
                tabMenu.addTitles(SkinUtils.getString(R.string.title_k_ben), SkinUtils.getString(R.string.title_s_pin), SkinUtils.getString(R.string.title_ppt),SkinUtils.getString(R.string.title_y_pin),SkinUtils.getString(R.string.title_sppy));
                break;
            case 1:
                tabMenu.addTitles(SkinUtils.getString(R.string.title_k_ben),SkinUtils.getString(R.string.title_s_pin),SkinUtils.getString(R.string.title_ppt),SkinUtils.getString(R.string.title_y_pin));
                break;
            case 2:
                tabMenu.addTitles(SkinUtils.getString(R.string.title_sppy));
                break;
        }
        // Order matters here: the selector is cleared before the new type is set, and the grid
        // reloads only after both steps.
        tabMenu.setOnItemClickListener((tagView, v) -> {
            tabMenu.setSelectedIndex(v);
            selector.clear();
            selectTab(v);
            refreshList();

        });
        // Sets the first tab's type without reloading the grid.
        selectTab(0);
    }


    protected void openBookType(final eBookType bookType){
        // Only a SelectAddToBooks selector carries a book type; for any other selector the call
        // does nothing.
        if (selector instanceof SelectAddToBooks){
            ((SelectAddToBooks)selector).setBookType(bookType);
        }
    }


    protected void selectTab(int index){
        switch (index){
            case 0:
                if(tabMode==2){
                    openBookType(eBookType.dubbing_video);
                }else{
                    openBookType(eBookType.book);
                }
                break;
            case 1:
                openBookType(eBookType.video);
                break;
            case 2:
                openBookType(eBookType.slide);
                break;
            case 3:
                openBookType(eBookType.audio);
                break;
            case 4:
                openBookType(eBookType.dubbing_video);
                break;

        }

    }

    public void refreshList(){
        gridController.resetAndLoad();
    }


}
