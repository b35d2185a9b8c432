package com.quanevan.service.ai.model;

public class DialogueProduction {
    public String recordId;
    public String datecreated;
    public String scenarioTitle;
    public double average;
}
