package com.quanevan.service.apppages.model;

import com.quanevan.service.social.model.SShare;
import java.util.List;

public class CustomTodoTaskAreasModel {
    public List<SShare> shares;
}
