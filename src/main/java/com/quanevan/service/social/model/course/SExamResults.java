package com.quanevan.service.social.model.course;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eChannel;

public class SExamResults {
    public String snapshotUrl;
    public eContentType contentType;
    public String lessonTitle;
    public eChannel channel;
    public int score;
    public int rightAnswerCounts;
    public int questionCounts;
    public String date;
    public String examUrl;
    public String taskId;
    public String title;
}
