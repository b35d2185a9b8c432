package com.quanevan.service.media.model;

import java.io.Serializable;
import java.util.List;

public class WordItem implements Serializable {
    public String gateId;
    public boolean isChecked;
    public boolean isExpand;
    public List<String> words;
    public String gateName;
}
