package com.quanevan.service.social.model.evaluatecenter;

import java.util.ArrayList;
import java.util.List;

public class Verdict {
    public ArrayList<Object> verdictImgs;
    public int verdictScore;
    public int duration;
    public String evaluationContent;
    public Object rmMediaIds;
    public String content;

    public void initTempMediaIds() { // DRAFT method src/pending/java/app/dialog5/VerdictUploader.java:58
        
    }

    public void initTempImgIds() { // DRAFT method src/pending/java/app/dialog5/VerdictUploader.java:59
        
    }

    public List<VerdictImg> getFile(String p0) { // DRAFT method src/pending/java/app/dialog5/VerdictUploader.java:62
        return null;
    }

    public Object getRmMediaIds() {
        return rmMediaIds;
    }

    public void setContent(String p0) {
        this.content = p0;
    }

    public List<VerdictImg> getFilesWithType(String p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/custom/NewCustomTaskEditPresenter.java:583
        return null;
    }
}
