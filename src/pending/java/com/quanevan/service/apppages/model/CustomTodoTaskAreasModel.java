package com.quanevan.service.apppages.model;

import java.util.List;

public class CustomTodoTaskAreasModel {
    public List<SShare> shares;
}
