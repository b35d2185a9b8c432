package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class PapersResponse extends ServiceResponse {
    public List<Paper> papers;
    public List<Paper> teacherPaperLessons;
    public String categoryId;
    public int count;
}
