package com.quanevan.service.media.model;

import java.util.List;

public class WordItem {
    public String gateId;
    public boolean isChecked;
    public boolean isExpand;
    public List<String> words;
    public String gateName;
}
