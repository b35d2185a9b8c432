/*
 * Mutable holder for a course's id, title, subtitle and list of CourseItem entries. Only the title
 * and the items can be read back here. getItems returns the stored list itself, so edits made
 * through it show up in this object.
 */
package app.coursemodel;

import java.util.ArrayList;

public class CourseData {
    private String id;
    private String title;
    private String subtitle;
    private ArrayList<CourseItem> items;

    public ArrayList<CourseItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(ArrayList<CourseItem> items) {
        this.items = items;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
