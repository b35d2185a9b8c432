package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ChineseWordGradeResponse extends ServiceResponse {
    public List<ChineseGradesBean> chineseGrades;

    public java.util.List<ChineseGradesBean> getChineseGrades() {
        return chineseGrades;
    }

    public static class ChineseGradesBean {
        public List<VolumesBean> volumes;
        public String grade;

        public java.util.List<VolumesBean> getVolumes() {
            return volumes;
        }

        public String getGrade() {
            return grade;
        }

        public static class VolumesBean {
            public String volume;
            public String bookId;

            public String getVolume() {
                return volume;
            }

            public String getBookId() {
                return bookId;
            }
        }
    }
}
