package com.quanevan.service.ai.model;

public class gson_SingleProduction {
    public SingleProductionArgu SingleProductionArgu;
}
