/*
 * Carries the text, icon, nesting level, tag and selection flag for one row of a multi-type list,
 * where getItemType lets the adapter pick the row's layout.
 */
package lecture;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SelectableItem implements MultiItemEntity {
    private int itemType;
    private String title ;
    private String subtitle;
    private int level;
    private String iconUrl;
    private boolean selected;
    private String tag;


    /**
     * selected is not set here and starts false; setSelected changes it later.
     */
    public SelectableItem(int itemType, int level , String title , String subtitle , String iconUrl , String tag){
        this.itemType = itemType;
        this.title = title;
        this.level = level;
        this.subtitle = subtitle;
        this.iconUrl = iconUrl;
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the type given at construction, which stays fixed for the item's life.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

}
