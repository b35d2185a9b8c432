package com.quanevan.service.social.model.evaluatecenter;

import java.util.List;

public class Item {
    public String itemTitle;
    public List<Children> childrens;
    public String unitName;
    public eItemScoreType itemScoreType;
    public String itemScore;

    /** A sub-item of a test item; its title is shown after the item's own. */
    public static class Children {
        public String childrenTitle;
    }
}
