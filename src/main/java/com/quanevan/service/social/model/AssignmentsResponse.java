package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.SElement;
import java.util.Iterator;
import java.util.List;

public class AssignmentsResponse extends ServiceResponse {
    public String urgeWorkcellDate;
    public List<SAssignment> assignments;
    public SElement element;
    public String startDate;
    public String endDate;
    public int days;
    /**
     * Drops the assignments that are not valid.
     */
    public void filterNotValidData() {
        if (assignments == null) return;
        Iterator<SAssignment> it = assignments.iterator();
        while (it.hasNext()) {
            SAssignment assignment = it.next();
            if (assignment == null || !assignment.isValid()) it.remove();
        }
    }
}
