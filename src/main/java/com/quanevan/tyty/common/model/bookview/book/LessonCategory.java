/*
 * Holds one category's index, title and lesson covers, inserting each cover in lesson index order.
 */
package com.quanevan.tyty.common.model.bookview.book;

import java.util.ArrayList;

/**
 * 课程分类，按lesson_index顺序保存其下的课程封面。
 */
public class LessonCategory {
    public final int index;
    public String title;
    public ArrayList<LessonCover> covers = new ArrayList<LessonCover>();

    public LessonCategory(int index) {
        this.index = index;
    }

    public void addCoverSorted(LessonCover cover) {
        // n is the last position with a smaller lesson index. Adding 2 to [1, 3] gives [1, 2, 3],
        // and a cover with an equal index goes before the existing ones.
        int n = -1;
        for (int i = 0; i < covers.size(); i++) {
            if (covers.get(i).getLessonIndex() < cover.getLessonIndex()) {
                n = i;
            }
        }
        if (n + 1 >= covers.size()) {
            covers.add(cover);
        } else {
            covers.add(n + 1, cover);
        }
    }
}
