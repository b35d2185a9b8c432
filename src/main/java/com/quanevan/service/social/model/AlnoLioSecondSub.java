package com.quanevan.service.social.model;

import java.util.List;

public class AlnoLioSecondSub {
    public List<AlnoLioInfo> children;
    public String name;
    public String cover;
    public int id;
}
