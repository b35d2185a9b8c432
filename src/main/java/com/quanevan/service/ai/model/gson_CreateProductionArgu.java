package com.quanevan.service.ai.model;

public class gson_CreateProductionArgu {
    public ProductionArgu CreateProductionArgu;

    public gson_CreateProductionArgu(com.quanevan.service.ai.model.ProductionArgu argu) {
        this.CreateProductionArgu = argu;
    }

    public gson_CreateProductionArgu() {
    }
}
