package com.quanevan.service.social.model.remark;

import java.util.ArrayList;

public class RemarkTeacherArgu {
    public ArrayList<RecommendRemarkDet> selectedRemarks;

    public RemarkTeacherArgu(ArrayList<RecommendRemarkDet> selectedRemarks) {
        this.selectedRemarks = selectedRemarks;
    }
}
