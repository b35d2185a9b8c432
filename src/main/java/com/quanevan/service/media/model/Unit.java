package com.quanevan.service.media.model;

import java.util.List;

public class Unit {
    public String unitName;
    public boolean selected;
    public boolean show;
    public boolean open;
    public List<Gate> gates;
}
