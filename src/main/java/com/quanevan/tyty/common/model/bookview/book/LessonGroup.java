/*
 * Turns a category's lesson covers into a titled list of BVStoryBook stories. It serves both as a
 * book view page and as a top-level expandable entry for the list adapter library. The story list
 * is fixed at construction, and item lookups, the count and the title all read it.
 */
package com.quanevan.tyty.common.model.bookview.book;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPages;

import java.util.ArrayList;

/**
 * 目录中的一个分组，包括分组名称和其下的story。
 */
public class LessonGroup extends AbstractExpandableItem<BVStoryBook> implements BookViewPages, MultiItemEntity {
    private String title;
    private ArrayList<BVStoryBook> stories = new ArrayList<>();

    public LessonGroup(String title, ArrayList<LessonCover> lessons) {
        this.title = title;
        for (LessonCover lesson : lessons) {
            // When the session hides word lists, a cover titled exactly "Wordlist「词汇表」" is left
            // out, so counts and positions skip it.
            if (AppBootstrap.userSession.isWordlistHidden()){
                if (!lesson.getTitle().equals("Wordlist「词汇表」")){
                    stories.add(new BVStoryBook(lesson, true));
                }
            }else {
                stories.add(new BVStoryBook(lesson, true));
            }
        }
    }

    @Override
    public BookViewItem getItem(int position) {
        // Positions outside the story list give null.
        if (position >= 0 && position < stories.size())
            return stories.get(position);
        return null;
    }

    @Override
    public BookViewItem findItem(String lessonId) {

        if (stories != null) {
            for (BVStoryBook story : stories) {
                if (story.getID().equals(lessonId)) {
                    return story;
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public ArrayList<BVStoryBook> getStories() {
        return stories;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        // The group always reports item type 0 and level 0 to the adapter.
        return 0;
    }


    @Override
    public int getLevel() {
        return 0;
    }
}
