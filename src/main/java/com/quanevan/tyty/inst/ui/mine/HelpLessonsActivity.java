/*
 * Fills the lesson list built by LessonListActivity with one category tab per chapter, each
 * opening a LessonSearchList for the current course and that chapter. Tabs follow chapter order,
 * so the first chapter is the tab the base class selects.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.os.Bundle;

import com.quanevan.service.media.model.SChapter;
import com.quanevan.tyty.common.customView.CategoryViewHolder;

import java.util.List;

import app.obvarex.LessonSearchList;

public class HelpLessonsActivity extends LessonListActivity {


    @Override
    public void showChapters(List<SChapter> chapters) {
        for (SChapter chapter : chapters) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) scrollView.createDividerItem(getHostActivity());
            LessonSearchList page = new LessonSearchList(getHostActivity(), courseId, chapter.chapterId);
            bindTextStyled(viewHolder, chapter.title, page);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
