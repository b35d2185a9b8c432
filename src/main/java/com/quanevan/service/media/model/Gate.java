package com.quanevan.service.media.model;

import java.io.Serializable;

public class Gate implements Serializable {
    public boolean selected;
    public String gateName;
    public String gateIndex;
    public String id;
}
