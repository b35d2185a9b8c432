package com.quanevan.tyty.common.model.bookview.book;

import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.service.media.model.SLesson;

public class LessonDB extends TableRowBase {
    public LessonDB(SLesson sLesson) {
    }
}
