package com.quanevan.service.media.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class SimpleLessonResponse extends ServiceResponse {
    public List<SSimpleLesson> simpleLessons;
}
