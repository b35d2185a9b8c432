/*
 * Creates lesson categories on demand and keeps them in ascending index order.
 */
package com.quanevan.tyty.common.model.bookview.book;

import java.util.ArrayList;

public class CategoryList {
    public ArrayList<LessonCategory> categories = new ArrayList<LessonCategory>();
    int lastIndex = 0;

    public LessonCategory getCategory(int category_index) {
        // lastIndex becomes the last position holding a smaller index, and a new category goes
        // just after it: with [1, 3], index 2 goes to position 1 and index 0 to position 0.
        lastIndex = -1;
        for (int i = 0; i < categories.size(); i++) {
            LessonCategory cat = categories.get(i);
            if (cat.index == category_index) {
                return cat;
            } else if (cat.index < category_index) {
                lastIndex = i;
            }
        }
        LessonCategory result = new LessonCategory(category_index);
        if (lastIndex + 1 < categories.size())
            categories.add(lastIndex + 1, result);
        else
            categories.add(result);
        return result;
    }
}
