package com.quanevan.service.social.model;

import java.util.List;

public class AlnoLioFirstSub {
    public String name;
    public List<AlnoLioSecondSub> children;
}
