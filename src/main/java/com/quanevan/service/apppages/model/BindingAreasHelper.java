package com.quanevan.service.apppages.model;

public class BindingAreasHelper {
    public BindingAreasHelper instance;

    public com.quanevan.service.apppages.model.BindingAreasHelper getInstance() {
        return instance;
    }
}
