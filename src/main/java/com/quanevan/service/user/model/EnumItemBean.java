package com.quanevan.service.user.model;

import java.util.List;

public class EnumItemBean {
    public String title;
    public List<EnumChild> child;
    public String id;
    public String type;
}
