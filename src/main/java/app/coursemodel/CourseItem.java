/*
 * Mutable holder for one course entry's title, subtitle and detail text, plus a flag that records
 * whether the entry is selected.
 */
package app.coursemodel;

public class CourseItem {
    private String title;
    private String subtitle;
    private String detail;
    /**
     * Starts false, so a new item is unselected until setSelected(true) is called.
     */
    private boolean selected = false;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
