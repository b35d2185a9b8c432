package com.quanevan.service.social.model;

public class ExerciseInfo {

    public void toShare() { // DRAFT method src/pending/java/app/select/ExercisePaperSubview.java:217
        
    }

    public void toSimpleLesson() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/select/media/SelectLessonPageDataRequesterForExam.java:113
        
    }
}
