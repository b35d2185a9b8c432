package com.quanevan.service.social.model.evaluatecenter;

import java.util.List;

public class Item {
    public String itemTitle;
    public List<?> childrens;
    public String unitName;
    public eItemScoreType itemScoreType;
    public String itemScore;
}
