package com.quanevan.service.social.model.course;

import java.util.List;

public class DeleteLectureList {
    public DeleteLectureList.LectureDelArgu lectureDelArgu;

    public void setLectureDelArgu(DeleteLectureList.LectureDelArgu p0) {
        this.lectureDelArgu = p0;
    }

    public static class LectureDelArgu {
        public List<String> ids;

        public void setIds(List<String> p0) {
            this.ids = p0;
        }
    }
}
