package com.quanevan.service.social.model;

import java.io.Serializable;

public class LSCategory implements Serializable {
    public int bookCount;
    public String id;
    public boolean hasCategoryRelation;
    public String paidBookTypeKey;
    public String title;
    public eCategoryType categoryType;
    public boolean isDubbing;
    public String desc;
    public int index;
    public String categoryLogoUrl;
    public String userId;
    public String moduleId;
}
