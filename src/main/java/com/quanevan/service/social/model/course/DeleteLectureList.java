package com.quanevan.service.social.model.course;

import java.util.List;

public class DeleteLectureList {
    public DeleteLectureList.LectureDelArgu lectureDelArgu;

    public void setLectureDelArgu(DeleteLectureList.LectureDelArgu lectureDelArgu) {
        this.lectureDelArgu = lectureDelArgu;
    }

    public static class LectureDelArgu {
        public List<String> ids;

        public void setIds(List<String> ids) {
            this.ids = ids;
        }
    }
}
