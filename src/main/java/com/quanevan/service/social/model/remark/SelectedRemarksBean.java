package com.quanevan.service.social.model.remark;

import java.util.ArrayList;
import java.util.List;

public class SelectedRemarksBean {
    public List<RecommendRemarkDet> remarkList;

    public SelectedRemarksBean(ArrayList<RecommendRemarkDet> selectedRemarks) {
        this.remarkList = selectedRemarks;
    }
}
