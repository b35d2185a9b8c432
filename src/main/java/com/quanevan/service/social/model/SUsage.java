package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;

public class SUsage {
    public int listenDur;
    public int readDur;
    public int recordDur;
    public int videoDur;
    public int examDur;
    public int examinationPaperDur;
    public int dubbingDur;
    public int agcDur;
    public eContentType contentType;
    public int wordPracticeDur;
    public int wordBookDur;
    public String lessonTitle;
    public String lessonId;
    public String bookId;
    public String bookTitle;
    public String date;
    public int agcNum;
    public String contentId;
    public int wordPracticeNum;
    public int wordPracticeWords;
    public int wordPracticeQuestionNum;
}
