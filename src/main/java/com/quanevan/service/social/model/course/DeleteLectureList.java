package com.quanevan.service.social.model.course;

import java.util.List;

public class DeleteLectureList {
    public Object lectureDelArgu; // DRAFT type None

    public void setLectureDelArgu(DeleteLectureList.LectureDelArgu p0) {
        this.lectureDelArgu = p0;
    }

    public static class LectureDelArgu {
        public Object ids; // DRAFT type None

        public void setIds(List<String> p0) {
            this.ids = p0;
        }
    }
}
