package com.quanevan.service.media.model;

public class Gate {
    public boolean selected;
    public String gateName;
    public String gateIndex;
    public String id;
}
