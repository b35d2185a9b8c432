package com.quanevan.service.social.model.course;

import java.util.List;

public class GrowthDiaryGroupDet {
    public String categoryDate;
    public List<LectureRemarkContent> records;
}
