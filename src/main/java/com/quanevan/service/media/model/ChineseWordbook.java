package com.quanevan.service.media.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One lesson's words. In the learn-word list it is a top-level row (type 0) that opens to show
 * its word list (a ChineseWordList, type 1).
 */
public class ChineseWordbook extends AbstractExpandableItem<ChineseWordList> implements MultiItemEntity {
    public static final int TYPE_LESSON = 0;

    public List<ChineseWord> chineseWords;
    public String lessonId;
    public int position;

    public List<ChineseWord> getChineseWords() {
        return chineseWords;
    }

    public String getLessonId() {
        return lessonId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return TYPE_LESSON;
    }
}
