/*
 * One page of tasks for the book view. It holds the display tasks of one task type in insertion
 * order, plus a deduplicated list of lesson ids counted as hot. Items are read by position or by
 * id, and isEmpty reports true for the listen type whatever the item count.
 */
package com.quanevan.tyty.common.model.bookview.task;

import com.quanevan.service.media.model.eTaskType;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.BookViewItem;

import java.util.ArrayList;

public class TaskSection implements BookViewPages {
    /**
     * getItems returns this live list and setItems replaces it, so outside changes show up here.
     */
    private ArrayList<BookViewTaskBase> items = new ArrayList<>();
    private ArrayList<String> hotLessonIds = new ArrayList<>();

    private String title;
    private eTaskType taskType;

    public TaskSection(eTaskType taskType, String title) {
        this.title = title;
        this.taskType=taskType;
    }

    @Override
    public int getCount() {
        // An empty list gives 0.
        if(items != null && items.size() > 0){
            return items.size();
        }
        return 0;
    }

    @Override
    public BookViewItem getItem(int index) {
        // An out-of-range index gives null instead of throwing.
        if(items != null && index >= 0 && index < items.size()){
            return items.get(index);
        }
        return null;
    }

    @Override
    public BookViewItem findItem(String id) {
        if(items != null){
            for (BookViewTaskBase item : items){
                // Returns the first item whose id equals the argument; with no match the result is
                // null.
                if(item.getID().equals(id)){
                    return item;
                }
            }
        }
        return null;
    }

    public void addHotLessonId(String lessonId) {
        // Keeps each lesson id once, so getHotLessonCount counts distinct lessons.
        if(!hotLessonIds.contains(lessonId)) {
            this.hotLessonIds.add(lessonId);
        }
    }

    public void removeHotLessonId(String lessonId) {
        if(hotLessonIds.contains(lessonId)) {
            this.hotLessonIds.remove(lessonId);
        }
    }

    @Override
    public boolean isEmpty() {
        // Depends only on the task type, not on how many items were added.
        return taskType== eTaskType.listen;
    }

    /**
     * Leaves the title null until setTitle is called.
     */
    public TaskSection(eTaskType taskType) {
        this.taskType=taskType;
    }


    public void addItem(BookViewTaskBase item) {
        this.items.add(item);
    }

    public void clearHotLessons() { hotLessonIds.clear(); }

    @Override
    public String getTitle() {
        return title;
    }

    public int getHotLessonCount() {
        return hotLessonIds.size();
    }

    public ArrayList<BookViewTaskBase> getItems() {
        return items;
    }

    public eTaskType getTaskType() {
        return taskType;
    }

    public void setItems(ArrayList<BookViewTaskBase> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
