package com.quanevan.tyty.inst.activity.model;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.quanevan.service.user.model.InstitutionAndChildren;

/**
 * A row of the campus list: a section header (the institution's title) or one campus.
 */
public class CampusEntity extends SectionEntity<InstitutionAndChildren> {

    public CampusEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public CampusEntity(InstitutionAndChildren campus) {
        super(campus);
    }
}
