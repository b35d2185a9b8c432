package com.quanevan.service.apppages.model;

import com.quanevan.service.social.model.SShare;
import java.util.List;

/** An undo-task area: the area fields plus the shares it lists. */
public class CustomTodoTaskAreasModel extends AreasModel {
    public List<SShare> shares;
}
