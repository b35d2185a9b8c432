package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class PagesResponse extends ServiceResponse {
    public List<SLessonAssets> lessonAssets;

    public java.util.List<com.quanevan.service.media.model.SLessonAssets> getLessonAssets() {
        return lessonAssets;
    }
}
