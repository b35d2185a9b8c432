package com.quanevan.service.media.model;

import java.io.Serializable;

public class SShowItem implements Serializable {
    public eFileType assetType;
    public String breakpoints;
    public String content;
}
