package com.quanevan.service.ai.model;

public enum eScenarioRole {
    Ai
}
