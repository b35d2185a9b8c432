package com.quanevan.service.social.model;

public class STaskRedoArgu {
    public String taskId;
    public String reasonText;
    public String reasonAudio;
}
