package com.quanevan.service.social.model.remark;

import java.util.ArrayList;

public class RemarkDelArgu {
    public ArrayList<String> remarkIds;

    public RemarkDelArgu(ArrayList<String> remarkIds) {
        this.remarkIds = remarkIds;
    }
}
